/*
 * Checks that a share-provider wrapper URI reads through to a media-store row. setUp serves the
 * media authority with MediaStoreHost and the share authority with ShareContentProvider, then
 * inserts an mp4 row and writes video into it; the tests wrap that row's URI or one whose
 * authority nothing serves, and try writes on the wrapper.
 */
package com.oplus.screenrecorder.common.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;

import recorder.MediaStoreHost;

@RunWith(RobolectricTestRunner.class)
public class ShareContentProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();
    private final byte[] video = {0, 0, 0, 24, 'f', 't', 'y', 'p'};
    private ShareContentProvider share;
    private Uri saved;

    @Before
    public void setUp() throws Exception {
        // Must precede the insert below, as MediaStore.Video.Media.EXTERNAL_CONTENT_URI is under
        // the media authority.
        Robolectric.setupContentProvider(MediaStoreHost.class, "media");
        share = Robolectric.setupContentProvider(ShareContentProvider.class, "com.oplus.screenrecorder.share");
        ContentValues row = new ContentValues();
        row.put("_display_name", "Record_1.mp4");
        row.put("relative_path", "Pictures/Screenshots/");
        row.put("mime_type", "video/mp4");
        saved = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, row);
        try (OutputStream out = resolver.openOutputStream(saved)) {
            out.write(video);
        }
    }

    @Test
    public void wrappedUriReadsTheOriginal() throws Exception {
        Uri wrapped = ShareContentProvider.wrapperUri(saved);

        assertEquals("com.oplus.screenrecorder.share", wrapped.getAuthority());
        // The wrapper's path differs from the original's, yet the type and bytes checked below
        // come from the original row.
        assertNotEquals(saved.getPath(), wrapped.getPath());
        assertEquals("video/mp4", resolver.getType(wrapped));
        try (InputStream in = resolver.openInputStream(wrapped)) {
            assertArrayEquals(video, in.readAllBytes());
        }
    }

    @Test
    public void anOriginalWhoseProviderIsGoneQueriesAsNull() {
        // No provider serves this authority here, so the query through the wrapper returns null
        // instead of throwing.
        Uri wrapped = ShareContentProvider.wrapperUri(Uri.parse("content://com.example.gallery/video/1"));
        assertNull(resolver.query(wrapped, null, null, null, null));
    }

    @Test
    public void writesAreRefused() {
        Uri wrapped = ShareContentProvider.wrapperUri(saved);
        // Called on the provider instance itself, so the exception reaches assertThrows directly.
        assertThrows(UnsupportedOperationException.class, () -> share.insert(wrapped, new ContentValues()));
        assertThrows(UnsupportedOperationException.class, () -> share.update(wrapped, new ContentValues(), null, null));
        assertThrows(UnsupportedOperationException.class, () -> share.delete(wrapped, null, null));
    }
}
