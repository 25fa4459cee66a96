package com.oplus.utrace.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.text.TextUtils;

/**
 * A small facade to unify System/Secure setting accessors.
 */
public interface SettingsAccessor {

	int getInt(ContentResolver cr, String name, int def);

	long getLong(ContentResolver cr, String name, long def);

	String getString(ContentResolver cr, String name, String def);

	float getFloat(ContentResolver cr, String name, float def);

	Uri getUriFor(String name);

	// Shared string lookup that falls back to a default value.
	public abstract class SettingsAccessorDefaults {

		/**
		 * Returns def when the block gives null or an empty string, and the block's value
		 * otherwise. The block runs once per call, and nothing is kept between calls.
		 */
		static public String getStringOrDefault(SettingsAccessor $this, String def, kotlin.jvm.functions.Function0 block) {
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter($this, "this");
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(def, "def");
			kotlin.jvm.internal.Intrinsics.checkNotNullParameter(block, "block");

			String value = (String) block.invoke();
			if (value != null) {
				// If the block returns a non-null empty string, we also treat it as `def`.
				if (TextUtils.isEmpty(value)) {
					value = null;
				}
				if (value != null) {
					return value;
				}
			}
			return def;
		}
	}
}
