/*
 * Buffers the lines that Logger passes in, in one static list shared by all callers. start drains
 * them into a single _DESelf_Log event, joined by newlines.
 */
package cn.peltarex.sdk.internal.common;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Gathers the warnings and errors that Logger writes; start() reports them as one event.
 */
public class LogCollector {
    /**
     * getInstance ignores its context and always returns this one object.
     */
    private static final LogCollector instance = new LogCollector();
    private static final List<String> lines = new ArrayList<String>();

    public static LogCollector getInstance(Context context) {
        return instance;
    }

    static synchronized void collect(String line) {
        lines.add(line);
    }

    public void start() {
        Map<String, Object> data = new HashMap<String, Object>();
        // The copy and clear happen under the same class lock that collect holds, so no line is
        // lost or sent twice. Reporting happens outside the lock.
        synchronized (LogCollector.class) {
            if (lines.isEmpty()) {
                return;
            }
            data.put("log", TextUtils.join("\n", lines));
            lines.clear();
        }
        EventReporter.report("_DESelf_Log", data);
    }
}
