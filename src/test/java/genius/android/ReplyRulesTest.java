/*
 * Feeds hand-built reply bodies into three response adapters with no network and records what each
 * passes to onFinish. reply builds a body in one of three envelope shapes and finish hands it to
 * the matching adapter as a completed transfer; the array Rec captured is then compared field by
 * field. The other tests cover the base adapter's transport-level outcomes, the JSON helper
 * classes and signature selection.
 */
package genius.android;

import com.google.gson.annotations.Expose;

import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpCallbackAdapter;
import genius.android.http.HttpProblem;
import genius.android.http.SBRequest;
import genius.android.json.JsonUtils;
import genius.android.json.JsonUtilsUseFast;
import genius.android.json.JsonUtilsUseGson;
import genius.android.zzzzz.test.TestHttpCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.*;

/** The reply envelopes, BaseHttpCallback's outcomes and the JSON helpers' rules. */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

    public static class Bean {
        @Expose public String name;
        @Expose public int id;
    }

    /** records what onFinish got: success, problem, data, message */
    static class Rec extends BaseHttpCallback<Object> {
        /**
         * Volatile because onFinish may run on a thread other than the one polling got, as in
         * RequestTest's send loop.
         */
        volatile Object[] got;

        @Override
        public void onFinish(boolean success, HttpProblem problem, Object data, String msg) {
            got = new Object[]{success, problem, data, msg};
        }
    }

    /** 0: genius envelope (status 1 ok, dataValue); 1: test envelope (code 0 ok, result); 2: the app's (code 0 ok, data) */
    private Object[] reply(int kind, boolean ok, String data, Class<?> cls) {
        // Example: reply(0, false, null, cls) builds {"status":0,"message":"bad news"}, and
        // reply(2, true, "7", cls) builds {"code":0,"message":"bad news","data":7}; kinds 1 and 2
        // share one shape.
        String code = kind == 0 ? "\"status\":" + (ok ? 1 : 0) : "\"code\":" + (ok ? 0 : 1);
        String result = data == null ? "" : (kind == 0 ? ",\"dataValue\":" : ",\"data\":") + data;
        return finish(kind, "{" + code + ",\"message\":\"bad news\"" + result + "}", cls);
    }

    private Object[] finish(int kind, String body, Class<?> cls) {
        Rec rec = new Rec();
        // got is read right after onRequestFinished, so every adapter must call onFinish before
        // that call returns.
        SBRequest.NetAccessListener l = kind == 0 ? new HttpCallbackAdapter<Object>(rec, cls)
                : kind == 1 ? new TestHttpCallback<Object>(rec, cls) : new com.quasania.buyer.http.HttpCallbackAdapter<Object>(rec, cls);
        l.onRequestFinished(true, body, "", "f");
        return rec.got;
    }

    @Test
    public void theThreeEnvelopes() {
        for (int kind = 0; kind < 3; kind++) {
            Object[] r = reply(kind, true, "{\"name\":\"aa\",\"id\":7}", Bean.class);
            assertEquals(true, r[0]);
            assertEquals(7, ((Bean) r[2]).id);

            r = reply(kind, true, "[{\"name\":\"aa\"},{\"name\":\"bb\"}]", Bean.class);
            assertEquals("bb", ((List<Bean>) r[2]).get(1).name);

            assertEquals("hello", reply(kind, true, "\"hello\"", String.class)[2]);
            // Asked for a String, an object value comes back as its raw JSON text.
            assertEquals("{\"a\":1}", reply(kind, true, "{\"a\":1}", String.class)[2]);

            // An empty string counts as true for Boolean but is a data error for a bean.
            assertEquals(Boolean.TRUE, reply(kind, true, "\"\"", Boolean.class)[2]);
            r = reply(kind, true, "\"\"", Bean.class);
            assertEquals(HttpProblem.DATA_ERROR, r[1]);

            // An empty array is success with null data, not an empty list.
            r = reply(kind, true, "[]", Bean.class);
            assertEquals(true, r[0]);
            assertNull(r[2]);

            r = reply(kind, false, null, Bean.class);
            assertArrayEquals(new Object[]{false, HttpProblem.DATA_ERROR, null, "bad news"}, r);

            // Success without a data field is a data error whose message mentions result, for
            // every kind.
            r = reply(kind, true, null, Bean.class);
            assertEquals(HttpProblem.DATA_ERROR, r[1]);
            assertTrue(((String) r[3]).contains("result"));

            // a plain value, and a refusal without a message: each still has its outcome
            assertEquals(Boolean.TRUE, reply(kind, true, "true", Boolean.class)[2]);
            // A refusal that carries no message is still DATA_ERROR.
            r = finish(kind, kind == 0 ? "{\"status\":0}" : "{\"code\":1}", Bean.class);
            assertEquals(HttpProblem.DATA_ERROR, r[1]);
        }
    }

    @Test
    public void baseCallbackOutcomes() {
        Rec rec = new Rec();
        HttpCallbackAdapter<Object> a = new HttpCallbackAdapter<Object>(rec, Bean.class);
        // Outcomes decided before any envelope is read: no network, an HTML page in place of JSON,
        // and a failed transfer whose error text follows the colon.
        a.onNetOff();
        assertArrayEquals(new Object[]{false, HttpProblem.OFFLINE, null, "您的网络不给力"}, rec.got);

        a.onRequestFinished(true, "<!DOCTYPE html><html>wifi login</html>", "", "f");
        assertArrayEquals(new Object[]{false, HttpProblem.DATA_ERROR, null, "可能需要验证wifi用户密码"}, rec.got);

        a.onRequestFinished(false, null, "refused", "f");
        assertArrayEquals(new Object[]{false, HttpProblem.SERVER_ERROR, null, "您的网络不给力:refused"}, rec.got);
    }

    @Test
    public void jsonHelpers() {
        String one = "{\"name\":\"aa\",\"id\":1}";
        // A single object given to getBeanList comes back as a one-element list.
        assertEquals("aa", JsonUtilsUseGson.getBeanList(one, Bean.class).get(0).name);
        assertEquals(1, JsonUtilsUseGson.getBeanList(one, Bean.class).size());

        String keyed = "{\"1\":{\"name\":\"aa\",\"id\":1},\"2\":{\"name\":\"bb\",\"id\":2}}";
        // An object keyed by ids becomes the list of its values, here in key order 1 then 2.
        assertEquals(2, JsonUtils.getBeanListFromStrangJson_1(keyed, Bean.class).size());
        assertEquals("bb", JsonUtilsUseFast.getBeanListFromStrangJson_1(keyed, Bean.class).get(1).name);

        // Serialising null gives {} in all three helpers.
        assertEquals("{}", JsonUtils.toJson(null));
        assertEquals("{}", JsonUtilsUseFast.toJson(null));
        assertEquals("{}", JsonUtilsUseGson.toJson(null));
    }

    @Test
    public void signIsTheAppsOwnFirstSignature() {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        // Two signatures are installed; getSign returns the first one's hex string.
        org.robolectric.Shadows.shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("0a1b"), new android.content.pm.Signature("ffff")};
        assertEquals("0a1b", SignUtils.getSign());
    }
}
