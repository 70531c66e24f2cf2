/*
 * Robolectric tests of PermissionHelper. It asks the activity for permissions, or, when a
 * rationale is due and a listener was given, hands the permission name to that listener instead of
 * asking. It also reports whether permissions are held and turns request results into a message
 * for the message consumer. The first test depends on its order: the rationale flag is set only
 * after the first request, so that request asks directly.
 */
package app.tracker.core.util.permission;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    private final List<String> messages = new ArrayList<>();
    private final List<String> rationales = new ArrayList<>();
    private Activity activity;
    private PermissionHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // messages::add collects every message the helper reports, so the last test can check them
        // in order.
        helper = new PermissionHelper(messages::add, activity);
    }

    @Test
    public void asksForThePermissionsUnlessARationaleIsDueAndAListenerGiven() {
        // No rationale is due yet, so the listener is ignored and all of REQUIRED_PERMISSIONS are
        // asked for with code 1017.
        helper.requestPermissions(rationales::add, 1017);
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1017, request.requestCode);
        assertArrayEquals(PermissionHelper.REQUIRED_PERMISSIONS, request.requestedPermissions);

        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        helper.requestPermission(WRITE_EXTERNAL_STORAGE, rationales::add, 707);
        // With a rationale due and a listener given, the listener receives the permission name
        // instead of a request being made.
        assertEquals(Arrays.asList(WRITE_EXTERNAL_STORAGE), rationales);
        // The last request is still the one with code 1017, which shows that nothing new was asked
        // for.
        assertEquals(1017, shadowOf(activity).getLastRequestedPermission().requestCode);

        // the rationale's own retry passes no listener, so it asks
        helper.requestPermission(WRITE_EXTERNAL_STORAGE, null, 707);
        request = shadowOf(activity).getLastRequestedPermission();
        // Here the single permission is asked for with its own code, 707.
        assertEquals(707, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
    }

    @Test
    public void holdsThePermissionsOnlyWhenEveryOneIsGranted() {
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE);
        assertTrue(helper.hasPermission(READ_EXTERNAL_STORAGE));
        // READ alone is granted, so hasPermission is true while hasPermissions is false;
        // REQUIRED_PERMISSIONS therefore holds something besides READ.
        assertFalse(helper.hasPermissions(PermissionHelper.REQUIRED_PERMISSIONS));

        // Two grants give "Permission granted", one denial gives "Permission denied", and an empty
        // result array also gives "Permission denied", so only a non-empty, all-granted result
        // counts as granted.
        helper.onRequestPermissionsResult(1017, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
        helper.onRequestPermissionsResult(1017, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED});
        helper.onRequestPermissionsResult(1017, new int[0]);
        assertEquals(Arrays.asList("Permission granted", "Permission denied", "Permission denied"), messages);
    }
}
