/*
 * Lets other processes control the recorder through ContentProvider.call. One method reports
 * whether the recorder service is running. Another asks for a stop by posting a STOP_RECORD event
 * on the shared EventBus. The query, insert, update, delete and getType entry points store nothing
 * and return null, zero or the given uri, so call is the only entry point that does anything.
 */
package com.oplus.screenrecorder;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.display.RecorderServiceHelper;
import app.display.TagLogger;

import event.EventBus;
import event.RecordEvent;
import event.RecordEventType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class CommandRecorderProvider extends ContentProvider {

    /**
     * Compared with the method argument of call; a match sends a STOP_RECORD event.
     */
    private static final String METHOD_STOP_SCREEN_RECORD = "stopScreenRecord";

    /**
     * Used both as a method name to match and as the key of the boolean in the returned Bundle.
     */
    private static final String METHOD_IS_RUNNING = "isRunning";

    private final TagLogger logger = TagLogger.FACTORY.create("CommandRecorderProvider");

    public static final Companion Companion = new Companion(null);

    @Override
    public Bundle call(String authority, String method, String arg, Bundle extras) {
        Intrinsics.checkNotNullParameter(authority, "authority");
        Intrinsics.checkNotNullParameter(method, "method");
        this.logger.debug("call method:" + method);
        // An unknown method name falls through to the final null return. So does isRunning when no
        // Context is attached yet.
        if (Intrinsics.areEqual(method, METHOD_IS_RUNNING)) {
            Context context = getContext();
            if (context != null) {
                boolean isRunning = RecorderServiceHelper.isRecorderServiceRunning(context);
                this.logger.debug("call isRunning:" + isRunning);
                Bundle result = new Bundle();
                result.putBoolean(METHOD_IS_RUNNING, isRunning);
                return result;
            }
        } else if (Intrinsics.areEqual(method, METHOD_STOP_SCREEN_RECORD)) {
            // The entrance extra is only logged. The stop event is posted whatever its value, even
            // when extras is null.
            String entrance = extras != null ? extras.getString("recorder_entrance") : null;
            this.logger.debug("call entrance:" + entrance);
            // The stop is fire-and-forget: null is returned without waiting for subscribers, so
            // the result never tells the caller whether a recording was stopped.
            EventBus.getInstance().post(new RecordEvent(RecordEventType.STOP_RECORD));
            return null;
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public String getType(Uri uri) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        // Returns the caller's uri unchanged, though nothing is stored.
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Intrinsics.checkNotNullParameter(uri, "uri");
        return 0;
    }

    public static final class Companion {
        private Companion() {
        }

        public /* synthetic */ Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
