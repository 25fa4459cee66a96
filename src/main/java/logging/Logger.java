package logging;

import android.util.Log;

/**
 * Logging helper that prefixes every tag with "OStitch." and filters messages by level.
 * A higher level lets more messages through: 2 error, 3 warn, 4 info, 5 debug.
 * Logged exceptions also report the caller taken from their stack trace at debug level.
 */
public abstract class Logger
{
	/**
	 * Defaults to info, so debug messages and the caller line stay off until setLevel raises the
	 * level to 5.
	 */
	private static int level = Log.INFO;

	public static final void setLevel(int level)
	{
		Logger.level = level;
	}

	/**
	 * The exception line itself is logged whatever the level.
	 */
	public static final void logException(String tag, String method, Throwable e)
	{
		tag = "OStitch." + tag;
		String message = e.getMessage();
		Throwable cause = e.getCause();
		Log.e(tag, method + " e = " + e + ' ' + message + ", cause = " + cause);
		if (level >= 5)
		{
			StackTraceElement[] stack = e.getStackTrace();
			if (stack.length > 2)
			{
				// Index 2 is two frames below the top of the exception's stack; stacks of two or
				// fewer frames skip this line.
				StackTraceElement e2 = stack[2];
				Log.e(tag, "call by " + e2.getClassName() + " method = " + e2.getMethodName());
			}
		}
	}

	public static final void error(String tag, String message)
	{
		if (level >= 2)
		{
			Log.e("OStitch." + tag, message);
		}
	}

	public static final void warn(String tag, String message)
	{
		if (level >= 3)
		{
			Log.w("OStitch." + tag, message);
		}
	}

	public static final void info(String tag, String message)
	{
		if (level >= 4)
		{
			Log.i("OStitch." + tag, message);
		}
	}

	public static final void debug(String tag, String message)
	{
		if (level >= 5)
		{
			Log.d("OStitch." + tag, message);
		}
	}
}
