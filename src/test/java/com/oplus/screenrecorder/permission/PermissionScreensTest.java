/*
 * Drives the two permission-request activities under Robolectric as a calling component would, and
 * checks that each reports back and then finishes. The runtime test builds its launch intent
 * through the activity's companion with a receiver lambda, lets the screen request the permission,
 * feeds a grant into onRequestPermissionsResult, and reads the answer from the delivered bundle.
 * The special-permission test passes an in-process implementation of the builder interface that
 * supplies dialog text and a settings intent, cancels the dialog, and expects false.
 */
package com.oplus.screenrecorder.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The permission screens the app offers to callers, as a caller uses them.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {
    @Test
    public void runtimeScreenAnswersEachPermissionThroughTheCallersReceiver() {
        List<Bundle> answers = new ArrayList<>();
        ArrayList<String> permissions = new ArrayList<>(List.of("android.permission.CAMERA"));
        // The lambda is the caller's receiver; it returns kotlin.Unit because from Java it
        // implements a Kotlin function type.
        Intent intent = GetRuntimePermissionRequestActivity.Companion.buildCheckIntent(RuntimeEnvironment.getApplication(),
                permissions, bundle -> {
                    answers.add(bundle);
                    return kotlin.Unit.INSTANCE;
                });
        Activity screen = Robolectric.buildActivity(GetRuntimePermissionRequestActivity.class, intent).setup().get();
        // The request must already have been made during setup; the activity shadow records the
        // last requested permissions.
        assertEquals("android.permission.CAMERA", shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 4 with grant result 0, which is PERMISSION_GRANTED, makes the user allow
        // the camera.
        screen.onRequestPermissionsResult(4, new String[]{"android.permission.CAMERA"}, new int[]{0}, 0);
        // The answer reaches the receiver through posted work, so the main looper is drained
        // before the bundle is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The bundle keys each answer by the permission's own name, holding a serializable
        // PermissionResult.
        PermissionResult result = (PermissionResult) answers.get(0).getSerializable("android.permission.CAMERA");
        assertEquals(0, result.getGrantResult());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void specialScreenGuidesToSettingsAndReportsACancelAsRefused() {
        List<Boolean> results = new ArrayList<>();
        ISpecialPermissionBuilder.Stub builder = new ISpecialPermissionBuilder.Stub() {
            @Override
            public String getDialogTitle() {
                return "Modify system settings";
            }

            @Override
            public String getDialogContent() {
                return "Allow it in Settings";
            }

            @Override
            public Intent getJumpIntent() {
                return new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            }

            @Override
            public boolean hasPermission() {
                // Reporting no permission makes the screen show its guide dialog rather than
                // answer at once.
                return false;
            }

            @Override
            public void onGetResult(boolean ret) {
                results.add(ret);
            }
        };
        Activity screen = Robolectric.buildActivity(GetSpecialPermissionActivity.class,
                GetSpecialPermissionActivity.Companion.buildIntent(RuntimeEnvironment.getApplication(), builder)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one callback arrives, and it carries false.
        assertEquals(List.of(false), results);
        assertTrue(screen.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
