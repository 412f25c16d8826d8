/*
 * Sends one call-state event (state, number, direction) as a JSON POST to the server's
 * /api/events/call path with a bearer token. run does blocking network I/O, so it has to run off
 * the main thread, where Android rejects network calls. Every failure is logged and swallowed, so
 * the caller gets no result back.
 */
package app.telephony;

import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class CallEventEmitter implements Runnable {
    public final String state;
    public final String number;
    public final String direction;
    public final String serverUrl;
    public final String token;

    public CallEventEmitter(String state, String number, String direction, String serverUrl, String token) {
        this.state = state;
        this.number = number;
        this.direction = direction;
        this.serverUrl = serverUrl;
        this.token = token;
    }

    @Override
    public void run() {
        final String s = state, n = number, d = direction;
        final String url = serverUrl;
        HttpURLConnection conn = null;
        try {
            // JSONObject.put with a null value leaves that key out, so a missing number or
            // direction is simply absent from the body.
            String body = new JSONObject()
                    .put("state", s).put("number", n).put("direction", d).toString();
            // The path is appended with no slash handling, so serverUrl should not end in one; a
            // null serverUrl throws here and is caught below.
            conn = (HttpURLConnection) new URL(url.concat("/api/events/call")).openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            // A null token makes concat throw, which lands in the catch and is only logged.
            conn.setRequestProperty("Authorization", "Bearer ".concat(token));
            try (OutputStream os = conn.getOutputStream()) {
                os.write(body.getBytes(kotlin.text.Charsets.UTF_8));
            }
            // Reading the response code forces the request to be sent; the status itself is
            // ignored, so a non-2xx reply is not logged.
            conn.getResponseCode();
        } catch (Exception e) {
            Log.w("PhoneCRMcall", "call event emit failed", e);
        } finally {
            // Released on every path, a failed write or read included.
            if (conn != null) conn.disconnect();
        }
    }
}
