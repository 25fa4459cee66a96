/*
 * Produces a process tag through TraceUtils.getTag; TraceUtils caches the first result as its
 * default tag.
 */
package com.oplus.utrace.utils;

final class InstanceTagFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
	public final static InstanceTagFactory INSTANCE = new InstanceTagFactory();

	InstanceTagFactory() {
		super(0);
	}

	@Override
	public final String invoke() {
		return TraceUtils.getTag();
	}
}
