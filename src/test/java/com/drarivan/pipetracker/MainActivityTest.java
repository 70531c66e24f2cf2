/*
 * Robolectric tests of MainActivity through its UI. They cover the info page, the drawer entries
 * and options menu items with the intents they start, the floating button and the hamburger,
 * opening an image from a VIEW intent, and storage-permission rationales. Each test builds a fresh
 * activity with start and, after each UI action, runs the main looper with idle so posted work has
 * happened before anything is checked. Started intents are read back from the shadow activity in
 * the order they were started.
 */
package com.drarivan.pipetracker;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.drarivan.pipetracker.ui.editor.EditorActivity;
import com.drarivan.pipetracker.ui.welrera.WelreRaActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.raldetia.ActivityRaldetia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import app.storage.StorageDirs;
import lib.folderpicker.FolderPicker;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * When granted is true, both storage permissions are granted before the activity is built;
     * setup takes it through create, start and resume.
     */
    private MainActivity start(Intent intent, boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        if (granted) shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, "android.permission.WRITE_EXTERNAL_STORAGE");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private MainActivity start() {
        // The default start is the launcher intent with permissions granted.
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), true);
    }

    private static void idle() {
        // Runs every main-looper task due within one second of looper time, including delayed
        // ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Fires the drawer menu item's action directly, the same path a tap on that entry takes.
     */
    private static void drawerItem(MainActivity activity, int id) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Takes the next started intent off the queue and checks its class; if nothing was started,
     * getComponent throws.
     */
    private static Intent next(MainActivity activity, Class<?> type) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Depth-first search for the first TextView whose text starts with prefix, or null if none is
     * found.
     */
    private static TextView text(View root, String prefix) {
        if (root instanceof TextView && ((TextView) root).getText().toString().startsWith(prefix)) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), prefix);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void startsOnTheInfoPage() {
        MainActivity activity = start();
        assertEquals("Info", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        // The first 35 characters are exactly the opening sentence shown.
        assertEquals("Pipe Tracker finds warm water pipes", ((TextView) activity.findViewById(R.id.fullscreen_content)).getText().toString().substring(0, 35));
        for (int id : new int[]{R.id.textView_link1, R.id.textView_link2}) {
            TextView link = activity.findViewById(id);
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
            // Each link has LinkMovementMethod and exactly one URLSpan, so a tap on it can open
            // that link.
            assertEquals(1, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class).length);
        }
        assertEquals("v1.1.0", ((TextView) activity.findViewById(R.id.textviewVersionName)).getText().toString());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // The version appears both on the page and in the drawer header.
        assertEquals("v1.1.0", ((TextView) nav.getHeaderView(0).findViewById(R.id.text_version)).getText().toString());
        FloatingActionButton fab = activity.findViewById(R.id.fab);
        assertEquals(R.drawable.ic_menu_camera, shadowOf(fab.getDrawable()).getCreatedFromResId());
        assertTrue(fab.isShown());
    }

    @Test
    public void drawerEntriesAndTheOptionsMenuOpenTheirScreens() {
        MainActivity activity = start();
        drawerItem(activity, R.id.nav_video);
        assertEquals("Video", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        VideoView video = activity.findViewById(R.id.videoView);
        assertEquals("android.resource://com.drarivan.pipetracker/" + R.raw.pipe_tracker_video, shadowOf(video).getVideoPath());
        assertFalse(video.isPlaying());
        // Playback starts only once the prepared listener fires, so the video is not playing
        // before this call.
        shadowOf(video).getOnPreparedListener().onPrepared(null);
        assertTrue(video.isPlaying());

        drawerItem(activity, R.id.nav_share);
        // Share starts a chooser titled "Choose one" that wraps a SEND intent carrying the
        // recommendation text.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose one", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("\nLet me recommend you this application\n\nhttps://play.google.com/store/apps/details?id=com.drarivan.pipetracker\n\n",
                send.getStringExtra(Intent.EXTRA_TEXT));

        drawerItem(activity, R.id.menu_item_facebook);
        // This drawer entry starts nothing and only shows a toast.
        assertEquals("Will be available soon", ShadowToast.getTextOfLatestToast());
        drawerItem(activity, R.id.menu_item_welrera);
        next(activity, WelreRaActivity.class);
        drawerItem(activity, R.id.nav_menu_item_editor);
        // Opened from the drawer, the editor gets no extras at all, unlike the VIEW-intent case
        // below, which passes uri_string.
        assertNull(next(activity, EditorActivity.class).getExtras());

        // reportsDir exists before the loop; the location extra is checked against its absolute
        // path.
        StorageDirs.reportsDir.mkdirs();
        // For i=0 and 1 the item comes from the drawer, for i=2 and 3 from the options menu; even
        // i is gallery, expecting ActivityRaldetia with code 1001, and odd i is reports, expecting
        // FolderPicker with code 1002. For example, i=3 clicks menu_item_reports and expects
        // FolderPicker with 1002.
        for (int i = 0; i < 4; i++) {
            int id = new int[]{R.id.menu_item_gallery, R.id.nav_menu_item_reports, R.id.menu_item_gallery, R.id.menu_item_reports}[i];
            if (i < 2) drawerItem(activity, id); else shadowOf(activity).clickMenuItem(id);
            ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals((i % 2 == 0 ? ActivityRaldetia.class : FolderPicker.class).getName(), started.intent.getComponent().getClassName());
            assertEquals(i % 2 == 0 ? 1001 : 1002, started.requestCode);
            if (i % 2 == 1) {
                // The reports picker opens at reportsDir and is set to pick files.
                assertEquals(StorageDirs.reportsDir.getAbsolutePath(), started.intent.getStringExtra("location"));
                assertTrue(started.intent.getBooleanExtra("pickFiles", false));
            }
        }
    }

    @Test
    public void theFabOpensTheCameraScreenAndTheHamburgerTheDrawer() {
        MainActivity activity = start();
        activity.findViewById(R.id.fab).performClick();
        // The floating button starts the camera screen.
        next(activity, WelreRaActivity.class);

        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The drawer is closed at once without animation; the toolbar child whose content
        // description matches the navigation one is the hamburger, and clicking it must make the
        // drawer visible again on both pages.
        for (int destination : new int[]{R.id.nav_info, R.id.nav_video}) {
            drawerItem(activity, destination);
            drawer.closeDrawer(GravityCompat.START, false);
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (toolbar.getNavigationContentDescription().equals(child.getContentDescription())) child.performClick();
            }
            idle();
            View decor = activity.getWindow().getDecorView();
            // The whole decor is drawn into a bitmap of its own size before the drawer is checked.
            decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
            assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        }
    }

    @Test
    public void anImageOpenedFromOutsideOpensTheEditorOnIt() {
        Uri uri = Uri.fromFile(new File("/sdcard/floor.jpg"));
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, uri), true);
        // The URI of the VIEW intent reaches the editor, unchanged, as the uri_string extra.
        assertEquals(uri.toString(), next(activity, EditorActivity.class).getStringExtra("uri_string"));
    }

    @Test
    public void withoutTheReadPermissionGalleryAndReportsAskForIt() {
        // No permissions are granted, and the intent has no launcher category.
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN), false);
        int[] menuItems = {R.id.menu_item_gallery, R.id.menu_item_reports};
        // The codes pair with menuItems by index: gallery asks with 102, reports with 101.
        int[] requestCodes = {102, 101};
        for (int i = 0; i < 2; i++) {
            shadowOf(activity).clickMenuItem(menuItems[i]);
            idle();
            TextView rationale = text(activity.getWindow().getDecorView(), activity.getString(R.string.permission_rationale_read_storage));
            ((SnackbarContentLayout) rationale.getParent()).getActionView().performClick();
            idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertEquals(requestCodes[i], request.requestCode);
            assertEquals(READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        }
        // A granted result for code 101 shows the "Permission granted" toast.
        activity.onRequestPermissionsResult(101, new String[]{READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
    }
}
