/*
 * Supplies the current wall-clock time in milliseconds from one shared Clock, which both the
 * static getInstance and the Companion's getInstance return.
 */
package com.oplus.utrace.utils;

public class Clock {

	public long nowMillis() {
		return System.currentTimeMillis();
	}

	private static Clock instance = new Clock();

	public static final class Companion {

		private Companion() {
		}

		public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}

		public final Clock getInstance() {
			return Clock.getInstance();
		}
	}

	final static public Companion Companion = new Companion(null);

	public static Clock getInstance() {
		return instance;
	}
}
