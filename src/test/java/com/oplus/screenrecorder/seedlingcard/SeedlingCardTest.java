package com.oplus.screenrecorder.seedlingcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeedlingCardTest {
    @Test
    public void theJumpWithTheShareExtraSharesTheSavedVideoAndFinishes() {
        Uri video = Uri.parse("content://media/external/video/media/7");
        Intent jump = new Intent("oplus.intent.action.SCREEN_RECORDER_JUMP")
                .putExtra("jump_gallery_share", true).setData(video);
        JumpActivity activity = Robolectric.buildActivity(JumpActivity.class, jump).setup().get();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.oplus.screenrecorder.share",
                share.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class).getAuthority());
        assertTrue(activity.isFinishing());
    }
}
