package com.oplus.utrace.utils;

final class PidFactory extends i7.l_2 implements h7.a_2 {
	public final static PidFactory INSTANCE = new PidFactory();

	PidFactory() {
		super(0);
	}

	@Override
	public final Integer invoke() {
		// A process's pid does not change while it runs, so a single read serves every tag and
		// nextId.
		return android.os.Process.myPid();
	}
}
