package com.common.appframework.log;

import static org.junit.Assert.assertTrue;

import com.telvitro.sgaa.AppTestCase;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

public class LogUtilsTest extends AppTestCase {

    @Test
    public void fileLoggingAppendsOneLinePerEntryInOrder() throws Exception {
        LogUtils.writeFileD = true;
        LogUtils.writeFileE = true;
        try {
            LogUtils.d("Net", "请求开始");
            LogUtils.i("Net", "not written");
            LogUtils.e("Net", "请求失败", new RuntimeException());
            File file = new File(LogUtils.getLogFileName(app));
            waitUntil(() -> file.exists() && read(file).size() >= 2);
            List<String> lines = read(file);
            assertTrue(lines.get(lines.size() - 2).endsWith(" D Net 请求开始"));
            assertTrue(lines.get(lines.size() - 1).endsWith(" E Net 请求失败"));
        } finally {
            LogUtils.writeFileD = false;
            LogUtils.writeFileE = false;
        }
    }

    private static List<String> read(File file) {
        try {
            return Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
