/*
 * Robolectric tests that drive the consult, advanced consult and chat screens against a stub
 * server. Each test logs in a fresh user, opens the main menu and clicks through the screens. It
 * then checks both the UI and the state the server recorded: orders, relations and IM messages.
 * Asynchronous results are awaited through ok, which keeps idling the main looper until a
 * condition holds or 15 seconds of real time pass. Native graphics mode lets AppRun.shot save
 * screenshots along the way.
 */
package com.quasania.buyer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.*;
import android.widget.*;

import com.quasania.LocationUtils;
import com.quasania.buyer.chat.db.DBManager;
import com.quasania.buyer.ui.*;
import com.quasania.buyer.ui.order.OrderDetailActivity;
import com.quasania.model.buyer.SellerInfo;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.util.*;
import java.util.concurrent.Callable;

import genius.android.SBConfig;
import genius.android.widget.CircleProgressImageView;
import genius.android.widget.WheelView;
import stubserver.StubServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Consult, advanced consult, chat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultAndChatTest {
    /**
     * The helpers order, rel and send read and drive this server's state.
     */
    private final StubServer s = AppRun.server();

    @After
    public void end() {
        // Ends the IM client's poll and clears the location properties, so one test's location
        // cannot leak into the next.
        AppRun.end();
        for (String k : new String[]{"lat", "lng", "addr"}) System.clearProperty("stub.location." + k);
    }

    @Test
    public void consultMatchesAConsultantStoresItAndOpensTheChat() {
        // These properties set the location the consult sends; the expected order coordinates
        // below match them.
        System.setProperty("stub.location.lat", "31.23");
        System.setProperty("stub.location.lng", "121.47");
        System.setProperty("stub.location.addr", "上海市徐汇区漕溪北路88号");
        MainMenuActivity menu = menu("13822220001");
        // Sets the relation before consulting; after the match the final check expects it to read
        // 2.
        AppRun.post("customer/user/changerelation", "ryId=zxs1001&type=0");
        ScanningActivity scan = scan(menu);
        // Waits until the count label names two consultants being asked.
        ok(() -> t(scan, R.id.tv_num).contains("给2位"));
        AppRun.shot(scan, "consult-searching");
        ImageView head = ((CircleProgressImageView) scan.findViewById(R.id.iv_seller_head)).getImageView();
        // The match is complete once the result view shows and the ring's image has loaded.
        ok(() -> scan.findViewById(R.id.view_result).isShown() && head.getDrawable() != null);
        AppRun.shot(scan, "consult-matched");
        // The matched consultant is written to the local chat database under its id.
        assertEquals("林语", DBManager.getInstance(scan).getDaoSession().getUserInfosDao().load("zxs1001").getUsername());
        ok(scan::isFinishing);
        Intent chat = AppRun.nextIntent();
        assertEquals("zxs1001", chat.getData().getQueryParameter("targetId"));
        // Lets background posts finish before the order is read; lon is expected before lat.
        AppRun.run(1500);
        assertEquals("3|121.47|31.23|2", order("status", "lon", "lat") + "|" + rel("13822220001", "zxs1001"));
        AppRun.shot(open(chat), "consult-chat");
    }

    /**
     * Three rounds each start a consult and end it in a different way: back at once, back after
     * the search starts, or the advanced button. Each round must leave a new order with status 0.
     * Next, with both consultants offline, the all-busy dialog ends the search. Finally, an order
     * cancelled from outside ends it with a toast.
     */
    @Test
    public void backAllBusyAndAFailedPollEndTheSearch() {
        MainMenuActivity menu = menu("13822220004");
        for (int round = 0; round < 3; round++) {
            String before = order("orderNum");
            ScanningActivity scan;
            synchronized (s) { // the server waits: the order's number comes after the back (or 高级咨询)
                scan = scan(menu);
                if (round == 0) scan.onBackPressed();
                if (round == 2) scan.findViewById(R.id.tv_advance_scan).performClick();
            }
            if (round == 2) assertEquals(AdvanceScanActivity.class.getName(), AppRun.nextIntent().getComponent().getClassName());
            if (round == 1) {
                ok(() -> t(scan, R.id.tv_num).contains("给1位"));
                scan.onBackPressed();
            }
            assertTrue(scan.isFinishing());
            // Each round must produce a different order number, so a leftover order from the
            // previous round cannot pass.
            ok(() -> !order("orderNum").equals(before) && order("status").equals("0"));
        }
        // Both consultants offline gives the all-busy reply; the finally block restores them even
        // if an assertion fails.
        s.setOnline("zxs1001", false);
        s.setOnline("zxs1002", false);
        try {
            ScanningActivity scan = scan(menu);
            ok(() -> ShadowDialog.getLatestDialog() != null);
            View d = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals("所有咨询师都在忙碌中", t(d, cn.pedant.SweetAlert.R.id.content_text));
            d.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
            ok(scan::isFinishing);
            // The all-busy order is expected with status 8 and zero coordinates.
            assertEquals("8|0.0|0.0", order("status", "lon", "lat"));
        } finally {
            s.setOnline("zxs1001", true);
            s.setOnline("zxs1002", true);
        }
        ScanningActivity scan = scan(menu);
        ok(() -> t(scan, R.id.tv_num).contains("给1位"));
        // The order is cancelled on the server while the screen is still searching; the screen
        // must close and toast a network error.
        AppRun.post("customer/order/CancelOrderH", "orderNum=" + order("orderNum"));
        ok(scan::isFinishing);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationUtilsMeasuresAndGeocodesBothWaysThroughTheStandIn() {
        // Each callback result, success or failure, is appended as one string, so the order of the
        // three lookups is checked at once.
        var got = new ArrayList<String>();
        var cb = new LocationUtils.OnLocationCallback() {
            public void onOK(double lat, double lnt, String addr) {
                got.add(String.format("%.3f,%.3f,%s", lat, lnt, addr));
            }

            public void onFuck(String reason) {
                got.add(reason);
            }
        };
        LocationUtils.getLocation(31.23, 121.47, cb);
        // Each lookup answers on another thread; run gives it real time and drains the callback it
        // posts.
        AppRun.run(100);
        LocationUtils.getLocation("春熙路", cb);
        AppRun.run(100);
        LocationUtils.getLocation("火星基地", cb); // no such place
        AppRun.run(100);
        assertEquals("[31.230,121.470,上海市黄浦区人民大道人民广场, 30.663,104.087,四川省成都市锦江区春熙路, 搜索无结果]", got.toString());
        // Three distances are checked to two decimals: two city points, a short diagonal across
        // the origin, and one degree from the origin, which gives 111.32, a degree of arc in
        // kilometres.
        assertEquals("1069.36|157.43|111.32", String.format("%.2f|%.2f|%.2f", LocationUtils.getDistance(116.4039, 39.9151,
                121.4802, 31.2364), LocationUtils.getDistance(-0.5, -0.5, 0.5, 0.5), LocationUtils.getDistance(0, 0, 1, 0)));
    }

    @Test
    public void advancedConsultSendsSexAgeAndTheChosenTags() {
        MainMenuActivity menu = menu("13822220006");
        UserInfoModel u = UserInfoModel.currentUser();
        // The advanced form is expected to open at age 18 even though the saved profile age is 61.
        u.age = "61";
        u.save();
        ScanningActivity scan = scan(menu);
        ok(() -> t(scan, R.id.tv_num).contains("给1位"));
        scan.findViewById(R.id.tv_advance_scan).performClick();
        ok(() -> order("status").equals("0"));
        AdvanceScanActivity adv = AppRun.next();
        assertEquals("18|女", t(adv, R.id.tv_age, R.id.tv_sex));
        adv.findViewById(R.id.tv_submit).performClick();
        // Submitting with no tag chosen is refused with a toast, and the form stays open.
        assertEquals("请选择您期待的整容项目", ShadowToast.getTextOfLatestToast());
        // Wheel rows 7 and 1 give age 25 and the second sex option.
        pick(adv, R.id.tv_age, 7);
        pick(adv, R.id.tv_sex, 1);
        assertEquals("25|男", t(adv, R.id.tv_age, R.id.tv_sex));
        ViewGroup tags = (ViewGroup) adv.findViewById(R.id.fl_tags);
        // Tag 1 is clicked twice, which toggles it off, so only tags 0 and 2 are sent; a chosen
        // tag's text turns white.
        for (int i : new int[]{0, 2, 1, 1}) tags.getChildAt(i).findViewById(R.id.tv_tag).performClick();
        assertEquals(Color.WHITE, ((TextView) tags.getChildAt(2).findViewById(R.id.tv_tag)).getCurrentTextColor());
        AppRun.shot(adv, "advanced-consult");
        adv.findViewById(R.id.tv_submit).performClick();
        assertTrue(adv.isFinishing());
        ScanningActivity scan2 = AppRun.next();
        // The order from the new search carries the chosen tags, sex and age.
        ok(() -> order("tags", "sex", "age").equals("双眼皮,玻尿酸|男|25"));
        scan2.onBackPressed();
    }

    @Test
    public void eachKindFromTheConsultantShowsThroughItsProvider() {
        MainMenuActivity menu = menu("13822220008");
        String me = UserInfoModel.currentUser().ryId, tk = s.consultantToken("zxs1002");
        // A text typed and sent from the chat screen must reach the consultant's pull queue.
        Activity conv = chat(menu, "zxs1002");
        ((TextView) conv.findViewById(io.rong.imkit.R.id.rc_edit_text)).setText("hello");
        conv.findViewById(io.rong.imkit.R.id.rc_send_toggle).performClick();
        ok(() -> s.imPull(tk, 0).toString().contains("hello"));
        // A 50-character description; the order card is expected to show its first 40 characters
        // followed by an ellipsis.
        String desc = "0123456789".repeat(5);
        // Nine messages from the consultant, one per kind, plus the user's own text, give the ten
        // rows awaited below.
        send(tk, me, "RC:TxtMsg", "{'content':'hi'}", "app:askspecial", "{}", "app:ordercard", "{'mainTitle':'order',"
                        + "'subTitle':'name','amount':'2900','image':'http://img.service.example/p.png','desc':'" + desc + "'}",
                "app:projectcard", "{'subTitle':'project','amount':'2800'}", "app:askevaluate", "{}",
                "app:card", "{'mainTitle':'card','desc':'text'}", "app:orderstatus", "{'orderNum':'100003','orderStatus':'300'}",
                "app:order", "{'orderNum':'H9','orderStatus':'1',"
                        + "'userId':'u','portraiUri':'','createTime':'0','isForced':'0','age':'25','sex':'f'}", "RC:ImgMsg", "{'imageUri':'http://img.service.example/i.png'}");
        ListView lv = (ListView) conv.findViewById(io.rong.imkit.R.id.rc_list);
        ok(() -> lv.getAdapter().getCount() == 10);
        View order = row(lv, 3);
        // Rows are read in arrival order, each through the ids of its own card layout.
        assertEquals("hello|hi|加为专属|order|name|" + desc.substring(0, 40) + "...|￥2900|project|￥2800|去评价|card|text"
                        + "|100003|300|自定义消息：抢单消息", ((TextView) row(lv, 0)).getText() + "|" + ((TextView) row(lv, 1)).getText()
                        + "|" + t(row(lv, 2), R.id.tv_add_special) + "|" + t(order, R.id.tv_label, R.id.tv_name, R.id.tv_desc, R.id.tv_amount)
                        + "|" + t(row(lv, 4), R.id.tv_name, R.id.tv_amount) + "|" + t(row(lv, 5), R.id.tv_evaluate)
                        + "|" + t(row(lv, 6), R.id.tv_label, R.id.tv_desc) + "|" + t(row(lv, 7), R.id.tv_orderNum, R.id.tv_orderStatus)
                        + "|" + t(row(lv, 8), io.rong.imkit.R.id.rc_msg));
        // The amount text must carry exactly one ImageSpan within characters 1 to 5.
        assertEquals(1, ((Spanned) ((TextView) order.findViewById(R.id.tv_amount)).getText()).getSpans(1, 5, ImageSpan.class).length);
        com.quasania.message.PreOrderMessage pre = (com.quasania.message.PreOrderMessage) ((io.rong.imlib.model.Message) lv.getAdapter().getItem(8)).getContent();
        assertEquals("null|0|25|f", pre.tags + "|" + pre.createTime + "|" + pre.age + "|" + pre.sex); // its tags were null
        ImageView img = (ImageView) row(lv, 9).findViewById(R.id.rc_img), cover = (ImageView) order.findViewById(R.id.iv_cover);
        ok(() -> img.getDrawable() != null && cover.getDrawable() != null);
        // Screenshots are taken at rows 2 and 6: i starts at 2 and steps by 4 while below 10.
        for (int i = 2; i < 10; i += 4) {
            lv.setSelection(i);
            AppRun.run(300);
            AppRun.shot(conv, "chat-" + i);
        }
    }

    @Test
    public void tapsTheEndOfChatQuestionUnreadCountAndOrderStatusCards() {
        MainMenuActivity menu = menu("13822220009");
        String me = UserInfoModel.currentUser().ryId, tk = s.consultantToken("zxs1001");
        AppRun.post("customer/user/changerelation", "ryId=zxs1001&type=0");
        Activity conv = chat(menu, "zxs1001");
        send(tk, me, "app:askspecial", "{}", "app:askspecial", "{}", "app:ordercard", "{'orderNum':'100007'}",
                "app:projectcard", "{'projectId':'101'}", "app:askevaluate", "{}");
        ListView lv = (ListView) conv.findViewById(io.rong.imkit.R.id.rc_list);
        ok(() -> lv.getAdapter().getCount() == 5);
        // Two ask-special cards: tapping one must relabel both, and the relation becomes 1.
        View a = row(lv, 0), b = row(lv, 1);
        a.findViewById(R.id.tv_add_special).performClick();
        ok(() -> t(b, R.id.tv_add_special).equals("已为专属"));
        assertEquals("已为专属|1", t(a, R.id.tv_add_special) + "|" + rel("13822220009", "zxs1001"));
        // Item clicks on the order and project cards must start screens that carry the card's
        // orderNum or projectId.
        lv.performItemClick(lv.getAdapter().getView(2, null, lv), 2, 2);
        assertEquals("100007", AppRun.nextIntent().getStringExtra("orderNum"));
        lv.performItemClick(lv.getAdapter().getView(3, null, lv), 3, 3);
        assertEquals("101", AppRun.nextIntent().getStringExtra("projectId"));
        row(lv, 4).findViewById(R.id.tv_evaluate).performClick();
        assertEquals("zxs1001", ((SellerInfo) AppRun.nextIntent().getSerializableExtra("seller")).ryId);
        ViewGroup bar = (ViewGroup) conv.findViewById(R.id.titlebar);
        // Clicking the bar's last child must start a screen for this consultant.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals("zxs1001", AppRun.nextIntent().getStringExtra("sellerId"));
        AppRun.post("customer/user/changerelation", "ryId=zxs1002&type=0");
        // Leaving a chat opened from consult asks by dialog: item 2 keeps the chat open, items 1
        // and 0 close it, and only item 0 sets the relation to 1.
        for (int which : new int[]{2, 1, 0}) {
            SBConfig.getInstance().put("isFromConsult", true);
            Activity c = chat(menu, "zxs1002");
            c.findViewById(R.id.left_btn).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
            ok(() -> which == 2 || c.isFinishing());
            assertEquals((which != 2) + "|" + (which == 0 ? "1" : "null"), c.isFinishing() + "|" + rel("13822220009", "zxs1002"));
        }
        menu.findViewById(R.id.rl_menu_sellers).performClick();
        AppRun.next();
        // Unread counts are cleared, so the badge shows exactly the one new message; the log must
        // record its arrival once.
        IMUnreadMsg.clearAll();
        send(tk, me, "RC:TxtMsg", "{'content':'hi'}");
        ok(() -> t(menu, R.id.tv_menu_unread).equals("1"));
        assertEquals(1, ShadowLog.getLogsForTag("SBLog").stream().filter(l -> l.msg.contains("收到消息")).count());
        chat(menu, "zxs1001");
        String num = ((List<?>) s.user("13822220009").get("orderNums")).get(0).toString();
        OrderDetailActivity.start(menu, num);
        Activity detail = AppRun.next();
        ok(() -> detail.findViewById(R.id.btn_button).isShown());
        detail.findViewById(R.id.btn_button).performClick();
        // The single quotes are swapped for double quotes before matching against the pulled JSON.
        String card = "objectName=app:orderstatus, content={'title':'来自林语的订单','orderNum':'" + num + "','orderStatus':'200'}";
        ok(() -> s.imPull(tk, 0).toString().contains(card.replace('\'', '"')));
    }

    /**
     * Logs in, starts the menu as the app would and runs one second so its startup requests
     * settle.
     */
    private MainMenuActivity menu(String phone) {
        AppRun.login(phone);
        MainMenuActivity.start(RuntimeEnvironment.getApplication(), false);
        MainMenuActivity m = AppRun.next();
        AppRun.run(1000);
        return m;
    }

    /**
     * Clicking consult starts the scanning screen; AppRun.next opens it from the recorded intent.
     */
    private static ScanningActivity scan(MainMenuActivity menu) {
        menu.findViewById(R.id.tv_menu_consult).performClick();
        return AppRun.next();
    }

    // resolves a rong:// intent as the system does
    private static <T extends Activity> T open(Intent i) {
        i.setComponent(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0).activityInfo.getComponentName());
        return AppRun.open(i);
    }

    /**
     * Runs 300 ms after opening so the chat's first load lands before a test reads it.
     */
    private static Activity chat(Activity from, String ryId) {
        UIMgmr.startChat(from, ryId, "聊天");
        Activity a = open(AppRun.nextIntent());
        AppRun.run(300);
        return a;
    }

    // kinds and contents in pairs (' for ")
    private void send(String token, String to, String... kinds) {
        // An odd count would leave the last kind without its content and fail on the index.
        for (int i = 0; i < kinds.length; i += 2) s.imSend(token, to, kinds[i], kinds[i + 1].replace('\'', '"'));
    }

    private static View row(ListView lv, int i) {
        // Takes a fresh row from the adapter and unwraps it to its first child, the card's own
        // view.
        return ((ViewGroup) lv.getAdapter().getView(i, null, lv)).getChildAt(0);
    }

    private String rel(String phone, String ryId) {
        // String.valueOf turns a missing relation into "null", which the tests compare against.
        return String.valueOf(((Map<?, ?>) s.user(phone).get("relations")).get(ryId));
    }

    private String order(String... keys) {
        // With no consult order yet, an empty map makes every key read null instead of throwing.
        Map<String, String> o = Objects.requireNonNullElse(s.lastConsultOrder(), Map.of());
        return String.join("|", Arrays.stream(keys).map(o::get).toArray(String[]::new));
    }

    private static String t(Object in, int... ids) {
        // Accepts an Activity, whose decor view is searched, or a View; the texts of the given ids
        // are joined with |.
        View v = in instanceof Activity ? ((Activity) in).getWindow().getDecorView() : (View) in;
        return String.join("|", Arrays.stream(ids).mapToObj(id -> ((TextView) v.findViewById(id)).getText()).toArray(CharSequence[]::new));
    }

    /**
     * Fails the test if the condition does not come true within AppRun.until's 15-second real-time
     * limit.
     */
    private static void ok(Callable<Boolean> c) {
        assertTrue(AppRun.until(c));
    }

    /**
     * Opens the field's popup, moves its wheel to the row, which reports it at once, and confirms
     * with the finish button.
     */
    private static void pick(Activity a, int field, int row) {
        a.findViewById(field).performClick();
        View root = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) root.findViewById(R.id.wheel_view_wv)).setSeletion(row);
        root.findViewById(R.id.tv_finish_age).performClick();
    }
}
