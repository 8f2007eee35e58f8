// Small working replacement for the biz.galtetec logger library's LogCollector: a message sent to
// the log collector is written to the Android log under the tag "LogCollector".
package biz.galtetec.logger;

import android.util.Log;

public final class LogCollector {
    private LogCollector() {
    }

    public static void sendLogs(String message) {
        Log.i("LogCollector", message);
    }
}
