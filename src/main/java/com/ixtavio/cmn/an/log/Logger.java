/*
 * Static logging front end: each level method forwards to print, which joins the values into one
 * space-separated message and writes it with Log.println at that priority.
 */
package com.ixtavio.cmn.an.log;

import android.util.Log;

/**
 * 日志: joins any values into one line; a Throwable among them is logged with its stack trace.
 */
public class Logger {

    public static void debug(String tag, Object... values) {
        print(Log.DEBUG, tag, values);
    }

    public static void info(String tag, Object... values) {
        print(Log.INFO, tag, values);
    }

    public static void warn(String tag, Object... values) {
        print(Log.WARN, tag, values);
    }

    private static void print(int priority, String tag, Object... values) {
        StringBuilder sb = new StringBuilder();
        Throwable tr = null;
        // A null varargs array, e.g. debug(tag, (Object[]) null), logs an empty message.
        if (values != null) {
            for (Object value : values) {
                if (value instanceof Throwable) {
                    // With several Throwables the last one supplies the stack trace; each is still
                    // appended as text.
                    tr = (Throwable) value;
                }
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // append(Object) writes null as "null", so debug(tag, "a", null) logs "a null".
                sb.append(value);
            }
        }
        if (tr != null) {
            sb.append('\n').append(Log.getStackTraceString(tr));
        }
        Log.println(priority, tag, sb.toString());
    }
}
