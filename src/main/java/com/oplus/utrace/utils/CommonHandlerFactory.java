/*
 * Creates a Handler bound to TraceUtils' common looper; reading that looper starts the shared
 * looper thread if nothing has read it yet.
 */
package com.oplus.utrace.utils;

import android.os.Handler;

final class CommonHandlerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
	public final static CommonHandlerFactory INSTANCE = new CommonHandlerFactory();

	CommonHandlerFactory() {
		super(0);
	}

	@Override
	public final Handler invoke() {
		final Handler handler = new Handler(TraceUtils.INSTANCE.getCommonLooper());
		return handler;
	}
}
