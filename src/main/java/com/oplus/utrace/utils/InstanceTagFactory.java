package com.oplus.utrace.utils;

final class InstanceTagFactory extends i7.l_2 implements h7.a_2 {
	public final static InstanceTagFactory INSTANCE = new InstanceTagFactory();

	InstanceTagFactory() {
		super(0);
	}

	@Override
	public final String invoke() {
		// Produces the "p_<pid>_<hex hash>" tag returned by getDefaultTag and by
		// getPrefixedTag(null).
		return TraceUtils.getTag();
	}
}
