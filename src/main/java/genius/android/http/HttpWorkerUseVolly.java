/*
 * An SBHttpWorker over Volley. Each SBRequest is wrapped in an SBVolleyRequest, which takes the
 * method, URL, headers and body from it, turns the response bytes into a UTF-8 string and reports
 * to the NetAccessListener with the request's flag. sendRequest adds to one shared RequestQueue
 * built on first use, while sendRequestSync skips the queue and runs the network call on the
 * caller's thread. Cancelling goes through the queue, so it reaches only requests added by
 * sendRequest.
 */
package genius.android.http;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Sends SBRequests through Volley (HurlStack, so the JVM's proxy settings apply); Volley reports
 * on the main thread.
 */
public class HttpWorkerUseVolly implements SBHttpWorker {
    private static RequestQueue queue;

    /** one queue for the app; requests are not cached */
    private static synchronized RequestQueue queue() {
        if (queue == null) {
            queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
            queue.start();
        }
        return queue;
    }

    @Override
    public void sendRequest(SBRequest request, SBRequest.NetAccessListener listener) {
        queue().add(new SBVolleyRequest(request, listener));
    }

    @Override
    public void sendRequestSync(SBRequest request, SBRequest.NetAccessListener listener) {
        SBVolleyRequest r = new SBVolleyRequest(request, listener);
        try {
            // Does on the caller's thread what the queue would do: perform, parse, deliver. A
            // status outside the 2xx range or a network failure comes out of performRequest as a
            // VolleyError and is sent to deliverError.
            r.deliverResponse(r.parseNetworkResponse(new BasicNetwork(new HurlStack()).performRequest(r)).result);
        } catch (VolleyError e) {
            r.deliverError(e);
        }
    }

    @Override
    public void cancelByTag(String tag) {
        queue().cancelAll(tag);
    }

    @Override
    public void cancelAll() {
        // A filter that accepts every request cancels everything in the queue.
        queue().cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return true;
            }
        });
    }

    private static class SBVolleyRequest extends Request<String> {
        private final SBRequest request;
        private final SBRequest.NetAccessListener listener;
        /**
         * volatile because parseNetworkResponse runs on a network thread while deliverResponse
         * runs on the main thread, so the cookie written in one is seen in the other.
         */
        private volatile String cookie;

        SBVolleyRequest(SBRequest request, SBRequest.NetAccessListener listener) {
            // No error listener is passed, since deliverError is overridden to report through the
            // NetAccessListener.
            super(request.isPost() ? Method.POST : Method.GET, request.getUrl(), null);
            this.request = request;
            this.listener = listener;
            // The tag is the request's flag, so cancelByTag matches it through Volley's equals
            // check.
            setTag(request.getFlag());
            setShouldCache(false);
            // no resend of a form on timeout
            setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
        }

        @Override
        public Map<String, String> getHeaders() {
            return request.getHeaders();
        }

        @Override
        public String getBodyContentType() {
            return request.getBodyContentType();
        }

        @Override
        public byte[] getBody() {
            try {
                return request.getBody();
            } catch (IOException e) {
                throw new RuntimeException(e); // Volley reports it as an error
            }
        }

        @Override
        public Response<String> parseNetworkResponse(NetworkResponse response) {
            // Saved here so that deliverResponse can pass the cookie to the listener before the
            // result.
            cookie = response.headers.get("Set-Cookie");
            try {
                // A null cache entry, matching setShouldCache(false).
                return Response.success(new String(response.data, "UTF-8"), null); // not cached
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void deliverResponse(String response) {
            if (cookie != null) {
                listener.cookieComming(cookie);
            }
            listener.onRequestFinished(true, response, "", request.getFlag());
        }

        @Override
        public void deliverError(VolleyError error) {
            // "HTTP 404" when the server answered with that status, otherwise the error's own
            // text, e.g. for a timeout.
            String problem = error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error);
            listener.onRequestFinished(false, null, problem, request.getFlag());
        }
    }
}
