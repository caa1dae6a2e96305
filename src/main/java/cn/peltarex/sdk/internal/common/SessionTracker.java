package cn.peltarex.sdk.internal.common;

import android.os.SystemClock;

/**
 * A session runs from resume to pause; the pause reports its length in milliseconds.
 */
public class SessionTracker {
    private static long startTime = 0;

    /**
     * elapsedRealtime ignores wall-clock changes.
     */
    public static void onResume() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void onPause() {
        // 0 marks no open session, so a pause without a resume, or a second pause, reports
        // nothing.
        if (startTime > 0) {
            EventReporter.reportDuration("_DESelf_Session", SystemClock.elapsedRealtime() - startTime);
            startTime = 0;
        }
    }
}
