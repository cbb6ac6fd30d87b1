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

/** J22: the two reply envelopes, BaseHttpCallback's outcomes and the JSON helpers' rules. */
@RunWith(RobolectricTestRunner.class)
public class ReplyRulesTest {

    public static class Bean {
        @Expose public String name;
        @Expose public int id;
    }

    /** records what onFinish got: success, problem, data, message */
    static class Rec extends BaseHttpCallback<Object> {
        volatile Object[] got;

        @Override
        public void onFinish(boolean success, HttpProblem problem, Object data, String msg) {
            got = new Object[]{success, problem, data, msg};
        }
    }

    /** genius envelope: status 1 ok, dataValue; test envelope: code 0 ok, result */
    private Object[] reply(boolean genius, boolean ok, String data, Class<?> cls) {
        Rec rec = new Rec();
        SBRequest.NetAccessListener l = genius ? new HttpCallbackAdapter<Object>(rec, cls) : new TestHttpCallback<Object>(rec, cls);
        String code = genius ? "\"status\":" + (ok ? 1 : 0) : "\"code\":" + (ok ? 0 : 1);
        String result = data == null ? "" : (genius ? ",\"dataValue\":" : ",\"result\":") + data;
        l.onRequestFinished(true, "{" + code + ",\"message\":\"bad news\"" + result + "}", "", "f");
        return rec.got;
    }

    @Test
    public void bothEnvelopes() {
        for (boolean genius : new boolean[]{true, false}) {
            Object[] r = reply(genius, true, "{\"name\":\"aa\",\"id\":7}", Bean.class);
            assertEquals(true, r[0]);
            assertEquals(7, ((Bean) r[2]).id);

            r = reply(genius, true, "[{\"name\":\"aa\"},{\"name\":\"bb\"}]", Bean.class);
            assertEquals("bb", ((List<Bean>) r[2]).get(1).name);

            assertEquals("hello", reply(genius, true, "\"hello\"", String.class)[2]);
            assertEquals("{\"a\":1}", reply(genius, true, "{\"a\":1}", String.class)[2]);

            assertEquals(Boolean.TRUE, reply(genius, true, "\"\"", Boolean.class)[2]);
            r = reply(genius, true, "\"\"", Bean.class);
            assertEquals(HttpProblem.DATA_ERROR, r[1]);

            r = reply(genius, true, "[]", Bean.class);
            assertEquals(true, r[0]);
            assertNull(r[2]);

            r = reply(genius, false, null, Bean.class);
            assertArrayEquals(new Object[]{false, HttpProblem.DATA_ERROR, null, "bad news"}, r);

            r = reply(genius, true, null, Bean.class);
            assertEquals(HttpProblem.DATA_ERROR, r[1]);
            assertTrue(((String) r[3]).contains("result"));
        }
    }

    @Test
    public void baseCallbackOutcomes() {
        Rec rec = new Rec();
        HttpCallbackAdapter<Object> a = new HttpCallbackAdapter<Object>(rec, Bean.class);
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
        assertEquals("aa", JsonUtilsUseGson.getBeanList(one, Bean.class).get(0).name);
        assertEquals(1, JsonUtilsUseGson.getBeanList(one, Bean.class).size());

        String keyed = "{\"1\":{\"name\":\"aa\",\"id\":1},\"2\":{\"name\":\"bb\",\"id\":2}}";
        assertEquals(2, JsonUtils.getBeanListFromStrangJson_1(keyed, Bean.class).size());
        assertEquals("bb", JsonUtilsUseFast.getBeanListFromStrangJson_1(keyed, Bean.class).get(1).name);

        assertEquals("{}", JsonUtils.toJson(null));
        assertEquals("{}", JsonUtilsUseFast.toJson(null));
        assertEquals("{}", JsonUtilsUseGson.toJson(null));
    }

    @Test
    public void signIsTheAppsOwnFirstSignature() {
        android.content.Context c = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(c.getPackageManager()).getInternalMutablePackageInfo(c.getPackageName()).signatures =
                new android.content.pm.Signature[]{new android.content.pm.Signature("0a1b"), new android.content.pm.Signature("ffff")};
        assertEquals("0a1b", SignUtils.getSign());
    }
}
