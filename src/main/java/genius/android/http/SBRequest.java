package genius.android.http;

import genius.android.SB;
import genius.android.http.utils.NetUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One HTTP request, built by chained calls and sent by its worker:
 * SBRequest.newInstance().url(..).method("post").param(..).worker(..).callback(..).go()
 */
public class SBRequest {
    /**
     * Insertion order is kept, so headers, params and parts go out in the order they were added. A
     * repeated key replaces its value but keeps its first position.
     */
    private final Map<String, String> headers = new LinkedHashMap<String, String>();
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    private final Map<String, File> files = new LinkedHashMap<String, File>();
    /**
     * The body parts are split on this boundary, and getBodyContentType names it in the header, so
     * both must use this one value. nanoTime makes it differ from one request to the next.
     */
    private final String boundary = "----SBRequestBoundary" + System.nanoTime();
    private SBHttpWorker worker;
    private String flag;
    private String url;
    private String method;
    private NetAccessListener callback;

    public static SBRequest newInstance() {
        return new SBRequest();
    }

    public SBRequest header(String key, String value) {
        headers.put(key, value);
        return this;
    }

    public SBRequest worker(SBHttpWorker worker) {
        this.worker = worker;
        return this;
    }

    /** names the request in logs and callbacks; the workers also cancel by it */
    public SBRequest flag(String flag) {
        this.flag = flag;
        return this;
    }

    public SBRequest url(String url) {
        this.url = url;
        return this;
    }

    /** "post" or "get" */
    public SBRequest method(String method) {
        this.method = method;
        return this;
    }

    public SBRequest param(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** a file makes the body multipart/form-data */
    public SBRequest param(String key, File file) {
        files.put(key, file);
        return this;
    }

    public SBRequest callback(NetAccessListener callback) {
        this.callback = callback;
        return this;
    }

    /** Offline: onNetOff. Otherwise onRequestStart, and the worker sends it unless that said false. */
    public void go() {
        // This check runs before onRequestStart, so an offline request reaches neither
        // onRequestStart nor the worker.
        if (!NetUtils.isConnected(SB.context)) {
            callback.onNetOff();
            return;
        }
        if (!callback.onRequestStart(flag)) {
            return;
        }
        worker.sendRequest(this, callback);
    }

    // for the workers

    String getFlag() {
        return flag;
    }

    Map<String, String> getHeaders() {
        return headers;
    }

    boolean isPost() {
        return "post".equalsIgnoreCase(method);
    }

    /** the url, with the params as its query for a GET */
    String getUrl() {
        if (isPost() || params.isEmpty()) {
            return url;
        }
        // Uses & when the url already has a query. Example: url "a?x=1" with param y=2 gives
        // "a?x=1&y=2".
        return url + (url.contains("?") ? "&" : "?") + form();
    }

    /**
     * This must agree with getBody: adding any file switches both the header and the body to
     * multipart.
     */
    String getBodyContentType() {
        return files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                : "multipart/form-data; boundary=" + boundary;
    }

    /**
     * Without files, the body is the same urlencoded form a GET would put in its query. With
     * files, the body holds each text param as a part, then each file as a part named by its file
     * name, then the closing boundary with its trailing "--".
     */
    byte[] getBody() throws IOException {
        if (files.isEmpty()) {
            return form().getBytes("UTF-8");
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> p : params.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + p.getKey()
                    + "\"\r\n\r\n" + p.getValue() + "\r\n").getBytes("UTF-8"));
        }
        for (Map.Entry<String, File> f : files.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey()
                    + "\"; filename=\"" + f.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
            // Each file is read whole into memory, so the body's size is the sum of the files plus
            // the part headers.
            InputStream in = new FileInputStream(f.getValue());
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            in.close();
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        return out.toByteArray();
    }

    private String form() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> p : params.entrySet()) {
                // Adds & only between pairs, so no params gives an empty string.
                if (sb.length() > 0) sb.append('&');
                sb.append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            throw new RuntimeException(e); // UTF-8 is always there
        }
        return sb.toString();
    }

    /** What a worker reports, on the main thread when it sends in the background. */
    public interface NetAccessListener {
        void onNetOff();

        /** false: the request is not sent */
        boolean onRequestStart(String flag);

        /** success: the body of a 2xx reply; otherwise error says what went wrong */
        void onRequestFinished(boolean success, String response, String error, String flag);

        void onDoing(int current, int total);

        void cookieComming(String newCookie);
    }
}
