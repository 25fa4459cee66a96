package com.oplus.utrace.utils;

import android.os.Handler;

final class CommonHandlerFactory extends i7.l_2 implements h7.a_2 {
	public final static CommonHandlerFactory INSTANCE = new CommonHandlerFactory();

	CommonHandlerFactory() {
		super(0);
	}

	@Override
	public final Handler invoke() {
		// Posts to the common looper's thread. If that thread failed to start, it posts to the
		// main thread instead.
		final Handler handler = new Handler(TraceUtils.INSTANCE.getCommonLooper());
		return handler;
	}
}
