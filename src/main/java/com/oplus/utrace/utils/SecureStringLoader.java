package com.oplus.utrace.utils;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Wraps one Secure settings string lookup as a zero-argument function, capturing resolver and name
 * so the default helper can run it later; the result may be null.
 */
final class SecureStringLoader extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

	SecureStringLoader(ContentResolver resolver, String name) {
		super(0);
		this.resolver = resolver;
		this.name = name;
	}

	final ContentResolver resolver;
	final String name;

	@Override
	public final String invoke() {
		return Settings.Secure.getString(resolver, name);
	}
}
