/*
 * Robolectric tests cover the hospital list with paging, pull-to-refresh and filters, the
 * saved-projects list with swipe-to-delete, the project page's collect toggle and back button, and
 * the error views for offline and server failures. Helpers reach the inner ListView of each
 * pull-to-refresh wrapper, look for status text among the wrapper's siblings, and press the retry
 * button in the sibling after it. Other helpers send scripted drags and pick filter tags from the
 * latest popup. offline() swaps the shadowed ConnectivityManager's active network for null and
 * back, keeping the real one in ON. Tests seed server data through AppRun.post and check both the
 * views and each user's stored data.
 */
package com.quasania.buyer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasania.buyer.model.HospotalInfo;
import com.quasania.buyer.ui.HospitalActivity;
import com.quasania.buyer.ui.MainMenuActivity;
import com.quasania.buyer.ui.MyCollectionsActivity;
import com.quasania.buyer.ui.PersonalCenterActivity;
import com.quasania.buyer.ui.ProjectDetailActivity;
import com.quasania.buyer.ui.X5WebViewlActivity;
import com.quasania.buyer.ui.order.OrderListActivity;

import genius.android.SBConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Hospitals, collected projects, a project's page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HospitalsAndProjectsTest {

    @After
    public void end() {
        AppRun.end();
    }

    static ListView list(Activity a, int id) {
        // The id names the pull-to-refresh wrapper; the ListView is the child with
        // android.R.id.list.
        return (ListView) a.findViewById(id).findViewById(android.R.id.list);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** True when a view with that text shows where the pull-to-refresh list id sits. */
    static boolean shows(Activity a, int id, String s) {
        ArrayList<View> out = new ArrayList<View>();
        ((ViewGroup) a.findViewById(id).getParent()).findViewsWithText(out, s, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) {
            if (v.isShown()) return true;
        }
        return false;
    }

    static void retry(Activity a, int id) {
        ViewGroup p = (ViewGroup) a.findViewById(id).getParent();
        // This depends on the layout order: the error view holding btn_retry must be the child
        // right after the wrapper.
        p.getChildAt(p.indexOfChild(a.findViewById(id)) + 1).findViewById(R.id.btn_retry).performClick();
    }

    /** A finger drag from (x, y) by (dx, dy) over v. */
    static void drag(View v, float x, float y, float dx, float dy) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 10 ms apart, each covering a tenth of the distance; for dy = -400 that is -40
        // px per step. UP follows at 120 ms, and then 1500 ms run.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        AppRun.run(1500);
    }

    static void pullUp(Activity a, int id) {
        ListView lv = list(a, id);
        // Jumping to the last item first makes the upward drag, which starts 20 px above the
        // list's bottom, read as a pull-up for the next page.
        lv.setSelection(lv.getCount() - 1);
        AppRun.run(500);
        drag(a.findViewById(id), 50, lv.getHeight() - 20, 0, -400);
    }

    static void swipeOpen(ListView lv, int row) {
        View r = lv.getChildAt(row);
        // The drag starts 20 px inside the row's right edge at its vertical centre and moves 300
        // px left, which opens the row's delete button.
        drag(lv, r.getWidth() - 20, r.getTop() + r.getHeight() / 2f, -300, 0);
    }

    static void pick(HospitalActivity h, int tab, int item) {
        h.findViewById(tab).performClick();
        // The tab click opens a popup, and item is the index of the tag inside its fl_tags
        // container.
        ViewGroup tags = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.fl_tags);
        tags.getChildAt(item).performClick();
    }

    static void offline(boolean off) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // ON is saved only when going offline, so offline(false) must follow an offline(true);
        // otherwise it restores a null network.
        if (off) ON = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(off ? null : ON);
    }

    static NetworkInfo ON;

    @Test
    public void hospitals() {
        AppRun.server();
        AppRun.login("13811110011");
        MainMenuActivity menu = Robolectric.setupActivity(MainMenuActivity.class);
        menu.findViewById(R.id.tv_menu_hospital).performClick();
        HospitalActivity h = AppRun.next();
        final ListView lv = list(h, R.id.lv_articles);
        // The first page holds 10 hospitals and is also cached under CACHE_KEY.
        assertTrue(AppRun.until(() -> lv.getCount() == 10));
        AppRun.run(500);
        AppRun.shot(h, "hospitals");
        View first = lv.getChildAt(0), fourth = lv.getChildAt(3);
        assertEquals("东方丽人医疗美容医院", text(first, R.id.tv_title));
        assertEquals("上海市徐汇区漕溪北路88号", text(first, R.id.tv_address));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_title22).getVisibility());
        // tv_title22 is visible on the first row and kept INVISIBLE, not GONE, on the fourth.
        assertEquals(View.INVISIBLE, fourth.findViewById(R.id.tv_title22).getVisibility());
        assertEquals(5, ((RatingBar) first.findViewById(R.id.rating)).getProgress());
        assertEquals(3, ((RatingBar) fourth.findViewById(R.id.rating)).getProgress()); // 3.6
        assertNotNull(((ImageView) first.findViewById(R.id.iv_head)).getDrawable());
        assertEquals(10, SBConfig.getList(HospitalActivity.CACHE_KEY, HospotalInfo.class).size());

        offline(true);
        pullUp(h, R.id.lv_articles); // fails: the next pull-up asks for the same page
        offline(false);
        // Pages arrive as 10 + 10 + 6 = 26 rows, so the third page is short.
        for (final int n : new int[]{20, 26}) {
            pullUp(h, R.id.lv_articles);
            assertTrue(AppRun.until(() -> lv.getCount() == n));
        }
        // Pulling past the last page only toasts, and the count stays at 26.
        pullUp(h, R.id.lv_articles);
        assertTrue(AppRun.until(() -> "没有下一页了".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(26, lv.getCount());
        AppRun.shot(h, "hospitals-last-page");
        lv.setSelection(0);
        AppRun.run(500);
        // Back at the top, a 400 px downward drag refreshes and leaves only the first 10 rows.
        drag(h.findViewById(R.id.lv_articles), 50, 20, 0, 400);
        assertTrue(AppRun.until(() -> lv.getCount() == 10));

        lv.getChildAt(1).performClick();
        Intent i = AppRun.nextIntent();
        assertEquals(X5WebViewlActivity.class.getName(), i.getComponent().getClassName());
        // The second row opens the web activity with the detail URL for hospital id "2".
        assertEquals(Urls.getHospitalDetailUrl("2"), i.getStringExtra("url"));
        AppRun.shot(AppRun.open(i), "hospital-page");
    }

    @Test
    public void hospitalFiltersReloadFromPageZeroLabelTheirTabAndMayFindNothing() {
        AppRun.server();
        AppRun.login("13811110012");
        HospitalActivity h = Robolectric.setupActivity(HospitalActivity.class);
        final ListView lv = list(h, R.id.lv_articles);
        AppRun.until(() -> lv.getCount() == 10);
        pullUp(h, R.id.lv_articles);
        assertTrue(AppRun.until(() -> lv.getCount() == 20));

        // Every later HospitalList reply has the 3.5 rating blanked, so that hospital's bar shows
        // progress 0.
        AppRun.server().editReplies("HospitalList", r -> r.replace("\"hospitalPinjia\":\"3.5\"", "\"hospitalPinjia\":\"\""));
        pick(h, R.id.tv_address, 1); // 华南地区 -> "2", one of them not rated yet
        assertTrue(AppRun.until(() -> lv.getCount() == 3));
        AppRun.run(300);
        assertEquals(0, ((RatingBar) lv.getChildAt(2).findViewById(R.id.rating)).getProgress());
        assertEquals("华南地区", text(h.getWindow().getDecorView(), R.id.tv_address));
        // Each filter value has its own cache key, CACHE_KEY plus the value, here "2".
        assertEquals(3, SBConfig.getList(HospitalActivity.CACHE_KEY + "2", HospotalInfo.class).size());
        pick(h, R.id.tv_evaluate, 0); // 5星评价 -> "5"
        assertTrue(AppRun.until(() -> lv.getCount() == 1));
        AppRun.run(300);
        assertEquals("深圳鹏城整形医院", text(lv.getChildAt(0), R.id.tv_title));
        assertEquals("5星评价", text(h.getWindow().getDecorView(), R.id.tv_evaluate));
        AppRun.shot(h, "hospitals-filtered");

        pick(h, R.id.tv_address, 7); // 其它地区: only a 3.7 hospital
        assertTrue(AppRun.until(() -> shows(h, R.id.lv_articles, "暂无数据")));
        assertEquals(0, lv.getCount());
        // A filter with no results stores no cache entry, so the lookup returns null.
        assertNull(SBConfig.getList(HospitalActivity.CACHE_KEY + "85", HospotalInfo.class));
        AppRun.shot(h, "hospitals-empty");
    }

    /** The three presenters' failures reach onLoadFail: the error view of the problem's kind, whose retry loads again. */
    @Test
    public void failedFirstLoadsShowTheirKindOfErrorAndRetry() throws Exception {
        AppRun.server();
        AppRun.login("13811110013");
        // One project is collected first, so the collections retry has exactly one row to find.
        AppRun.post("customer/User/CollectProject", "projectId=102&type=1");
        offline(true);
        // Screens built while offline show the network error view; both the hospital and the order
        // lists are checked.
        HospitalActivity h = Robolectric.setupActivity(HospitalActivity.class);
        AppRun.run(300);
        assertTrue(shows(h, R.id.lv_articles, "网络不给力"));
        AppRun.shot(h, "hospitals-offline");
        OrderListActivity o = Robolectric.setupActivity(OrderListActivity.class);
        AppRun.run(300);
        assertTrue(shows(o, R.id.lv_articles, "网络不给力"));
        offline(false);
        retry(h, R.id.lv_articles);
        assertTrue(AppRun.until(() -> list(h, R.id.lv_articles).getCount() == 10));
        assertFalse(shows(h, R.id.lv_articles, "网络不给力"));

        // the proxy takes the request and hangs up: a server failure
        ServerSocket hang = new ServerSocket(0);
        // accept() below waits at most 10 s for the app's request.
        hang.setSoTimeout(10000);
        // Pointing https.proxyPort at this socket sends the collections request there. It stays on
        // "加载中" until the socket closes without a reply, which gives the server-error view.
        System.setProperty("https.proxyPort", "" + hang.getLocalPort());
        MyCollectionsActivity mc = Robolectric.setupActivity(MyCollectionsActivity.class);
        assertTrue(shows(mc, R.id.lv_projects, "加载中"));
        AppRun.shot(mc, "collections-loading");
        hang.accept().close();
        hang.close();
        assertTrue(AppRun.until(() -> shows(mc, R.id.lv_projects, "服务器出错了")));
        AppRun.shot(mc, "collections-server-error");
        AppRun.server();
        retry(mc, R.id.lv_projects);
        // Retrying the collections list then loads its one collected project.
        assertTrue(AppRun.until(() -> list(mc, R.id.lv_projects).getCount() == 1));
    }

    @Test
    public void collectedProjects() {
        AppRun.server();
        AppRun.login("13811110014");
        // Three projects are collected, in the order 101, 106, 103.
        for (String id : new String[]{"101", "106", "103"}) {
            AppRun.post("customer/User/CollectProject", "projectId=" + id + "&type=1");
        }
        PersonalCenterActivity pc = Robolectric.setupActivity(PersonalCenterActivity.class);
        pc.findViewById(R.id.ll_collect).performClick();
        // The MyCollectionsActivity is built from the intent the personal center fired, and the
        // controller is kept so the screen can be restarted later.
        ActivityController<MyCollectionsActivity> c = Robolectric.buildActivity(MyCollectionsActivity.class, AppRun.nextIntent()).setup();
        MyCollectionsActivity mc = c.get();
        final ListView lv = list(mc, R.id.lv_projects);
        assertTrue(AppRun.until(() -> lv.getCount() == 3));
        AppRun.run(300);
        AppRun.shot(mc, "collections");
        // Rows come newest first: row 0 is 103, row 1 is 106 and row 2 is 101.
        assertEquals("玻尿酸填充(1ml)", text(lv.getChildAt(0), R.id.tv_title));
        assertEquals("进口玻尿酸，填充泪沟、法令纹", text(lv.getChildAt(0), R.id.tv_describe));
        assertEquals("￥3200.00", text(lv.getChildAt(0), R.id.tv_money));
        assertEquals(View.INVISIBLE, lv.getChildAt(0).findViewById(R.id.tv_isRemove).getVisibility());
        assertEquals(View.VISIBLE, lv.getChildAt(1).findViewById(R.id.tv_isRemove).getVisibility());

        lv.getChildAt(1).findViewById(R.id.ll_content_container).performClick(); // 水光针补水 is offline
        // An off-sale project only toasts and opens nothing.
        assertEquals("该项目已下架", ShadowToast.getTextOfLatestToast());
        assertNull(AppRun.nextIntent());
        lv.getChildAt(0).findViewById(R.id.ll_content_container).performClick();
        Intent i = AppRun.nextIntent();
        assertEquals(ProjectDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("103", i.getStringExtra("projectId"));

        View front = lv.getChildAt(2).findViewById(R.id.ll_content_container);
        swipeOpen(lv, 2);
        // An opened row slides its front layer left, giving it a negative translationX.
        assertTrue(front.getTranslationX() < 0);
        AppRun.shot(mc, "collections-swiped");
        drag(lv, 100, 200, 0, -150); // a scroll closes it
        assertEquals(0f, front.getTranslationX(), 0f);
        swipeOpen(lv, 2);
        lv.getChildAt(2).findViewById(R.id.tv_delete).performClick();
        assertTrue(AppRun.until(() -> lv.getCount() == 2));
        // Deleting row 2 removes 101 on the server, leaving 103 and 106.
        assertEquals(Arrays.asList("103", "106"), AppRun.server().user("13811110014").get("collects"));

        AppRun.post("customer/User/CollectProject", "projectId=104&type=1");
        // Running the lifecycle through restart reloads the list, so 104, collected meanwhile,
        // appears as a third row.
        c.pause().stop().restart().start().resume();
        assertTrue(AppRun.until(() -> lv.getCount() == 3));
        AppRun.run(300);
        String last = text(lv.getChildAt(2), R.id.tv_title);
        synchronized (AppRun.server()) { // two deletes before the first reply
            lv.getChildAt(0).findViewById(R.id.tv_delete).performClick();
            lv.getChildAt(1).findViewById(R.id.tv_delete).performClick();
        }
        assertTrue(AppRun.until(() -> lv.getCount() == 1));
        AppRun.run(300);
        // After the two top rows are deleted, the remaining row is the one that was last.
        assertEquals(last, text(lv.getChildAt(0), R.id.tv_title));
        // type=2 removes each remaining collect, so the next reload shows the empty-data view.
        for (String id : new String[]{"103", "104", "106"}) {
            AppRun.post("customer/User/CollectProject", "projectId=" + id + "&type=2");
        }
        c.pause().stop().restart().start().resume();
        assertTrue(AppRun.until(() -> shows(mc, R.id.lv_projects, "暂无数据")));
    }

    @Test
    public void projectPage() {
        AppRun.server();
        AppRun.login("13811110015");
        AppRun.post("customer/User/CollectProject", "projectId=102&type=1");
        MyCollectionsActivity mc = Robolectric.setupActivity(MyCollectionsActivity.class);
        final ListView lv = list(mc, R.id.lv_projects);
        AppRun.until(() -> lv.getCount() == 1);
        lv.getChildAt(0).findViewById(R.id.ll_content_container).performClick();
        ProjectDetailActivity pd = AppRun.next();
        WebView web = (WebView) pd.findViewById(R.id.webview);
        // The page loads the project's detail URL, and the collect button stays hidden until the
        // collected state is known.
        assertEquals(Urls.getProjectDetailUrl("102"), shadowOf(web).getLastLoadedUrl());
        final TextView fav = (TextView) pd.findViewById(R.id.right_btn);
        assertTrue(AppRun.until(() -> fav.getVisibility() == View.VISIBLE));
        assertEquals("已收藏", fav.getText().toString());
        AppRun.shot(pd, "project");

        // The label flips to "收藏" only after the server removes the collect.
        fav.performClick();
        AppRun.until(() -> "收藏".equals(fav.getText().toString()));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((List<?>) AppRun.server().user("13811110015").get("collects")).size());
        offline(true);
        fav.performClick(); // fails: label kept
        AppRun.run(300);
        assertEquals("收藏", fav.getText().toString());
        assertEquals("您的网络不给力", ShadowToast.getTextOfLatestToast());
        offline(false);
        // Back online, collecting again restores the label and the server's collect list.
        fav.performClick();
        AppRun.until(() -> "已收藏".equals(fav.getText().toString()));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("102"), AppRun.server().user("13811110015").get("collects"));

        shadowOf(web).pushEntryToHistory(Urls.getProjectDetailUrl("102"));
        // With two history entries, the first back press goes back inside the web view and keeps
        // the activity open. The second press finishes it.
        shadowOf(web).pushEntryToHistory(Urls.getHospitalDetailUrl("1")); // a link followed
        pd.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(pd.isFinishing());
        pd.onBackPressed();
        assertTrue(pd.isFinishing());

        // the server answers that it is not collected
        AppRun.server().editReplies("IsCollect", r -> "{\"code\":0,\"message\":\"\",\"data\":false}");
        // A fresh page, given the reply changed above, shows the button as "收藏".
        ProjectDetailActivity.start(pd, Urls.getProjectDetailUrl("102"), "102");
        final TextView fav2 = (TextView) AppRun.next().findViewById(R.id.right_btn);
        assertTrue(AppRun.until(() -> fav2.getVisibility() == View.VISIBLE));
        assertEquals("收藏", fav2.getText().toString());
    }
}
