/*
 * Sends real requests through both HTTP workers to an embedded JDK HttpServer on a free local
 * port, and checks both what the server received and what the callback reported. The handler
 * records path, sid header, content type and body of every hit and answers by path. send builds
 * each request, then steps the main looper until the Rec it was given holds a result. The cache
 * test uses the same server to see a list stored in Hawk, replayed at start, and served with no
 * request when stop is set.
 */
package genius.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import genius.android.ReplyRulesTest.Bean;
import genius.android.ReplyRulesTest.Rec;
import genius.android.hawk.Hawk;
import genius.android.http.BaseHttpCallbackConsiderCache;
import genius.android.http.HttpCallbackAdapter;
import genius.android.http.HttpProblem;
import genius.android.http.HttpWorkerUseVolly;
import genius.android.http.HttpWorkerUseXUtils;
import genius.android.http.SBHttpWorker;
import genius.android.http.SBRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** SBRequest over both workers against a local server, and the cached callback over Hawk. */
@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    private HttpServer server;
    private String base;
    /** per request: path, sid header, content type, body */
    private final List<String[]> hits = Collections.synchronizedList(new ArrayList<String[]>());

    @Before
    public void setUp() throws IOException {
        // SB and Hawk both get the application before any request or cache access.
        SB.init(RuntimeEnvironment.getApplication());
        Hawk.init(RuntimeEnvironment.getApplication());
        // Port 0 lets the OS pick a free port; base is built later from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                InputStream in = ex.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                // The body is read fully before the reply is sent.
                for (int b; (b = in.read()) != -1; ) body.write(b);
                String path = ex.getRequestURI().getPath();
                hits.add(new String[]{path, ex.getRequestHeaders().getFirst("sid"),
                        ex.getRequestHeaders().getFirst("Content-Type"), body.toString("UTF-8")});
                // /500 gets a non-JSON body with status 500, /list a two-item list envelope, and
                // every other path a string envelope holding ok.
                byte[] out = (path.equals("/500") ? "oops" : path.equals("/list")
                        ? "{\"status\":1,\"message\":\"\",\"dataValue\":[{\"name\":\"aa\"},{\"name\":\"bb\"}]}"
                        : "{\"status\":1,\"message\":\"\",\"dataValue\":\"ok\"}").getBytes("UTF-8");
                ex.sendResponseHeaders(path.equals("/500") ? 500 : 200, out.length);
                ex.getResponseBody().write(out);
                ex.close();
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private Object[] send(SBHttpWorker w, String path, File file, SBRequest.NetAccessListener l, Rec rec) throws Exception {
        // Each request posts a=1 and b=中 文 with sid header s1 and flag f; adding a file param
        // makes it an upload.
        SBRequest r = SBRequest.newInstance().header("sid", "s1").worker(w).flag("f").url(base + path)
                .method("post").param("a", "1").param("b", "中 文").callback(l);
        if (file != null) r.param("pic", file);
        r.go();
        // Up to 1000 rounds of 10 ms, about 10 s; idling the main looper delivers callbacks posted
        // there, and if none comes null is returned and the caller's asserts fail.
        for (int i = 0; i < 1000 && rec.got == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return rec.got;
    }

    private Object[] send(SBHttpWorker w, String path, File file) throws Exception {
        Rec rec = new Rec();
        return send(w, path, file, new HttpCallbackAdapter<Object>(rec, String.class), rec);
    }

    @Test
    public void bothWorkers() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x.txt");
        FileWriter fw = new FileWriter(f);
        fw.write("file body");
        fw.close();
        for (SBHttpWorker w : new SBHttpWorker[]{new HttpWorkerUseXUtils(), new HttpWorkerUseVolly()}) {
            int n = hits.size();
            assertArrayEquals(new Object[]{true, HttpProblem.OK, "ok", ""}, send(w, "/form", null));
            String[] h = hits.get(n);
            assertEquals("s1", h[1]);
            assertTrue(h[2].startsWith("application/x-www-form-urlencoded"));
            // The form body is UTF-8 percent-encoded with the space sent as +.
            assertEquals("a=1&b=%E4%B8%AD+%E6%96%87", h[3]);

            assertEquals(true, send(w, "/up", f)[0]);
            h = hits.get(n + 1);
            // Uploads are multipart: the text param appears raw in UTF-8, and the file part
            // carries its name and content.
            assertTrue(h[2].startsWith("multipart/form-data; boundary="));
            assertTrue(h[3].contains("name=\"b\"\r\n\r\n中 文\r\n"));
            assertTrue(h[3].contains("name=\"pic\"; filename=\"x.txt\""));
            assertTrue(h[3].contains("\r\n\r\nfile body\r\n"));

            // A 500 reply is a server error whose message includes the status code.
            Object[] r = send(w, "/500", null);
            assertEquals(HttpProblem.SERVER_ERROR, r[1]);
            assertTrue(((String) r[3]).contains("500"));
        }
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network neither worker reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        for (SBHttpWorker w : new SBHttpWorker[]{new HttpWorkerUseXUtils(), new HttpWorkerUseVolly()}) {
            assertEquals(HttpProblem.OFFLINE, send(w, "/form", null)[1]);
        }
        // Six hits are three per worker; the offline sends add none.
        assertEquals(6, hits.size());
    }

    /** the cached callback: stores a non-empty list, replays it at the next start, may stop there */
    static class Cached extends BaseHttpCallbackConsiderCache<Object> {
        final Rec rec = new Rec();
        /**
         * When true, a cache hit is expected to end the request with no network call.
         */
        final boolean stop;

        Cached(boolean stop) {
            this.stop = stop;
        }

        @Override
        public String getCacheKey() {
            return "beans";
        }

        @Override
        public boolean ifUseCacheAndStop() {
            return stop;
        }

        @Override
        public void onFinish(boolean success, HttpProblem problem, Object data, String msg) {
            // Hands the outcome to rec so tests read it from rec.got.
            rec.onFinish(success, problem, data, msg);
        }
    }

    @Test
    public void cacheOverHawk() throws Exception {
        SBHttpWorker w = new HttpWorkerUseXUtils();
        Cached c = new Cached(false);
        // A real /list request; the cached callback stores the non-empty list in Hawk under beans.
        send(w, "/list", null, new HttpCallbackAdapter<Object>(c, Bean.class), c.rec);
        List<Bean> stored = Hawk.get("beans");
        assertEquals("bb", stored.get(1).name);

        c = new Cached(false);
        // A fresh callback's onStart alone replays the stored list, before any request.
        c.onStart();
        assertEquals("aa", ((List<Bean>) c.rec.got[2]).get(0).name);

        // hits is cleared so any request sent with stop set would show up.
        hits.clear();
        c = new Cached(true);
        send(w, "/list", null, new HttpCallbackAdapter<Object>(c, Bean.class), c.rec);
        assertEquals(2, ((List<?>) c.rec.got[2]).size());
        // The 200 ms sleep gives a late request time to reach the server before hits is checked.
        Thread.sleep(200);
        assertTrue(hits.isEmpty());
    }
}
