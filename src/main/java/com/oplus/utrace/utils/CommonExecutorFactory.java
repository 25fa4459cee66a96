/*
 * Builds a new single-thread executor whose one worker thread is named UTrace.Sdk.CommonThread.
 * TraceUtils passes this factory to a lazy holder, so it runs only on the first read of the common
 * executor.
 */
package com.oplus.utrace.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

final class CommonExecutorFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

	public final static CommonExecutorFactory INSTANCE = new CommonExecutorFactory();

	CommonExecutorFactory() {
		super(0);
	}

	@Override
	public final ExecutorService invoke() {
		return Executors.newSingleThreadExecutor(new ThreadFactory() {
			@Override
			public final Thread newThread(Runnable r) {
				return newCommonThread(r);
			}
		});
	}

	private static final Thread newCommonThread(Runnable r) {
		return new Thread(r, "UTrace.Sdk.CommonThread");
	}
}
