/*
 * Gathers process-wide helpers for the trace SDK: process tags, unique ids, Base64 and Parcel byte
 * conversion, the check for whether tracing is on, and shared background workers. The pid, default
 * tag, executor, looper and handler are each held in a kotlin.Lazy, so each factory runs on first
 * read and later reads share its result. The common looper comes from a HandlerThread started by
 * startNewLooper2, which falls back to the main looper if the start fails. Tags combine the pid
 * with an identity hash of this class's loader.
 */
package com.oplus.utrace.utils;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import com.oplus.utrace.sdk.UTraceApp;
import com.oplus.utrace.sdk.internal.SdkFeatures;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicInteger;

public final class TraceUtils {

	private TraceUtils() {
	}

	public final static TraceUtils INSTANCE = new TraceUtils();

	/**
	 * Builds a fresh tag on each call, while getDefaultTag returns the first tag built and cached.
	 */
	public static String getTag() {
		return buildTag();
	}

	/**
	 * Malformed input and empty input both give a zero-length array, so callers cannot tell them
	 * apart.
	 */
	public static byte[] decodeBase64(String s) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s, "s");
		Object value;
		try {
			// Any failure, such as bad padding or an invalid character, is caught here, so the
			// caller never sees an exception.
			value = Base64.decode(s, Base64.DEFAULT);
		} catch (Throwable e) {
			value = e;
		}
		final byte[] emptyArray = new byte[0];

		// Fall back to an empty array when decoding failed.
		if (value instanceof Throwable) {
			return emptyArray;
		}
		return (byte[]) value;
	}

	public static String encodeBase64(byte[] bytes) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bytes, "bytes");
		String s;
		// DEFAULT wraps output lines at 76 characters and ends with a newline, so the result
		// contains line breaks.
		s = Base64.encodeToString(bytes, Base64.DEFAULT);
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(s, "encodeToString(bytes, Base64.DEFAULT)");
		return s;
	}

	public static String getDefaultTag() {
		return INSTANCE.getCachedTag();
	}

	public static String getPrefixedTag(String s) {
		// A null argument gives the cached default tag; any other text is prefixed, so "abc"
		// becomes "s_abc".
		return s == null ? INSTANCE.getCachedTag() : kotlin.jvm.internal.Intrinsics.stringPlus("s_", s);
	}

	/**
	 * Starts at a random value from 0 to 32766 and is incremented atomically once per id, so
	 * concurrent callers each get their own count.
	 */
	private static final AtomicInteger sequence = new AtomicInteger((int) (Math.random() * Short.MAX_VALUE));

	public static String nextId() {
		final kotlin.jvm.internal.StringCompanionObject stringCompanion = kotlin.jvm.internal.StringCompanionObject.INSTANCE;
		// The id is the fixed prefix, then wall-clock millis, then the masked counter plus 1000,
		// then the pid padded to at least five digits. Masking with 0xfff keeps the counter part
		// between 1000 and 5095, which is always four digits. For example, a counter of 4097 gives
		// 1001, and pid 812 becomes 00812.
		String format = String.format(
				Locale.ENGLISH,
				"7f000001%d%d%05d",
				Arrays.copyOf(new Object[]{
						Long.valueOf(System.currentTimeMillis()),
						Integer.valueOf(
								(sequence.getAndIncrement() & 0xfff) + 1000),
						Integer.valueOf(INSTANCE.getPid())}, 3));
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(format, "format(locale, format, *args)");

		return format;
	}

	public static String describe(Object obj) {
		// Formats the SDK's module name and the process name of its context as "[module|process]".
		return "[" + UTraceApp.getModuleName$utrace_sdk_liteRelease() + "|" + ExecutorUtils.getProcessName(UTraceApp.getContext$utrace_sdk_liteRelease()) + "]";
	}

	public static /* synthetic */ String describe$default(Object obj, int i, Object obj2) {
		// Bit 1 of the mask means obj was not passed, so it is set to null before delegating.
		if ((i & 1) != 0) {
			obj = null;
		}
		return describe(obj);
	}

	private static String buildTag() {
		final TraceUtils instance = INSTANCE;
		final Integer pid = instance.getPid();

		final Class<?> clazz = instance.getClass();
		final ClassLoader classLoader = clazz.getClassLoader();
		// Uses the class loader when there is one, or the class itself when the loader is null;
		// identityHashCode ignores any overridden hashCode.
		final int hashCode = System.identityHashCode(
				classLoader != null ? classLoader : clazz
		);

		// For pid 1234 and identity hash 0x1a2b, the tag is "p_1234_1a2b"; the hex part is
		// lowercase and has no padding.
		return "p_" + pid + '_' + Integer.toHexString(hashCode);
	}

	private String getCachedTag() {
		return (String) tagLazy.getValue();
	}

	private int getPid() {
		return ((Number) pidLazy.getValue()).intValue();
	}

	/**
	 * kotlin.LazyKt.lazy without a mode is synchronized, so each factory runs at most once, even
	 * when first reads happen at the same time.
	 */
	private static final kotlin.Lazy pidLazy = kotlin.LazyKt.lazy(PidFactory.INSTANCE);
	private static final kotlin.Lazy tagLazy = kotlin.LazyKt.lazy(InstanceTagFactory.INSTANCE);

	/**
	 * The first call creates the single-thread executor named UTrace.Sdk.CommonThread, and later
	 * calls return that same executor.
	 */
	public final ExecutorService getCommonExecutor() {
		final Object executor = commonExecutorLazy.getValue();
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(executor, "<get-commonExecutor>(...)");
		return (ExecutorService) executor;
	}

	private static final kotlin.Lazy commonExecutorLazy = kotlin.LazyKt.lazy(CommonExecutorFactory.INSTANCE);
	/**
	 * The first call starts the UTrace.Sdk.CommonLooper thread, or falls back to the main looper
	 * if the start fails; CommonHandlerFactory also reads this looper.
	 */
	public final Looper getCommonLooper() {
		return (Looper) commonLooperLazy.getValue();
	}

	private static final kotlin.Lazy commonLooperLazy = kotlin.LazyKt.lazy(CommonLooperFactory.INSTANCE);

	private static final kotlin.Lazy commonHandlerLazy = kotlin.LazyKt.lazy(CommonHandlerFactory.INSTANCE);

	static public boolean isTraceEnabled() {
		// These checks run before any feature lookup, so a disabled or uninitialised SDK returns
		// false without asking SdkFeatures or AppContext.
		if (
				// Disabled?
				UTraceApp.INSTANCE.getMEnabled$utrace_sdk_liteRelease() == false ||

						// Not initialized?
						UTraceApp.getContext$utrace_sdk_liteRelease() == null)
		{
			return false;
		}

		final Boolean flag;
		// SdkFeatures decides when it is available; otherwise the flag from AppContext is used.
		if (SdkFeatures.INSTANCE.isAvailable()) {
			flag = Boolean.valueOf(
					SdkFeatures.INSTANCE.isEnabled()
			);
		} else {
			final boolean enabled = AppContext.isEnabled();
			flag = Boolean.valueOf(
					enabled
			);
		}
		if (flag.booleanValue()) {
			return true;
		}
		return false;
	}

	public static byte[] parcelToBytes(Parcelable p) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(p, "parcelable");
		final Parcel obtain = Parcel.obtain();
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(obtain, "obtain()");
		// Flag 0 writes the object as a plain value, not as a return value.
		p.writeToParcel(obtain, 0);

		final byte[] bArr = obtain.marshall();
		// Recycling returns the Parcel to the pool, so it is not touched after this point.
		obtain.recycle();
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(bArr, "bytes");
		return bArr;
	}

	public static Object bytesToParcelable(Parcelable.Creator<?> creator, byte[] bytes) {
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(creator, "creator");
		kotlin.jvm.internal.Intrinsics.checkNotNullParameter(bytes, "bytes");
		final Parcel obtain = Parcel.obtain();
		kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(obtain, "obtain()");

		final int length = bytes.length;
		obtain.unmarshall(bytes, 0, length);
		// unmarshall leaves the read position at the end of the data, so it is reset to 0 first;
		// otherwise the creator would read nothing.
		obtain.setDataPosition(0);
		// The creator decides the concrete type, so callers must cast the returned Object.
		final Object createFromParcel = creator.createFromParcel(obtain);
		obtain.recycle();

		return createFromParcel;
	}

	static final Looper startNewLooper2(String name, Looper defaultLooper) {
		Object value;
		try {
			final HandlerThread handlerThread = new HandlerThread(name);
			handlerThread.start();
			// getLooper blocks until the new thread has prepared its looper, so the looper is
			// ready for handlers.
			Looper looper = handlerThread.getLooper();
			value = looper;
		} catch (Throwable th) {
			value = th;
		}
		// Any failure to create or start the thread is logged as a warning with the thread name
		// and the error, and defaultLooper is returned instead.
		Throwable exceptionOrNull = value instanceof Throwable ? (Throwable) value : null;
		if (exceptionOrNull != null) {
			Log2 log2 = Log2.INSTANCE;
			final StringBuilder append = new StringBuilder().append("startNewLooper(");
			append.append(name);
			append.append("): ");
			append.append(exceptionOrNull);
			log2.warn("UTrace.Sdk.Utils", append.toString());
		}
		return (Looper) (!(value instanceof Throwable) ? value : defaultLooper);
	}

	// Default-argument bridge: bit 2 of the mask selects the main looper as fallback.
	static Looper startNewLooper2$default(String name, Looper defaultLooper, int mask, Object marker) {
		if ((mask & 2) != 0) {
			defaultLooper = Looper.getMainLooper();
			kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(defaultLooper, "getMainLooper()");
		}
		return startNewLooper2(name, defaultLooper);
	}
}
