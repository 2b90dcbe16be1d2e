/*
 * Writes messages through android.util.Log under the fixed tag "--Embed--", each helper checking
 * Log.isLoggable for its level first so filtered levels emit nothing.
 */
package we.studio.embed;

import android.util.Log;

class EmbedLog {

    /**
     * Android's default tag level is INFO, so verbose and debug lines need that tag's level
     * lowered to appear.
     */
    static void logVerbose(String msg) {
        if (Log.isLoggable("--Embed--", Log.VERBOSE)) {
            Log.v("--Embed--", msg);
        }
    }

    static void logDebug(String msg) {
        if (Log.isLoggable("--Embed--", Log.DEBUG)) {
            Log.d("--Embed--", msg);
        }
    }

    static void logInfo(String msg) {
        if (Log.isLoggable("--Embed--", Log.INFO)) {
            Log.i("--Embed--", msg);
        }
    }

    static void logWarn(String msg) {
        if (Log.isLoggable("--Embed--", Log.WARN)) {
            Log.w("--Embed--", msg);
        }
    }

    static void logError(String msg) {
        if (Log.isLoggable("--Embed--", Log.ERROR)) {
            Log.e("--Embed--", msg);
        }
    }

    static void logErrorWithThrowable(String msg, Throwable t) {
        if (Log.isLoggable("--Embed--", Log.ERROR)) {
            Log.e("--Embed--", msg, t);
        }
    }
}
