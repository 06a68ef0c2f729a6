/*
 * Joins a message and a throwable's full stack trace into one string for logging, separated by a
 * newline; e must be non-null.
 */
package com.tencent.weiyun;

import java.io.PrintWriter;
import java.io.StringWriter;

public class TraceFormat
{
	public static String format(String message, Throwable e)
	{
		StringWriter trace = new StringWriter();
		e.printStackTrace(new PrintWriter(trace));
		return message + "\n" + trace;
	}
}
