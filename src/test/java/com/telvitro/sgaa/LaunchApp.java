/*
 * Walks the app's screens in the order a launcher start produces them. Each activity is built and
 * set up, then the main looper is advanced in 10 ms slices until that activity or the application
 * starts another one. The screen's visible texts are then printed and its drawing is saved as a
 * PNG, and the started intent becomes the next step.
 */
package com.telvitro.sgaa;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the host's part of launching the app inside Robolectric. Starts the backend stand-in, points the
 * app at it, grants the manifest's permissions, starts the launcher activity from its launcher intent and
 * follows each activity started after it, printing its texts and saving a PNG of each screen under
 * target/screens/. Run with {@code mvn -B test -Dtest=LaunchApp}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        System.out.println("backend stand-in: " + BackendServer.shared().baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's requested permissions are granted before the first activity is built, so
        // screens that check permissions find them already held.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        File dir = new File("target/screens");
        dir.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The step counter caps the walk at ten screens, so a chain of screens that keep starting
        // each other still ends.
        for (int step = 1; intent != null && step <= 10; step++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = null;
            // Up to 400 rounds of 10 ms of looper time plus 5 ms of real sleep give about 4 s of
            // looper time. This lets delayed starts and replies from other threads arrive. The
            // activity's own starts are checked first, then starts made through the application.
            for (int i = 0; i < 400 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
                Thread.sleep(5);
                next = shadowOf(activity).getNextStartedActivity();
                if (next == null) {
                    next = shadowOf(app).getNextStartedActivity();
                }
            }
            // The screen is saved after the wait, so it shows the state when the next screen was
            // started or when the wait ran out.
            save(activity, step, dir);
            // An intent with no component cannot be turned into a class by Class.forName, so it
            // ends the walk, as a missing intent does.
            intent = next != null && next.getComponent() != null ? next : null;
        }
    }

    private static void save(Activity activity, int step, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen " + step + ": " + activity.getClass().getName() + " " + texts);
        // A view that has not been laid out has width or height 0, which createBitmap rejects, so
        // each side is at least 1 px. The white fill keeps transparent areas readable in the PNG.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // Files are named by step and simple class name, so step 2 of an activity class Foo gives
        // 2-Foo.png.
        File file = new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden branch is
        // skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        // Buttons and edit fields extend TextView, so their non-empty texts are listed too.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
