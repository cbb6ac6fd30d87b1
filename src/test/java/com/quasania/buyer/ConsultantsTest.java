package com.quasania.buyer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasania.buyer.ui.ConversationListActivity;
import com.quasania.buyer.ui.EvaluateActivity;
import com.quasania.buyer.ui.MainMenuActivity;
import com.quasania.buyer.ui.SearchSellerActivity;
import com.quasania.buyer.ui.SellerInfoActivity;
import com.quasania.buyer.ui.SellerInfoFragment;
import com.quasania.buyer.ui.X5WebViewlActivity;
import com.quasania.buyer.model.SellerDetail;

import genius.android.SBConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** My consultants, finding one by phone, one's details, evaluating one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConsultantsTest {

    @After
    public void end() {
        AppRun.end();
    }

    /** Clicks the title-bar button that reads word. */
    static void tap(Activity a, String word) {
        // Matching is on text content, and the parent of the first match is clicked because the
        // label sits inside the clickable button. If no view shows that word, out.get(0) throws
        // IndexOutOfBoundsException.
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, word, View.FIND_VIEWS_WITH_TEXT);
        ((View) out.get(0).getParent()).performClick();
    }

    /** Opens a chat the way the system resolves the IM kit's rong:// intent. */
    static Activity chat(Intent i) {
        i.setComponent(i.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        return AppRun.open(i);
    }

    static Activity chatWith(String ryId) {
        // targetId is added to the URI without encoding, so a ryId must contain only plain
        // URI-safe characters.
        return chat(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.quasania.buyer/conversation/private?targetId=" + ryId)));
    }

    /** A finger's tap on the given star. */
    static void rate(RatingBar bar, int star) {
        // x is the centre of the chosen star within the padded content area. For example, with
        // width 500, no padding and star 3: 500 * 2.5 / 5 = 250. Star 1 gives 50.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * (star - 0.5f) / 5;
        long t = SystemClock.uptimeMillis();
        // DOWN and UP land on the same x at half the bar's height, 50 ms apart, so the bar reads a
        // tap rather than a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void search(Activity a, String phone) {
        ((EditText) a.findViewById(R.id.et_keyword)).setText(phone);
        a.findViewById(R.id.tv_search).performClick();
        // Each search gets 1000 ms of AppRun.run before the caller checks the screen.
        AppRun.run(1000);
    }

    static String relation(String phone, String ryId) {
        // Concatenating with "" turns a missing relation into the string "null", which the tests
        // compare against.
        return ((Map<?, ?>) AppRun.server().user(phone).get("relations")).get(ryId) + "";
    }

    @Test
    public void myConsultantsListChatPageAndSearch() {
        AppRun.server();
        AppRun.login("13811119001");
        // Seeds two type-1 relations so that the list holds exactly these two consultants, in this
        // order.
        AppRun.post("customer/user/changerelation", "ryId=zxs1002&type=1");
        AppRun.post("customer/user/changerelation", "ryId=zxs1004&type=1");
        Robolectric.setupActivity(MainMenuActivity.class).findViewById(R.id.rl_menu_sellers).performClick();
        ConversationListActivity a = AppRun.next();
        AppRun.run(1500);
        AppRun.shot(a, "consultants-list");
        ListView lv = a.findViewById(R.id.lv_list);
        assertEquals(2, lv.getChildCount());
        assertEquals("陈默    zxs1002", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("周小安    zxs1004", ((TextView) lv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        // The same ids are also saved under the SBConfig key "specials", in list order.
        assertEquals(Arrays.asList("zxs1002", "zxs1004"), SBConfig.getList("specials", String.class));

        lv.getChildAt(1).findViewById(R.id.tv_send_msg).performClick();
        Activity chat = chat(AppRun.nextIntent());
        AppRun.shot(chat, "consultants-chat");
        assertEquals("zxs1004", chat.getIntent().getData().getQueryParameter("targetId"));
        assertEquals("周小安", chat.getIntent().getData().getQueryParameter("title"));

        // Tapping the row body, rather than the message button, opens the web page built from this
        // consultant's seller-info URL.
        lv.getChildAt(0).findViewById(R.id.container).performClick();
        X5WebViewlActivity page = AppRun.next();
        AppRun.shot(page, "consultants-page");
        assertEquals(Urls.getSellerInfoUrl("zxs1002"), shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        tap(a, "搜索");
        assertEquals(SearchSellerActivity.class.getName(), AppRun.nextIntent().getComponent().getClassName());
    }

    @Test
    public void userWithoutSpecialsSeesAnEmptyList() {
        AppRun.server();
        AppRun.login("13811119005");
        // The controller is kept so the activity can later be driven through pause, stop and
        // destroy.
        var c = Robolectric.buildActivity(ConversationListActivity.class).setup();
        ConversationListActivity a = c.get();
        AppRun.run(1500);
        AppRun.shot(a, "consultants-empty");
        assertEquals(0, ((ListView) a.findViewById(R.id.lv_list)).getAdapter().getCount());
        // A user without specials leaves the key unset, so the call returns null rather than an
        // empty list.
        assertNull(SBConfig.getList("specials", String.class));
        c.pause().stop().destroy();
        // After destroy the activity must no longer be registered on the IM event bus.
        assertFalse(io.rong.imkit.RongContext.getInstance().getEventBus().isRegistered(a));
    }

    @Test
    public void findByPhoneThenChat() {
        AppRun.server();
        AppRun.login("13811119002");
        Activity a = Robolectric.setupActivity(SearchSellerActivity.class);
        // A whitespace-only keyword is rejected with a toast: no prompt is shown and no progress
        // dialog opens.
        search(a, "  ");
        assertEquals("请输入关键词", ShadowToast.getTextOfLatestToast());
        assertFalse(((TextView) a.findViewById(R.id.tv_prompt)).isShown());
        assertNull(ShadowDialog.getLatestDialog());

        search(a, "13900000099");
        AppRun.shot(a, "search-unknown");
        TextView prompt = a.findViewById(R.id.tv_prompt);
        assertEquals("未能查到此号码对应的咨询师信息\n请确认手机号码后重试", prompt.getText().toString());
        // An unknown number shows the prompt in this colour and hides the result block.
        assertEquals(Color.parseColor("#ff8d84"), prompt.getCurrentTextColor());
        assertFalse(a.findViewById(R.id.ll_result).isShown());

        search(a, "13900000005");
        AppRun.shot(a, "search-found");
        assertTrue(a.findViewById(R.id.ll_result).isShown());
        // The dialog shown while searching must be dismissed once the result arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prompt.isShown());
        assertEquals("吴桐", text(a, R.id.tv_seller_name));
        assertEquals("北京京美整形美容医院", text(a, R.id.tv_seller_hospital));
        assertEquals("身材管理，安全第一", text(a, R.id.tv_desc));
        assertEquals(4, ((RatingBar) a.findViewById(R.id.rating)).getProgress());
        // A found seller's details can also be fetched by ryId through SellerMgmr.
        assertEquals("zxs1005", SellerMgmr.getSellerDetail("zxs1005").ryId);

        // Before submit there is no relation. Submitting stores type "2" and fires a chat intent.
        assertEquals("null", relation("13811119002", "zxs1005"));
        a.findViewById(R.id.tv_submit).performClick();
        AppRun.run(1000);
        assertEquals("2", relation("13811119002", "zxs1005"));
        AppRun.shot(chat(AppRun.nextIntent()), "search-chat");

        // Every later searchconsult reply has its level digits blanked, so the same search yields
        // a seller with an empty level and a rating of 0.
        AppRun.server().editReplies("searchconsult", r -> r.replaceAll("\"level\":\"\\d+\"", "\"level\":\"\""));
        search(a, "13900000005"); // a consultant without a level
        assertEquals(0, ((RatingBar) a.findViewById(R.id.rating)).getProgress());
    }

    @Test
    public void detailsFromTheChatThenChat() {
        AppRun.server();
        AppRun.login("13811119003");
        // Starts inside the chat; its "详情" title button opens the seller info screen for the
        // chat's target.
        Activity c = chatWith("zxs1005");
        tap(c, "详情");
        SellerInfoActivity a = AppRun.next();
        AppRun.run(1500);
        AppRun.shot(a, "consultant-info");
        assertTrue(a.findViewById(R.id.fl_fragment_container).isShown());
        assertEquals("吴桐", text(a, R.id.tv_seller_name));
        assertEquals("身材管理，安全第一", text(a, R.id.tv_desc));
        a.findViewById(R.id.tv_submit).performClick();
        AppRun.run(1000);
        assertEquals("2", relation("13811119003", "zxs1005"));
        assertEquals("zxs1005", AppRun.nextIntent().getData().getQueryParameter("targetId"));
    }

    @Test
    public void refusesNoIdAndLowLevelAndToastsAnUnknownId() {
        AppRun.server();
        AppRun.login("13811119006");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SellerInfoActivity.class);
        // An id the server does not know gives a toast, and the fragment container stays hidden.
        SellerInfoActivity a = AppRun.open(i.putExtra("sellerId", "nobody"));
        AppRun.run(1500);
        AppRun.shot(a, "consultant-unknown");
        assertEquals("该咨询师不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(a.findViewById(R.id.fl_fragment_container).isShown());

        // The same Intent is reused, and putExtra replaces the previous sellerId.
        a = AppRun.open(i.putExtra("sellerId", "zxs1004"));
        AppRun.run(1500);
        a.findViewById(R.id.tv_submit).performClick();
        // Submitting for a seller of level 2 is refused with a toast that names the level.
        assertEquals("该咨询师等级为2, 无法提供服务", ShadowToast.getTextOfLatestToast());

        SellerDetail noId = new SellerDetail();
        noId.level = "5";
        ((SellerInfoFragment) a.getSupportFragmentManager().findFragmentById(R.id.fragment1)).refreshSellerInfo(noId);
        a.findViewById(R.id.tv_submit).performClick();
        AppRun.run(500);
        assertEquals("该咨询师信息不全，无法聊天", ShadowToast.getTextOfLatestToast());
        // Refusal starts nothing and leaves the server's relation unset.
        assertNull(AppRun.nextIntent());
        assertEquals("null", relation("13811119006", "zxs1004"));
    }

    @Test
    public void evaluateFromTheChatInvitationThenLocked() {
        AppRun.server();
        UserInfoModel u = AppRun.login("13811119004");
        MainMenuActivity.start(RuntimeEnvironment.getApplication(), false);
        AppRun.next();
        // The server sends an app:askevaluate message from the consultant's IM token to the user's
        // ryId; the chat should render it as a row with an evaluate button.
        AppRun.server().imSend(AppRun.server().consultantToken("zxs1002"), u.ryId, "app:askevaluate", "{}");
        Activity c = chatWith("zxs1002");
        final ListView lv = c.findViewById(io.rong.imkit.R.id.rc_list);
        assertTrue(AppRun.until(() -> lv.getChildCount() > 0));
        AppRun.shot(c, "evaluate-chat");
        lv.getChildAt(0).findViewById(R.id.tv_evaluate).performClick();
        Intent i = AppRun.nextIntent();
        EvaluateActivity a = AppRun.open(i);
        AppRun.run(1500);
        assertEquals("陈默", text(a, R.id.tv_name));
        assertEquals("西湖美莱整形医院", text(a, R.id.tv_hospital));
        // The head view's arc is 72 degrees per level point: level 4 gives 4 * 72 = 288.
        assertEquals(4 * 72, (int) ReflectionHelpers.getField(a.findViewById(R.id.iv_head), "arcAngle"));
        int[] bars = { R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3, R.id.ratingBar4 };
        int[] stars = { 4, 3, 5, 2 };
        // The bars map in order to overall, service, specialty and plan, as the stored map below
        // shows: stars 4, 3, 5 and 2 become 4.0, 3.0, 5.0 and 2.0.
        for (int k = 0; k < 4; k++)
            rate((RatingBar) a.findViewById(bars[k]), stars[k]);
        AppRun.shot(a, "evaluate-form");
        a.findViewById(R.id.tv_submit).performClick();
        AppRun.run(1500);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals("{overall=4.0, service=3.0, specialty=5.0, plan=2.0}",
                ((Map<?, ?>) AppRun.server().user("13811119004").get("evaluations")).get("zxs1002").toString());

        // Reopening the same intent after a stored evaluation shows it locked. The submit button
        // is disabled, and tapping star 1 leaves the saved 4.
        a = AppRun.open(i);
        AppRun.run(1500);
        AppRun.shot(a, "evaluate-done");
        assertEquals("已评价", text(a, R.id.tv_submit));
        assertFalse(a.findViewById(R.id.tv_submit).isEnabled());
        RatingBar first = a.findViewById(R.id.ratingBar1);
        rate(first, 1);
        assertEquals(4, (int) first.getRating());
        assertEquals(2, (int) ((RatingBar) a.findViewById(R.id.ratingBar4)).getRating());
    }

    @Test
    public void refusedSubmitStaysOpen() {
        AppRun.server();
        AppRun.login("13811119007");
        // The seller passed in carries only a ryId.
        com.quasania.model.buyer.SellerInfo s = new com.quasania.model.buyer.SellerInfo();
        s.ryId = "zxs1001";
        Intent i = new Intent(RuntimeEnvironment.getApplication(), EvaluateActivity.class).putExtra("seller", s);
        EvaluateActivity stale = AppRun.open(i);
        AppRun.run(1000);
        // The evaluation is posted behind the open screen's back, so its own submit fails. The
        // failure toast shows and the activity is not finished.
        AppRun.post("customer/user/pingjia", "ryId=zxs1001&overall=5&service=5&specialty=5&plan=5");
        stale.findViewById(R.id.tv_submit).performClick();
        AppRun.run(1000);
        assertEquals("评价失败，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(stale.isFinishing());
    }
}
