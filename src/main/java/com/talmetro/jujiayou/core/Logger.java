/*
 * Thin wrapper over android.util.Log that fixes one tag per owner and formats a message only when
 * arguments are given.
 */
package com.talmetro.jujiayou.core;

import android.util.Log;

/**
 * 日志工具：tag 为所属对象的类名（或指定的字符串），消息按 String.format 格式化
 */
public class Logger {
    private final String tag;

    public Logger(Object owner) {
        // Anonymous classes have an empty simple name, so the full class name is used for them.
        this(owner.getClass().getSimpleName().isEmpty() ? owner.getClass().getName() : owner.getClass().getSimpleName());
    }

    public Logger(String tag) {
        this.tag = tag;
    }

    public void d(String fmt, Object... args) {
        Log.d(tag, format(fmt, args));
    }

    public void i(String fmt, Object... args) {
        Log.i(tag, format(fmt, args));
    }

    public void w(String fmt, Object... args) {
        Log.w(tag, format(fmt, args));
    }

    public void e(String fmt, Object... args) {
        Log.e(tag, format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        // Without arguments the text is logged as is, so a literal % is kept and a null message
        // logs as "null".
        return args == null || args.length == 0 ? String.valueOf(fmt) : String.format(fmt, args);
    }
}
