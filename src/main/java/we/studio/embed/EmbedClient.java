package we.studio.embed;

import android.net.TrafficStats;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Minimal HTTP helper. Each request runs on its own thread, and callbacks are delivered on yet
 * another thread.
 */
class EmbedClient {

    private static final int LONG_TIMEOUT = 60000;

    // name of the request thread
    private static final String TAG = "IS_HTTPConnection";

    /**
     * Returns immediately. The request, timeout supervision and callback all happen off the
     * caller's thread with a 60 s connect/read timeout.
     */
    public static void getAsync(final String url, final ResponseCallback callback) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                requestWithTimeout(url, null, null, callback, LONG_TIMEOUT); // Set Long timeout
            }
        });
        t.start();
    }

    /**
     * Blocks until the request finishes or timeout+5 s passes. The request thread is interrupted
     * after that, and the callback thread is then joined so the callback completes before this
     * returns.
     */
    private static void requestWithTimeout(final String url, final String method, final JSONObject jsonBody, final ResponseCallback callback, final int timeout) {

        final Thread[] callbackThread = new Thread[1];
        Thread requestThread = new Thread(new Runnable() {
            public void run() {
                callbackThread[0] = performRequest(url, method, jsonBody, callback, timeout);
            }
        }, TAG);

        requestThread.start();
        try {
            // The grace period lets the connection's own timeouts fire first, so the interrupt is
            // only a last resort.
            requestThread.join(withGracePeriod(timeout));
            if(requestThread.getState() != Thread.State.TERMINATED) {
                requestThread.interrupt();
            }

            if(callbackThread[0] != null) {
                // Set only when the request thread returned a callback thread. It stays null if
                // the callback is null or the request never completed.
                callbackThread[0].join();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private static Thread performRequest(final String url, final String method, final JSONObject jsonBody, final ResponseCallback callback, final int timeout) {
        // tag the network traffic of this thread
        if (Build.VERSION.SDK_INT >= 26)
            TrafficStats.setThreadStatsTag(10000);

        int httpResponse = -1;
        HttpURLConnection con = null;
        try {

            EmbedLog.logVerbose("EmbedClient: Making request to: " + url);
            con = openConnection(url);
            con.setUseCaches(false);
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);

            if (jsonBody != null)
                con.setDoInput(true);
            // A null method leaves HttpURLConnection's default GET. Any method makes the body
            // JSON-typed and output-enabled.
            if (method != null) {
                con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                con.setRequestMethod(method);
                con.setDoOutput(true);
            }

            if (jsonBody != null) {
                String strJsonBody = jsonBody.toString();
                EmbedLog.logVerbose("EmbedClient: " + method + " SEND JSON: " + strJsonBody);

                byte[] sendBytes = strJsonBody.getBytes("UTF-8");
                // Fixed-length streaming sends exactly the UTF-8 byte count, so the body is not
                // buffered and no chunked encoding is used.
                con.setFixedLengthStreamingMode(sendBytes.length);

                OutputStream outputStream = con.getOutputStream();
                outputStream.write(sendBytes);
            }

            httpResponse = con.getResponseCode();
            EmbedLog.logVerbose("EmbedClient: After con.getResponseCode to: " + url);
            if (httpResponse == HttpURLConnection.HTTP_OK) {
                EmbedLog.logVerbose("EmbedClient: Successfully finished request to: " + url);

                InputStream is = con.getInputStream();
                Scanner scanner = new Scanner(is, "UTF-8");
                // "\\A" matches only at input start, so one next() reads the whole stream. An
                // empty body gives "".
                String json = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                scanner.close();

                EmbedLog.logVerbose("EmbedClient: " + (method == null ? "GET" : method) + " RECEIVED JSON: " + json);
                return notifySuccess(callback, json);
            } else {
                EmbedLog.logVerbose("EmbedClient: Failed request to: " + url);

                // Non-2xx responses usually expose the body on the error stream; the input stream
                // is the fallback. The body is only logged, never passed to the callback.
                InputStream is = con.getErrorStream();
                if (is == null)
                    is = con.getInputStream();

                if (is != null) {
                    Scanner scanner = new Scanner(is, "UTF-8");
                    String json = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
                    scanner.close();
                    EmbedLog.logVerbose("EmbedClient: " + method + " RECEIVED JSON: " + json);
                } else {
                    EmbedLog.logVerbose("EmbedClient: " + method + " HTTP Code: " + httpResponse + " No response body!");
                }

                // Any status other than 200, including other 2xx codes, is reported as failure
                // with a null body.
                return notifyFailure(callback, httpResponse, null, null);
            }
        } catch (Throwable t) {
            if (t instanceof ConnectException || t instanceof UnknownHostException)
                EmbedLog.logError("EmbedClient: Could not send last request, device is offline. Throwable: " + t.getClass().getName());
            else
                EmbedLog.logErrorWithThrowable("EmbedClient: " + method + " Error thrown from network stack. ", t);
            // httpResponse stays -1 when the failure happened before a status code was read.
            return notifyFailure(callback, httpResponse, null, t);
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
    }

    private static Thread notifySuccess(final ResponseCallback callback, final String json) {
        if (callback == null)
            return null;

        Thread t = new Thread( new Runnable() {
            public void run() {
                callback.onSuccess(json);
            }
        });
        t.start();

        return t;
    }

    private static Thread notifyFailure(final ResponseCallback callback, final int statusCode, final String json, final Throwable throwable) {
        if (callback == null)
            return null;

        Thread t = new Thread( new Runnable() {
            public void run() {
                callback.onFailure(statusCode, json, throwable);
            }
        });
        t.start();

        return t;
    }

    /**
     * Both methods are optional no-ops, so subclasses override only the outcome they need.
     */
    abstract static class ResponseCallback {
        void onFailure(int statusCode, String response, Throwable throwable) {}
        void onSuccess(String response) {}
    }

    private static HttpURLConnection openConnection(String url) throws IOException {
        return (HttpURLConnection) new URL(url).openConnection();
    }

    static private int withGracePeriod(int timeoutMillis) {
        return timeoutMillis + 5000;
    }
}
