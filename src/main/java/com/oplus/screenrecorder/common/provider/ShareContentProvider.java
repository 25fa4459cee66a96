/*
 * Lets other apps read content through URIs under this provider's own authority in place of the
 * original URIs. toWrapperUri maps an original URI to a wrapper URI whose path is
 * TopAppUtil.getMd5 of the original URI's string, and it records the pair in two static maps, one
 * for each direction. When a wrapper comes back in getType, openFile or query, the reverse map
 * gives the original URI, and the call is forwarded to this app's ContentResolver. The maps live
 * only in memory and the shown code never removes entries. A wrapper therefore resolves only if
 * toWrapperUri created it in the same process lifetime; otherwise these methods return null.
 */
package com.oplus.screenrecorder.common.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.CrossProcessCursorWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.display.RecorderLog;
import app.display.TopAppUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.FileNotFoundException;
import java.util.concurrent.ConcurrentHashMap;

public final class ShareContentProvider extends ContentProvider {
    private static final String AUTHORITY = "com.oplus.screenrecorder.share";
    public static final Companion Companion = new Companion(null);
    private static final String TAG = "ShareContentProvider";
    /**
     * Original URI to wrapper URI; it lets toWrapperUri return the same wrapper for repeated calls
     * without rebuilding it.
     */
    private static final ConcurrentHashMap<Uri, Uri> sUriToWrapperMap = new ConcurrentHashMap<>();
    /**
     * Wrapper URI to original URI; every request method resolves incoming URIs through this map.
     */
    private static final ConcurrentHashMap<Uri, Uri> sWrapperToUriMap = new ConcurrentHashMap<>();

    // Maps original URIs to URIs under this provider's authority and back.
    public static final class Companion {
        private Companion() {
        }

        private final Uri buildWrapperUri(Uri uri) {
            // The same original URI string always yields the same wrapper, with scheme content,
            // this authority and the getMd5 value as its path.
            Uri wrapper = new Uri.Builder().scheme("content").authority(ShareContentProvider.AUTHORITY).path(TopAppUtil.getMd5(uri.toString())).build();
            Intrinsics.checkNotNullExpressionValue(wrapper, "build(...)");
            return wrapper;
        }

        /**
         * Returns null and logs a warning for a wrapper with no entry, for example one created
         * before the process restarted.
         */
        private final Uri findOriginalUri(Uri uri) {
            Uri original = (Uri) ShareContentProvider.sWrapperToUriMap.get(uri);
            if (original != null) {
                return original;
            }
            RecorderLog.warn(ShareContentProvider.TAG, "can not find: " + uri);
            return null;
        }

        public final Uri toWrapperUri(Uri uri) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            // A URI that already uses this authority is returned unchanged, so wrapping twice has
            // no effect.
            if (Intrinsics.areEqual(uri.getAuthority(), ShareContentProvider.AUTHORITY)) {
                return uri;
            }
            ConcurrentHashMap<Uri, Uri> uriToWrapperMap = ShareContentProvider.sUriToWrapperMap;
            // This lock-free read covers the common case where the wrapper already exists.
            Uri cached = (Uri) uriToWrapperMap.get(uri);
            if (cached != null) {
                return cached;
            }
            // The lookup is repeated under the class lock, so two threads wrapping the same URI
            // create and store only one pair, and both maps are written together.
            synchronized (ShareContentProvider.class) {
                Uri wrapper = (Uri) uriToWrapperMap.get(uri);
                if (wrapper == null) {
                    wrapper = buildWrapperUri(uri);
                    RecorderLog.infoConcat(ShareContentProvider.TAG, "wrapperUri from " + uri + " to " + wrapper);
                    ShareContentProvider.sUriToWrapperMap.put(uri, wrapper);
                    // Without this reverse entry the provider could not resolve the wrapper it has
                    // just handed out.
                    ShareContentProvider.sWrapperToUriMap.put(wrapper, uri);
                }
                return wrapper;
            }
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    private static final Uri createWrapperUri(Uri uri) {
        return Companion.buildWrapperUri(uri);
    }

    /**
     * requireContext throws IllegalStateException if the provider has not been attached to a
     * context.
     */
    private final ContentResolver getContentResolver() {
        ContentResolver contentResolver = requireContext().getContentResolver();
        Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");
        return contentResolver;
    }

    private static final Uri getMediaProviderUri(Uri uri) {
        return Companion.findOriginalUri(uri);
    }

    public static final Uri wrapperUri(Uri uri) {
        return Companion.toWrapperUri(uri);
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Reports the MIME type of the original content, or null for an unknown wrapper.
     */
    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Uri originalUri = Companion.findOriginalUri(uri);
        if (originalUri != null) {
            return getContentResolver().getType(originalUri);
        }
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        RecorderLog.debugConcat(TAG, "onCreate");
        return true;
    }

    @Override // android.content.ContentProvider
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Intrinsics.checkNotNullParameter(uri, "uri");
        Intrinsics.checkNotNullParameter(mode, "mode");
        RecorderLog.infoConcat(TAG, "openFile() called with: uri = [" + uri + "]");
        Uri originalUri = Companion.findOriginalUri(uri);
        if (originalUri != null) {
            // The mode string is passed unchanged. The descriptor is opened by this app's
            // resolver, so the original provider sees the request as coming from this app.
            return getContentResolver().openFileDescriptor(originalUri, mode);
        }
        return null;
    }

    /**
     * Forwards all query arguments unchanged to the original URI. It returns null if the wrapper
     * is unknown or if the original provider returns no cursor.
     */
    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        RecorderLog.infoConcat(TAG, "query(" + uri + ") ");
        Uri originalUri = Companion.findOriginalUri(uri);
        if (originalUri != null) {
            Cursor cursor = getContentResolver().query(originalUri, projection, selection, selectionArgs, sortOrder);
            if (cursor != null) {
                // CrossProcessCursorWrapper lets the cursor fill cursor windows when rows are sent
                // back to the calling process.
                return new CrossProcessCursorWrapper(cursor);
            }
        }
        return null;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
