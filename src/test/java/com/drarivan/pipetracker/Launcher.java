/*
 * Host-side test that runs the app in Robolectric with native graphics. It follows the in-app
 * activity chain, prints the visible texts of the screen it ends on, and saves a PNG screenshot.
 * Control goes one way: build the activity, run its looper with settle, then build each next
 * activity it started.
 */
package com.drarivan.pipetracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The host's part: starts the app in Robolectric as the launcher icon would (or, with -Dopen=FILE, with a VIEW
 * intent for that file), grants what the manifest asks for, follows the activities it starts, prints the texts
 * on screen and saves a screenshot as target/screenshot.png. Run: mvn -B test -Dtest=Launcher [-Dopen=FILE]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_PERMISSIONS fills requestedPermissions from the manifest, and all of them are
        // granted before the app starts.
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);

        String open = System.getProperty("open");
        Intent intent = new Intent(app, MainActivity.class);
        if (open == null) {
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            // getAbsoluteFile makes a relative -Dopen path such as pics/a.jpg give a file URI with
            // an absolute path.
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.fromFile(new File(open).getAbsoluteFile()));
        }
        Activity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        Intent next;
        // The loop goes on only while the started intent names a component in this app's package;
        // an implicit intent such as a chooser, or another app's activity, ends it.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null
                && next.getComponent() != null && app.getPackageName().equals(next.getComponent().getPackageName())) {
            // The class is loaded by its name, so any activity of the app can be built without
            // listing it here.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
            settle();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size; under NATIVE graphics mode, draw fills
        // in real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }

    /**
     * Each of the 20 rounds advances the main looper by 100 ms and sleeps 50 ms of real time,
     * giving 2 s of looper time and about 1 s of wall time for other threads.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextViews with empty text are not printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
