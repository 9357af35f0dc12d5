/*
 * Tests the runtime-permission helper against a Robolectric activity whose permission-result
 * callback hands the user's answer back to the helper. Before each test the location permission is
 * denied, so a first request has to ask and wait. The Answers listener counts each outcome, which
 * lets the tests check that a listener hears exactly one answer and only for a request code the
 * helper issued.
 */
package com.peldador.downloader.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.peldador.downloader.activity.PrivacyPolicyDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    /** A runtime permission the app asks for (a page's geolocation prompt). */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION};

    /**
     * Counts calls instead of recording them, so the assertions can tell a single answer from a
     * repeated one.
     */
    public static class Answers implements PermissionUtil.PermissionListener {
        int granted;
        int denied;

        @Override
        public void onGranted() {
            granted++;
        }

        @Override
        public void onDenied() {
            denied++;
        }
    }

    @Before
    public void permissionNotHeld() {
        // Each test starts with the permission not held, so the first request must go to the
        // system.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(LOCATION);
    }

    @Test
    public void userAnswerReachesTheListenerThroughTheActivity() {
        Activity activity = Robolectric.buildActivity(PrivacyPolicyDetailActivity.class).setup().get();
        Answers answers = new Answers();

        PermissionUtil.requestPermission(activity, LOCATION, answers);
        // Nothing may be reported before the user has answered.
        assertEquals(0, answers.granted + answers.denied);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Replays the recorded request's own code and permissions with a grant, as the system
        // would after its dialog; only the activity's forwarding gets this to the helper.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, answers.granted);

        // once held, a request answers at once without asking
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        PermissionUtil.requestPermission(activity, LOCATION, answers);
        assertEquals(2, answers.granted);
        assertEquals(0, answers.denied);
    }

    @Test
    public void refusalIsAnsweredOnceAndOtherRequestCodesAreNotTaken() {
        Activity activity = Robolectric.buildActivity(PrivacyPolicyDetailActivity.class).setup().get();
        Answers answers = new Answers();

        PermissionUtil.requestPermission(activity, LOCATION, answers);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] refused = {PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        // The same refusal arrives twice but must be reported only once.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);

        assertEquals(1, answers.denied);
        assertEquals(0, answers.granted);
        // A request code the helper never issued returns false, showing it did not handle that
        // result.
        assertFalse(PermissionUtil.onRequestPermissionsResult(7, LOCATION, refused));
    }
}
