/*
 * Covers the order list, one order's page and the evaluation screen, driving each order through
 * its statuses against the stub server and checking what the server then holds. menu() logs a user
 * in and stores the phone in ph, and num(), status(), row() and cards() read that user's orders
 * from the server by that phone, so menu() must run before them. Rows are found by their tag, the
 * order number, not by their position, and touch() synthesizes drags for the rating bars and the
 * pull-to-refresh list. Payment is switched on per test with PayTask.setPayForTest and switched
 * back off in end().
 */
package com.quasania.buyer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.quasania.buyer.ui.EvaluateOrderActivity;
import com.quasania.buyer.ui.MainMenuActivity;
import com.quasania.buyer.ui.ProjectDetailActivity;
import com.quasania.buyer.ui.order.OrderDetailActivity;
import com.quasania.buyer.ui.order.OrderListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import genius.android.SBConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.quasania.buyer.model.OrderUpdatedEvent;
import io.rong.imkit.RongContext;

import static org.junit.Assert.*;

/** Orders, one order, evaluating an order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1500dp")
public class OrdersTest {
    /**
     * Phone of the current test's user; empty until menu() sets it.
     */
    String ph;

    @After
    public void end() {
        // Turns payment back off so the next test starts with a payment that ends in the cancelled
        // toast.
        PayTask.setPayForTest(false);
        AppRun.end();
    }

    /** A user in the main menu, connected to the IM as after login. */
    MainMenuActivity menu(String phone) {
        ph = phone;
        AppRun.server();
        AppRun.login(phone);
        MainMenuActivity.start(app(), false);
        MainMenuActivity m = AppRun.next();
        // Gives the menu 1.5 s to connect to the IM, which the order-status cards checked by
        // cards() depend on.
        AppRun.run(1500);
        return m;
    }

    OrderListActivity orders(MainMenuActivity m) {
        m.findViewById(R.id.tv_menu_personal).performClick();
        AppRun.next().findViewById(R.id.ll_orders).performClick();
        final OrderListActivity list = AppRun.next();
        // Returns only once the sixth order's row is on screen, so callers can index rows 0 to 5
        // at once; the tall screen qualifier keeps all six rows attached to the list, which
        // findViewWithTag needs.
        assertTrue(AppRun.until(() -> row(list, 5) != null));
        return list;
    }

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    String num(int i) {
        // The i-th order number the server lists for the user with phone ph, as a string.
        return String.valueOf(((List<?>) AppRun.server().user(ph).get("orderNums")).get(i));
    }

    String status(int i) {
        // Server status codes traced in these tests: 200 unpaid, 300 paid, 400 in service, 500
        // after evaluation, 1000 refunding.
        return (String) AppRun.server().order(num(i)).get("orderStatus");
    }

    View row(Activity list, int i) {
        return list.findViewById(android.R.id.list).findViewWithTag(num(i));
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        View v = root.findViewById(id);
        // Hidden views read as (gone) instead of their text, so a test can assert in one string
        // that a button is not shown.
        return v.isShown() ? ((TextView) v).getText().toString() : "(gone)";
    }

    /** The statuses of the order-status cards the consultant got. */
    List<String> cards(String ryId, int i) {
        List<String> out = new ArrayList<String>();
        // Pulls every message the consultant with that ryId has received and keeps, in arrival
        // order, the status of each order-status card about order i; order 0's life in one test
        // yields [200, 300, 1000].
        for (Map<String, Object> m : AppRun.server().imPull(AppRun.server().consultantToken(ryId), 0)) {
            com.alibaba.fastjson.JSONObject c = com.alibaba.fastjson.JSON.parseObject((String) m.get("content"));
            if ("app:orderstatus".equals(m.get("objectName")) && num(i).equals(c.getString("orderNum"))) {
                out.add(c.getString("orderStatus"));
            }
        }
        return out;
    }

    /**
     * The first y is a down event, the last an up event and any between are moves, all at x and 20
     * ms apart; for example (100, 130, 500, 500) drags down 400 px and (900, 870, 400, 400) drags
     * up 500 px, while two equal values make a tap.
     */
    static void touch(View v, float x, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int a = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, a, x, ys[i], 0));
        }
    }

    @Test
    public void ordersByStatePayStartEvaluateOpen() {
        final OrderListActivity list = orders(menu("13811120001"));
        AppRun.shot(list, "orders");
        // Expected status label and action button per order index; finished and refunding orders
        // show no button.
        String[][] rows = { { "待确认", "去评价" }, { "未付款", "去支付" }, { "已付款", "开始服务" }, { "服务中", "去评价" },
                { "已完结", "(gone)" }, { "退款中", "(gone)" } };
        for (int i = 0; i < 6; i++) {
            assertEquals(rows[i][0], text(row(list, i), R.id.tv_order_status));
            assertEquals(rows[i][1], text(row(list, i), R.id.btn_button));
        }
        final View unpaid = row(list, 1);
        // The struck-out total stays 23600, and the remainder is the consult price less the
        // deposit: 20000 - 2000 = 18000.00.
        assertEquals("23600", text(unpaid, R.id.tv_total_price));
        assertTrue((((TextView) unpaid.findViewById(R.id.tv_total_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("￥20000", text(unpaid, R.id.tv_consult_proce));
        assertEquals("订金金额：￥2000", text(unpaid, R.id.tv_deposit));
        assertEquals("尾款金额：￥18000.00", text(unpaid, R.id.tv_remain_money));
        assertEquals("西湖美莱整形医院\n杭州市西湖区文三路120号", text(row(list, 2), R.id.tv_hospital_addr));
        assertEquals("注射后24小时内请勿沾水", text(row(list, 3), R.id.tv_remark));

        // Payment is off, so the first tap ends in a cancel toast and the server still holds 200;
        // after switching it on, the second tap moves the order to 300.
        unpaid.findViewById(R.id.btn_button).performClick();
        AppRun.run(1000);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals("200", status(1));
        PayTask.setPayForTest(true);
        unpaid.findViewById(R.id.btn_button).performClick();
        assertTrue(AppRun.until(() -> "已付款".equals(text(row(list, 1), R.id.tv_order_status))));
        assertEquals("300", status(1));
        // Starting service on the paid order moves it to 400 and its button to evaluate.
        row(list, 2).findViewById(R.id.btn_button).performClick();
        assertTrue(AppRun.until(() -> "去评价".equals(text(row(list, 2), R.id.btn_button))));
        assertEquals("400", status(2));
        AppRun.shot(list, "orders-paid-started");
        // Each change sent exactly one card to the order's consultant: paying order 1 and starting
        // order 2.
        assertEquals("[300]", cards("zxs1001", 1).toString());
        assertEquals("[400]", cards("zxs1002", 2).toString());
        assertFalse(AppRun.server().clearRequests().toString().contains("api."));

        row(list, 3).findViewById(R.id.btn_button).performClick();
        Intent ev = AppRun.nextIntent();
        assertEquals(EvaluateOrderActivity.class.getName(), ev.getComponent().getClassName());
        assertEquals(num(3), ev.getStringExtra("orderNum"));
        // A tap on the row itself, outside its button, opens that order's detail.
        row(list, 0).performClick();
        assertEquals(num(0), AppRun.nextIntent().getStringExtra("orderNum"));
    }

    @Test
    public void oneOrderConfirmPayRefundFoldFromTheList() {
        final OrderListActivity list = orders(menu("13811120002"));
        // Order 0 is the one awaiting confirmation; its page shows the header, the remainder and
        // no deposit line until it is paid.
        row(list, 0).performClick();
        final OrderDetailActivity d = AppRun.next();
        assertTrue(AppRun.until(() -> d.findViewById(R.id.sv_container).getVisibility() == View.VISIBLE));
        AppRun.shot(d, "order-unconfirmed");
        assertEquals(View.VISIBLE, d.findViewById(R.id.ll_header_info).getVisibility());
        assertEquals("尾款金额: ¥5400.00", text(d, R.id.tv_remain_money));
        assertEquals("(gone)", text(d, R.id.tv_deposit));
        // Confirming turns the button into pay; the first pay is cancelled, the second with
        // payment on leaves start service and a deposit line.
        d.findViewById(R.id.btn_button).performClick();
        assertTrue(AppRun.until(() -> "去支付".equals(text(d, R.id.btn_button))));
        d.findViewById(R.id.btn_button).performClick();
        AppRun.run(1000);
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        PayTask.setPayForTest(true);
        d.findViewById(R.id.btn_button).performClick();
        assertTrue(AppRun.until(() -> "开始服务".equals(text(d, R.id.btn_button))));
        assertEquals("支付订金: ¥600", text(d, R.id.tv_deposit));
        // the list's row redraws from the posted update: paid, no appointment row
        assertEquals("已付款", text(row(list, 0), R.id.tv_order_status));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ll_yuyue).getVisibility());

        d.findViewById(R.id.btn_reback_money).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // An empty reason is refused with a toast and the dialog stays open; with a reason the
        // server moves the order to 1000 and stores that reason.
        dlg.findViewById(R.id.btn_rebackmoney_submit).performClick();
        assertEquals("请输入理由...", ShadowToast.getTextOfLatestToast());
        assertTrue(dlg.isShowing());
        ((EditText) dlg.findViewById(R.id.et_rebackmoney_reason)).setText("时间排不开");
        dlg.findViewById(R.id.btn_rebackmoney_submit).performClick();
        assertTrue(AppRun.until(() -> "1000".equals(status(0))));
        assertFalse(dlg.isShowing());
        assertEquals("时间排不开", AppRun.server().order(num(0)).get("refundReason"));
        AppRun.run(500);
        // Half a second later the page hides both its action and its refund buttons and the list
        // row reads refunding.
        assertEquals("(gone)", text(d, R.id.btn_button));
        assertEquals("(gone)", text(d, R.id.btn_reback_money));
        assertEquals("退款中", text(row(list, 0), R.id.tv_order_status));
        AppRun.shot(d, "order-refunding");
        // Confirm, pay and refund each sent one card, in that order.
        assertEquals("[200, 300, 1000]", cards("zxs1001", 0).toString());

        OrderDetailActivity.start(app(), num(3));
        final OrderDetailActivity two = AppRun.next();
        AppRun.run(1500);
        View box = two.findViewById(R.id.ll_beauty_item_container);
        // Order 3's item box starts folded; unfolding doubles its height and shows the collapse
        // text, and folding returns it to the first height.
        int folded = box.getHeight();
        two.findViewById(R.id.ll_extend_container).performClick();
        AppRun.run(800);
        assertEquals("收起", text(two, R.id.tv_extend));
        assertEquals(2 * folded, box.getHeight());
        AppRun.shot(two, "order-unfolded");
        two.findViewById(R.id.ll_extend_container).performClick();
        AppRun.run(800);
        assertEquals(folded, box.getHeight());
        ((android.view.ViewGroup) box).getChildAt(1).performClick();
        Intent p = AppRun.nextIntent();
        assertEquals(ProjectDetailActivity.class.getName(), p.getComponent().getClassName());
        assertEquals("https://api.shop.example/api_mode.php?r=consult/card/ProjectInfo/id/103", p.getStringExtra("url"));
    }

    @Test
    public void evaluateAnOrderFromItsPage() {
        final OrderListActivity list = orders(menu("13811120003"));
        row(list, 3).performClick();
        final OrderDetailActivity d = AppRun.next();
        AppRun.run(1500);
        // The in-service order's button opens the evaluation screen for it.
        d.findViewById(R.id.btn_button).performClick();
        EvaluateOrderActivity ev = AppRun.next();
        AppRun.shot(ev, "evaluate-order");
        View bar2 = ev.findViewById(R.id.ratingBar2), bar4 = ev.findViewById(R.id.ratingBar4);
        // A tap at x=1 sets bar 2 to 1 and a tap at half of bar 4's width sets it to 3; the stored
        // evaluation shows bar 2 feeds execute, bar 4 feeds service, and the untouched bars stay
        // at 5.
        touch(bar2, 1, 10, 10);
        touch(bar4, bar4.getWidth() / 2f, 10, 10);
        assertEquals(1f, ((android.widget.RatingBar) bar2).getRating(), 0);
        assertEquals(3f, ((android.widget.RatingBar) bar4).getRating(), 0);
        // The call button starts a dial intent with the number, not a call.
        ev.findViewById(R.id.btn_call).performClick();
        Intent dial = AppRun.nextIntent();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("400-820-1234", dial.getData().getSchemeSpecificPart());
        ev.findViewById(R.id.btn_orderevaluate_submit).performClick();
        assertTrue(AppRun.until(ev::isFinishing));
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals("{environment=5.0, execute=1.0, team=5.0, service=3.0, specialty=5.0}",
                String.valueOf(AppRun.server().order(num(3)).get("evaluation")));
        AppRun.run(500);
        // The submitted evaluation sent one card with 500, and the page and the list row both show
        // the order as finished.
        assertEquals("[500]", cards("zxs1002", 3).toString());
        assertEquals("(gone)", text(d, R.id.btn_button));
        assertEquals("已完结", text(row(list, 3), R.id.tv_order_status));
    }

    /** The list's loads: a failed first load, its retry, pull down, pull up. */
    @Test
    public void failedFirstLoadRetryAndPulls() {
        MainMenuActivity m = menu("13811120004");
        UserInfoModel u = UserInfoModel.currentUser();
        // An unknown sid makes the first load fail; the list is hidden and a retry button shown.
        // u.save() stores the real user again so the retry succeeds.
        SBConfig.getInstance().put("sid", "expired");
        OrderListActivity.start(m, "");
        final OrderListActivity list = AppRun.next();
        AppRun.run(1500);
        AppRun.shot(list, "orders-error");
        View retry = list.findViewById(R.id.btn_retry);
        assertNotNull(retry);
        assertEquals(View.GONE, list.findViewById(R.id.lv_articles).getVisibility());
        u.save();
        retry.performClick();
        assertTrue(AppRun.until(() -> row(list, 0) != null));
        assertEquals(View.VISIBLE, list.findViewById(R.id.lv_articles).getVisibility());

        // The order is confirmed on the server behind the app's back, so only a pull-down refresh
        // can show it as unpaid.
        AppRun.post("customer/ProjectOrder/ConfirmOrder", "orderNum=" + num(0));
        View ptr = list.findViewById(R.id.lv_articles);
        touch(ptr, 100, 100, 130, 500, 500);
        assertTrue(AppRun.until(() -> "未付款".equals(text(row(list, 0), R.id.tv_order_status))));
        AppRun.run(500);
        // A pull-up with all six orders already shown leaves the count at 6.
        touch(ptr, 100, 900, 870, 400, 400);
        AppRun.run(1500);
        assertEquals(6, ((android.widget.ListView) list.findViewById(android.R.id.list)).getCount());
        // With the sid broken again a pull-down fails, and the list must still leave its
        // refreshing state.
        SBConfig.getInstance().put("sid", "expired");
        touch(ptr, 100, 100, 130, 500, 500);
        AppRun.run(1500);
        assertFalse(((genius.android.listview.pulltorefresh.PullToRefreshBase<?>) ptr).isRefreshing());
        // a failed pull-up: the next one asks for the same page
        touch(ptr, 100, 900, 870, 400, 400);
        AppRun.run(1500);
        // Page asked for by the failed pull-up; after restoring the user the next pull-up must ask
        // for the same page.
        String page = AppRun.server().lastParams("customer/ProjectOrder/ProjectOrderList").get("page");
        u.save();
        touch(ptr, 100, 900, 870, 400, 400);
        AppRun.run(1500);
        assertEquals(page, AppRun.server().lastParams("customer/ProjectOrder/ProjectOrderList").get("page"));
    }

    /** Paying from the list's row, then from the order's page: a failed check closes the loading dialog; an unpaid
     * check asks again only while the screen is open. An update posted before the page has its order changes nothing. */
    @Test
    public void payChecksEndWithAFailureOrTheScreen() {
        final AtomicInteger checks = new AtomicInteger();
        for (int screen = 0; screen < 2; screen++) {
            // Each pass uses its own user, phones ending 6 and 7; pass 0 pays from the list row
            // and pass 1 from the order's page.
            MainMenuActivity m = menu("1381112000" + (6 + screen));
            PayTask.setPayForTest(true);
            Activity a;
            if (screen == 0) {
                a = orders(m);
            } else {
                String n = num(1);
                // The update for order n is posted inside this block, with the server object
                // locked, before the page has loaded its order; no log under the tag Event may
                // follow.
                synchronized (AppRun.server()) { // the page's order comes after the update
                    OrderDetailActivity.start(app(), n);
                    a = AppRun.next();
                    RongContext.getInstance().getEventBus().post(new OrderUpdatedEvent(n, "0", "300"));
                }
                AppRun.run(1500);
                assertEquals(0, ShadowLog.getLogsForTag("Event").size());
            }
            View pay = screen == 0 ? row(a, 1).findViewById(R.id.btn_button) : a.findViewById(R.id.btn_button);
            assertEquals("去支付", ((TextView) pay).getText().toString());
            ShadowToast.reset();
            // A failed pay check must show its message in a toast and close the loading dialog.
            AppRun.server().editReplies("CheckPay", r -> "{\"code\":1,\"message\":\"查询失败\"}");
            pay.performClick();
            assertTrue(AppRun.until(() -> "付款出现问题：查询失败".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());

            checks.set(0);
            // Every check now counts itself and reports the order as still unpaid by turning 300
            // into 200, so the screen keeps asking.
            AppRun.server().editReplies("CheckPay", r -> {
                checks.incrementAndGet();
                return r.replace("\"300\"", "\"200\"");
            });
            pay.performClick();
            assertTrue(AppRun.until(() -> checks.get() >= 2));
            // Once the screen is finished, checks stop: the count taken 1.5 s later must not grow
            // over the next 3 s.
            a.finish();
            AppRun.run(1500);
            int asked = checks.get();
            AppRun.run(3000);
            assertEquals(asked, checks.get());
        }
    }

    /** Refusals: an unknown order number, an order the server won't evaluate, a stale 开始服务. */
    @Test
    public void refusalsToastAndChangeNothing() {
        MainMenuActivity m = menu("13811120005");
        // An unknown order number gives a failure toast, and the page never shows its content
        // container.
        OrderDetailActivity.start(app(), "999999");
        Activity none = AppRun.next();
        AppRun.run(1500);
        assertEquals("查询订单详情失败！---", ShadowToast.getTextOfLatestToast());
        assertNull(none.findViewById(R.id.sv_container));
        AppRun.shot(none, "order-unknown");

        // Order 2 is paid but not in service, so the server refuses its evaluation and the screen
        // stays open.
        EvaluateOrderActivity.start(m, num(2), "400-820-1234", "zxs1002");
        EvaluateOrderActivity ev = AppRun.next();
        ev.findViewById(R.id.btn_orderevaluate_submit).performClick();
        AppRun.run(1500);
        assertEquals("评价失败失败：该订单不能评价", ShadowToast.getTextOfLatestToast());
        assertFalse(ev.isFinishing());

        final OrderListActivity list = orders(m);
        // The server starts order 2 directly, so the list's button is stale; the server's refusal
        // is shown as a toast, the row keeps its paid status and no card is sent.
        AppRun.post("customer/ProjectOrder/StartService", "orderNum=" + num(2));
        row(list, 2).findViewById(R.id.btn_button).performClick();
        AppRun.run(1500);
        assertEquals("订单状态修改失败：订单当前状态不能进行此操作", ShadowToast.getTextOfLatestToast());
        assertEquals("已付款", text(row(list, 2), R.id.tv_order_status));
        assertEquals("[]", cards("zxs1002", 2).toString());
    }
}
