/*
 * Starts a HandlerThread named UTrace.Sdk.CommonLooper and returns its looper; mask 2 makes a
 * failed start fall back to the main looper.
 */
package com.oplus.utrace.utils;

import android.os.Looper;

final class CommonLooperFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

	public final static CommonLooperFactory INSTANCE = new CommonLooperFactory();

	CommonLooperFactory() {
		super(0);
	}

	@Override
	public final Looper invoke() {
		return TraceUtils.startNewLooper2$default("UTrace.Sdk.CommonLooper", null, 2, null);
	}
}
