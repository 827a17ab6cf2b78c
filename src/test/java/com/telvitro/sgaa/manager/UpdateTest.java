/*
 * Tests the update prompt against a server whose latest version each test sets. offer sets that
 * version, launches MainActivity and waits for the "new version" dialog. The tests then accept the
 * offer (download, then an install intent), decline a forced offer (process exit), or call
 * UpdateManager directly and catch its UpdateVersionInfo through EventBus. restoreVersion puts the
 * server back to 1.0 after every test, so later tests are not offered an update.
 */
package com.telvitro.sgaa.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.telvitro.sgaa.AppTestCase;
import com.telvitro.sgaa.module.MainActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.security.Permission;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

public class UpdateTest extends AppTestCase {
    /**
     * Set by onEvent when EventBus delivers, and polled by the last test.
     */
    private UpdateManager.UpdateVersionInfo received;
    private MainActivity main;

    @After
    public void restoreVersion() {
        server.setLatestVersion("1.0", false);
    }

    private AlertDialog offer(String version, boolean force) {
        server.setLatestVersion(version, force);
        main = launch(MainActivity.class);
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void acceptedUpdateIsDownloadedAndInstalled() {
        // Accepting a non-forced offer starts a download. The install intent is started from the
        // application, so the test waits for it there rather than on the activity.
        offer("1.1", false).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda store the intent it found.
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The install intent points at a downloaded file that is not empty.
        assertTrue(new File(install[0].getData().getPath()).length() > 0);
    }

    @Test
    public void declinedForcedUpdateExits() {
        AlertDialog dialog = offer("1.1", true);
        SecurityManager before = System.getSecurityManager();
        // This manager lets every permission through but turns System.exit into a
        // SecurityException carrying the status. The test therefore survives the exit and can
        // check that the status was 0, and the old manager is restored in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            fail("no exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Before exiting, the forced decline also finishes the main screen.
        assertTrue(main.isFinishing());
    }

    /**
     * Public and named onEvent, so EventBus finds it once this test registers itself.
     */
    public void onEvent(UpdateManager.UpdateVersionInfo info) {
        received = info;
    }

    @Test
    public void theAppsOwnOrAnOlderVersionOffersNoUpdate() {
        EventBus.getDefault().register(this);
        // Both 1.0 and 0.9.9 must give hasUpdate and mustUpdate as false; received is cleared each
        // round so the wait sees a fresh event.
        for (String version : new String[]{"1.0", "0.9.9"}) {
            received = null;
            server.setLatestVersion(version, false);
            UpdateManager.getInstance(app).getVersionInfo();
            waitUntil(() -> received != null);
            assertFalse(version, received.hasUpdate);
            assertFalse(received.mustUpdate);
        }
    }
}
