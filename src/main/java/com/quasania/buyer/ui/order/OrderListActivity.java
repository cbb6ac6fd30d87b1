/*
 * Shows the buyer's orders as a paged pull-to-refresh list, with loading, empty and error layers
 * handled by StatusUIMgmr. initData or a pull gesture calls presenter.loadOrderList(pageNow), and
 * the presenter answers through onLoadOk or onLoadFail. Those methods stop the spinner, then
 * replace or append the list, or show a status layer or a toast. isLoadMore and pageNow are shared
 * by the pull callbacks and the result methods, so they must still describe the request that just
 * finished. OrderUpdatedEvent posts from the RongContext event bus redraw one visible row, found
 * by its order-number tag.
 */
package com.quasania.buyer.ui.order;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quasania.Toaster;
import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.model.Order;
import com.quasania.buyer.model.OrderUpdatedEvent;
import com.quasania.buyer.ui.adapter.MyOrdersAdapter;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.StatusUIMgmr;
import genius.android.ViewMgmr;
import genius.android.http.HttpProblem;
import genius.android.listview.pulltorefresh.PullToRefreshBase;
import genius.android.listview.pulltorefresh.PullToRefreshListView;
import genius.android.view.OnViewClickListener;
import genius.android.widget.TitleBar;
import genius.android.zzzzz.test.TestOrder;

import io.rong.imkit.RongContext;

import java.util.List;

/**
 * 全部订单
 */
