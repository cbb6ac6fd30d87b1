/*
 * An SBHttpWorker on plain HttpURLConnection. execute opens the connection, sends the headers and
 * any POST body in 8 KB chunks with onDoing progress, reads the reply as UTF-8, and reports
 * success, body, error text and cookie to the listener. sendRequest runs execute on a new thread
 * for each request and posts the callbacks to the main looper, while sendRequestSync runs both on
 * the caller's thread. execute and the cancel methods share RUNNING: whoever removes a connection
 * from it first owns the outcome, so a cancelled request is disconnected and reports nothing.
 */
package genius.android.http;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Sends SBRequests with HttpURLConnection (which follows the JVM's proxy settings); sendRequest
 * works on its own thread and reports on the main thread.
 */
public class HttpWorkerUseXUtils implements SBHttpWorker {
    /**
     * 8 KB serves as both the upload chunk and the read buffer.
     */
    private static final int CHUNK = 8192;
    /** connections under way, with their request's flag */
    private static final Map<HttpURLConnection, String> RUNNING = new ConcurrentHashMap<HttpURLConnection, String>();

    @Override
    public void sendRequest(final SBRequest request, final SBRequest.NetAccessListener listener) {
        new Thread("SBRequest " + request.getFlag()) {
            @Override
            public void run() {
                execute(request, listener, true);
            }
        }.start();
    }

    @Override
    public void sendRequestSync(SBRequest request, SBRequest.NetAccessListener listener) {
        execute(request, listener, false);
    }

    /** a cancelled request reports nothing */
    @Override
    public void cancelByTag(String tag) {
        for (Map.Entry<HttpURLConnection, String> e : RUNNING.entrySet()) {
            // A non-null result from remove means this call took the connection, so only then is
            // it disconnected; if execute removed it first, the request has already finished.
            if (e.getValue().equals(tag) && RUNNING.remove(e.getKey()) != null) {
                e.getKey().disconnect();
            }
        }
    }

    @Override
    public void cancelAll() {
        for (HttpURLConnection c : RUNNING.keySet()) {
            if (RUNNING.remove(c) != null) {
                c.disconnect();
            }
        }
    }

    private void execute(final SBRequest request, final SBRequest.NetAccessListener listener, final boolean async) {
        HttpURLConnection c = null;
        boolean ok = false;
        String text = null;
        String error = "";
        String cookie = null;
        try {
            c = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // Registered before any bytes move, so a cancel during the upload or the read can find
            // it.
            RUNNING.put(c, String.valueOf(request.getFlag()));
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            if (request.isPost()) {
                final byte[] body = request.getBody();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", request.getBodyContentType());
                // Fixed-length mode sends the body as it is written, with its length known in
                // advance.
                c.setFixedLengthStreamingMode(body.length);
                OutputStream out = c.getOutputStream();
                for (int i = 0; i < body.length; i += CHUNK) {
                    final int done = Math.min(body.length, i + CHUNK);
                    out.write(body, i, done - i);
                    // Progress is reported after each chunk; e.g. a 20000-byte body gives
                    // onDoing(8192, 20000), (16384, 20000) and then (20000, 20000).
                    deliver(async, new Runnable() {
                        @Override
                        public void run() {
                            listener.onDoing(done, body.length);
                        }
                    });
                }
                out.close();
            }
            int code = c.getResponseCode();
            cookie = c.getHeaderField("Set-Cookie");
            // For codes 400 and above the body comes from the error stream; read turns a null
            // stream into "".
            text = read(code < 400 ? c.getInputStream() : c.getErrorStream());
            // Only 2xx counts as success; e.g. a 304 is read from the input stream but is reported
            // as a failure with "HTTP 304" and a null response.
            ok = code / 100 == 2;
            if (!ok) {
                error = "HTTP " + code;
            }
        } catch (IOException e) {
            // A disconnect from a cancel also lands here; the RUNNING check below keeps it from
            // being reported.
            error = e.toString();
        }
        // A failed remove means a cancel took the connection first, so nothing is reported. When c
        // is null because the connection could not be opened, the error is still reported.
        if (c != null && RUNNING.remove(c) == null) {
            return; // cancelled
        }
        final boolean success = ok;
        // The body is passed on only on success; on failure the listener gets null.
        final String response = ok ? text : null;
        final String problem = error;
        final String newCookie = cookie;
        deliver(async, new Runnable() {
            @Override
            public void run() {
                if (newCookie != null) {
                    listener.cookieComming(newCookie);
                }
                listener.onRequestFinished(success, response, problem, request.getFlag());
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[CHUNK];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    private static void deliver(boolean async, Runnable r) {
        if (async) {
            // A new Handler on the main looper each time, so callbacks run on the main thread in
            // the order they were posted.
            new Handler(Looper.getMainLooper()).post(r);
        } else {
            r.run();
        }
    }
}
