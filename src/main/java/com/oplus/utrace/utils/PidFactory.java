/*
 * Returns the current process id, boxed, so TraceUtils can cache it after the first read.
 */
package com.oplus.utrace.utils;

final class PidFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
	public final static PidFactory INSTANCE = new PidFactory();

	PidFactory() {
		super(0);
	}

	@Override
	public final Integer invoke() {
		return android.os.Process.myPid();
	}
}