public class OrderListActivity extends BaseActivity implements
        OnViewClickListener<TestOrder> {
    public static final String            CACHE_KEY = "key_order_list";
    @ViewInject(R.id.lv_articles)
    private PullToRefreshListView         lv_articles;
    private MyOrdersAdapter               mAdapter;
    protected List<Order>                  list;
    /**
     * True only while the latest request is a pull-up for the next page; it makes onLoadOk append
     * rather than replace, and makes onLoadFail step pageNow back.
     */
    protected boolean                      isLoadMore = false;
    public static final int               PAGE_START  = 0;
    /**
     * Zero-based page index sent to the presenter; it is reset to PAGE_START by pull-down and by
     * initData without cache, and raised by one on pull-up.
     */
    private int                           pageNow    = PAGE_START;
    private Handler                       mHandler;
    private StatusUIMgmr                  statusMgmr;
    /**
     * Makes the full-screen loading layer appear only on the first uncached initData; a later
     * retry leaves the current error layer up until a result arrives.
     */
    private boolean                       isFirstCome = true;
    /**
     * Only the error layers are wired: both the local and the server error layouts must contain a
     * TextView with id btn_retry, because the lookups are used without a null check.
     */
    private StatusUIMgmr.OnStatusViewAddedCallback callback  = new StatusUIMgmr.OnStatusViewAddedCallback() {

        @Override
        public void onLoadingViewAdded(View loadingView) {
        }

        @Override
        public void onEmptyViewAdded(View emptyView) {
        }

        @Override
        public void onErrorViewAdded(View errorOfLocalView,
                                     View errorOfServerView) {
            TextView btnRetry1 = (TextView) errorOfLocalView
                    .findViewById(R.id.btn_retry);
            TextView btnRetry2 = (TextView) errorOfServerView
                    .findViewById(R.id.btn_retry);
            View.OnClickListener c = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Retry goes back through initData, which with no cache resets to the first
                    // page and requests it again.
                    initData();
                }
            };
            btnRetry1.setOnClickListener(c);
            btnRetry2.setOnClickListener(c);
        }
    };
    @ViewInject(R.id.titlebar)
    private TitleBar                      titlebar;
    private boolean                       systemBarIsGone = false;
    private OrderListPresenter            presenter;

    /**
     * Opens this screen from any Context, passing the server number as the "sid" extra.
     */
    public static void start(Context c, String serverNum) {
        Intent intent = new Intent(c, OrderListActivity.class);
        intent.putExtra("sid", serverNum);
        c.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_order_list);
        mHandler = new Handler();
        // 禁用侧滑返回
        disableSwipeBack();
        // Order matters: initView injects lv_articles and titlebar, initListView then needs
        // lv_articles, and initData needs the presenter, adapter and status manager created there.
        initView();
        initListView();
        initData();
        titlebar.title("全部订单");
        titlebar.leftButton(R.drawable.btn_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                OrderListActivity.this.finish();
            }
        });
        // 强制置顶
        systemBarIsGone = ViewMgmr.setSystemBarColor(this,
                Color.parseColor("#00000000"));
        // The result of setSystemBarColor picks the title bar layout: true pads its top by the
        // status bar height, false fixes its height at 55 dip converted to pixels.
        if (systemBarIsGone) {
            titlebar.setPadding(0, SB.display.statusBarHeight, 0, 0);
            titlebar.requestLayout();
        } else {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar
                    .getLayoutParams();
            lp.height = SB.display.dip2px(55.0F);
            titlebar.setLayoutParams(lp);
        }
        // Registration lets onEventMainThread receive OrderUpdatedEvent; onDestroy unregisters so
        // the bus stops calling a destroyed activity.
        RongContext.getInstance().getEventBus().register(this);
    }

    /**
     * 订单状态更新
     */
    public void onEventMainThread(OrderUpdatedEvent e) {
        // OrderView.fillUI tags each row with its order number, so only rows attached to the list
        // right now can be found; an order not on screen is skipped here.
        View v = lv_articles.findViewWithTag(e.orderNum);
        if (v != null && v instanceof OrderView) {
            OrderView ov = (OrderView) v;
            Order order = ov.getOrder();
            order.orderStatus = e.orderStatus;
            order.isEvaluate = e.isEvaluate;
            // Rebinding rebuilds the row from the changed status and evaluation flag.
            ov.bind(OrderListActivity.this, order);
        }
    }

    @Override
    protected void onDestroy() {
        RongContext.getInstance().getEventBus().unregister(this);
        super.onDestroy();
    }

    private void initView() {
        ViewUtils.inject(this);
    }

    private void initListView() {
        // 加载数据
        presenter = new OrderListPresenter();
        presenter.bind(this);
        // Status layers are laid over lv_articles, and callback is called as each layer view is
        // added, which is where the retry buttons get wired.
        statusMgmr = StatusUIMgmr.attach(lv_articles, callback);
        statusMgmr.setEmptyLayout(R.layout.layout_view_empty);
        statusMgmr.setErrorLayout(R.layout.layout_view_error_local,
                R.layout.layout_view_error_server);
        statusMgmr.setLoadingLayout(R.layout.genius_view_loading);
        // 可上拉下拉
        lv_articles.setMode(PullToRefreshBase.Mode.BOTH);
        // 拉回调
        lv_articles.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Pull-down always restarts at PAGE_START, and isLoadMore false makes onLoadOk
                // replace the shown rows.
                isLoadMore = false;
                pageNow = PAGE_START;
                presenter.loadOrderList(pageNow);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                isLoadMore = true;
                // The page is raised before the request: with pages 0 and 1 shown, the pull asks
                // for page 2, and a failure makes onLoadFail put pageNow back to 1.
                pageNow++;
                presenter.loadOrderList(pageNow);
            }
        });
        // The adapter starts with no data and is filled later through notifyDataSetChanged(list);
        // this activity is passed as the row click listener, so onViewClicked receives the clicks.
        mAdapter = new MyOrdersAdapter(agent.getActivity(), null, this);
        lv_articles.setAdapter(mAdapter);
    }

    private void initData() {
        // 尝试加载数据
        list = presenter.getCache();
        // A non-empty cache is shown at once, and the refreshing state is set 800 ms later; with
        // no cache the first page is requested directly.
        if (SB.common.isNotEmpty(list)) {
            mAdapter.notifyDataSetChanged(list);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    lv_articles.setRefreshing(true);
                }
            }, 800);
        } else {
            // 更新一下页码
            isLoadMore = false;
            pageNow = PAGE_START;
            if (isFirstCome) {
                statusMgmr.showLoading();
                isFirstCome = false;
            }
            presenter.loadOrderList(pageNow);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onViewClicked(int position, TestOrder item, View targetView) {
        // Only clicks on item_root react, with a toast that shows the position.
        if (targetView.getId() == R.id.item_root) {
            Toaster.toastLong(agent.getActivity(), "点击-" + position);
        }
    }

    public void onLoadFinish() {
        // Both result paths end the pull spinner through this method, 200 ms after the result
        // arrives.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                lv_articles.onRefreshComplete();
            }
        }, 200);
    }

    public void onLoadFail(HttpProblem problem, String errorInfo) {
        onLoadFinish();
        // a failed pull-up leaves the page to be asked for again
        if (isLoadMore) {
            pageNow--;
        }
        // 已经在显示数据，就不改变了
        if (SB.common.isNotEmpty(list)) {
            Toaster.toastLong(agent.getActivity(), errorInfo);
        } else {
            // 没有数据才显示
            if (problem == HttpProblem.DATA_ERROR || problem == HttpProblem.OFFLINE) {
                statusMgmr.showErrorOfLocal();
            } else if (problem == HttpProblem.SERVER_ERROR) {
                statusMgmr.showErrorOfServer();
            } else {
                statusMgmr.showErrorOfLocal();
                Toaster.toastLong(agent.getActivity(), "未知错误");
            }
        }
    }

    public void onLoadOk(List<Order> data) {
        onLoadFinish();
        // 上拉时，返回了空数据，不做任何处理
        if (isLoadMore && SB.common.isEmpty(data)) {
            return;
        }
        // 开始取数据
        if (isLoadMore) {
            // Appends the new page to what is shown; onLoadFail steps pageNow back when the request
            // fails.
            list = SB.collection.combine(list, data);
        } else {
            // 是下拉
            if (SB.common.isNotEmpty(list) && SB.common.isEmpty(data)) {
                Toaster.toastLong(agent.getActivity(), "网络出问题了");
                return;
            }
            // 现在确定下拉，并且不是空数据，就可以放数据了
            list = data;
        }
        // The outcome is judged on the merged list: a first load that returns null leaves list
        // null and shows the empty layer, and any non-empty list clears the status layers and
        // feeds the adapter.
        if (SB.common.isEmpty(list)) {
            statusMgmr.showEmpty();
        } else {
            statusMgmr.clearStatus();
            mAdapter.notifyDataSetChanged(list);
        }
    }
}
