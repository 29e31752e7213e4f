/*
 * Writes Logcat lines under one fixed tag only while the public enabled flag is true, and it is
 * false by default. Every level method funnels into log, which lazily creates one instance to
 * prefix the message with the caller's thread, file, line and method, as in "@bfyx@[ main:
 * Foo.java:42 login ] - msg".
 */
package com.valvozo.gamesdk.tools;

import android.util.Log;

/*
	日志输出工具
*/
public class SdkLogger {
	private static String tag = "***BFYXGameSDK***";
	
	public static boolean enabled = false;

	private static SdkLogger instance;

	private String prefix;

	private SdkLogger(String prefix) {
		this.prefix = prefix;
	}

	/**
	 * 获取线程名、文件名、行数、函数名
	 */
	private String callerLocation() {
		// Walks the stack from the top and returns the first frame that is not native and does not
		// belong to Thread or to this class, which is the code that called the logger. It returns
		// null if no frame qualifies.
		StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
		if (stackTraceElements == null)
			return null;

		for (StackTraceElement s : stackTraceElements) {
			if (s.isNativeMethod())
				continue;
			if (s.getClassName().equals(Thread.class.getName()))
				continue;
			if (s.getClassName().equals(SdkLogger.class.getName()))
				continue;

			// 返回线程名、文件名、行数、函数名
			return prefix + "[ " + Thread.currentThread().getName() + ": "
					+ s.getFileName() + ":" + s.getLineNumber() + " "
					+ s.getMethodName() + " ]";
		}

		return null;

	}

	public static void error(Object msg) {
		log(Log.ERROR, msg);
	}

	public static void info(Object msg) {
		log(Log.INFO, msg);
	}

	public static void warn(Object msg) {
		log(Log.WARN, msg);
	}

	public static void debug(Object msg) {
		log(Log.DEBUG, msg);

	}

	private static void log(int priority, Object msg) {

		if(!enabled){
			return;
		}
		
		if (instance == null){
			instance = new SdkLogger("@bfyx@");
		}
		

		String caller = instance.callerLocation();
		if (caller != null){
			msg = caller + " - " + msg;
		}
			

		switch (priority) {
		case Log.VERBOSE:
			Log.v(tag, msg.toString());
			break;
		case Log.DEBUG:
			Log.d(tag, msg.toString());
			break;
		case Log.INFO:
			Log.i(tag, msg.toString());
			break;
		case Log.WARN:
			Log.w(tag, msg.toString());
			break;
		case Log.ERROR:
			Log.e(tag, msg.toString());
			break;
		default:
			break;
		}
	}
}
