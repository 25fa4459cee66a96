/*
 * Reads the Secure settings table through the SettingsAccessor interface, using one shared
 * instance. The int, long and float getters pass straight to Settings.Secure with the caller's
 * default. Strings go through a SecureStringLoader and the shared default helper, so a missing
 * value and an empty value both give the default. Each getter throws before any lookup if the
 * resolver or name is null, and getString also throws on a null default.
 */
package com.oplus.utrace.utils;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;

/**
 * A facade to read android.provider.Settings.Secure.
 */
public final class SecureSettings implements SettingsAccessor {
	public static final SecureSettings INSTANCE = new SecureSettings();

	private SecureSettings() {
	}

	@Override
	public int getInt(ContentResolver cr, String name, int def) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cr, "cr");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
		// Settings.Secure returns def when the setting is absent or cannot be parsed as an int.
		return Settings.Secure.getInt(cr, name, def);
	}

	@Override
	public long getLong(ContentResolver cr, String name, long def) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cr, "cr");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
		return Settings.Secure.getLong(cr, name, def);
	}

	/**
	 * Runs block once and returns its string unless that string is null or empty; for example, a
	 * stored "" returns def.
	 */
	public String getSecureStringOr(String def, kotlin.jvm.functions.Function0 block) {
		return SettingsAccessor.SettingsAccessorDefaults.getStringOrDefault(this, def, block);
	}

	@Override
	public String getString(ContentResolver cr, String name, String def) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cr, "cr");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(def, "def");
		// The loader defers the read until the helper invokes it, and the helper then swaps a null
		// or empty result for def.
		return getSecureStringOr(def, new SecureStringLoader(cr, name));
	}

	@Override
	public float getFloat(ContentResolver cr, String name, float def) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(cr, "cr");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
		return Settings.Secure.getFloat(cr, name, def);
	}

	@Override
	public Uri getUriFor(String name) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(name, "name");
		// The content URI for a Secure setting is derived from the name alone, so no resolver is
		// needed.
		Uri uriFor = Settings.Secure.getUriFor(name);
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(uriFor, "getUriFor(name)");
		return uriFor;
	}
}
