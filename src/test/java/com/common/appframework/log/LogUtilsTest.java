/*
 * Checks that LogUtils, with its debug and error file switches on, appends debug and error entries
 * to the log file as lines in call order. The two static switches are reset in finally so that
 * later tests in the same JVM are not left with file logging on.
 */
package com.common.appframework.log;

import static org.junit.Assert.assertTrue;

import com.telvitro.sgaa.AppTestCase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class LogUtilsTest extends AppTestCase {

    @Test
    public void fileLoggingAppendsOneLinePerEntryInOrder() {
        LogUtils.writeFileD = true;
        LogUtils.writeFileE = true;
        try {
            LogUtils.d("Net", "请求开始");
            LogUtils.i("Net", "not written");
            LogUtils.e("Net", "请求失败", new RuntimeException());
            File file = new File(LogUtils.getLogFileName(app));
            // The file is polled instead of read once, so a write that lands later still counts.
            // The E entry is the last one written, so once it is present the D entry is expected
            // to be there as well.
            waitUntil(() -> read(file).contains(" E Net 请求失败\n"));
            String log = read(file);
            int d = log.indexOf(" D Net 请求开始\n");
            // Searching for the E line from index d onward proves the order: if D is at index 30,
            // E must be found past 30. The whole log is the failure message.
            assertTrue(log, d >= 0 && log.indexOf(" E Net 请求失败\n", d) > d);
        } finally {
            LogUtils.writeFileD = false;
            LogUtils.writeFileE = false;
        }
    }

    private static String read(File file) {
        try {
            // A missing file reads as empty, so waitUntil keeps polling instead of failing on the
            // first check.
            return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
