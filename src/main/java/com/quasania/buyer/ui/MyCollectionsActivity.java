/*
 * Shows the user's collected projects in a pull-to-refresh list whose data comes from a
 * ProjectListPresenter. Results arrive through the public methods onLoadOk, onLoadFail and
 * onLoadFinish. initData first shows any list the presenter has cached and then puts the list into
 * the refreshing state after a delay. With no cache, it resets to the first page and loads
 * directly. A StatusUIMgmr overlay switches among the loading, empty and error views, and the
 * error views' retry buttons call initData again. The fields isLoadMore and pageNow are shared by
 * the refresh listener and onLoadOk, which uses them to decide whether a result replaces the list
 * or extends it.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.model.ProjectInfo;
import com.quasania.buyer.ui.adapter.MyCollectionsAdaper;
import com.quasania.buyer.ui.widget.CustomTost;

import genius.android.SB;
import genius.android.StatusUIMgmr;
import genius.android.ViewMgmr;
import genius.android.http.HttpProblem;
import genius.android.layout.swipe.SwipeLayout;
import genius.android.listview.pulltorefresh.PullToRefreshBase;
import genius.android.listview.pulltorefresh.PullToRefreshListView;
import genius.android.view.OnViewClickListener;
import genius.android.widget.TitleBar;

import java.util.List;

/**
 * 我的收藏页面
 *
 */
public class MyCollectionsActivity extends BaseActivity implements OnViewClickListener<ProjectInfo> {

    public static final String CACHE_KEY = "key_collected_project_list";
    /**
     * First page index; a pull-down and initData reset pageNow to it, and a pull-up counts up from
     * it.
     */
    public static final int PAGE_START = 0;
    //各种控件
    private PullToRefreshListView listView;
    private TitleBar titlebar;
    //显示状态的状态机
    private StatusUIMgmr statusMgmr;
    //控制器，负责数据加载逻辑
    private ProjectListPresenter presenter;
    private MyCollectionsAdaper mAdapter;
    /**
     * True only after a pull-up; onLoadOk reads it to append the result instead of replacing the
     * list.
     */
    protected boolean isLoadMore = false;
    /**
     * The list currently shown; when it is non-empty, onLoadFail shows a toast instead of an error
     * view.
     */
    private List<ProjectInfo> list;
    /**
     * Result of setSystemBarColor; when true, the title bar is made taller to sit under the status
     * bar.
     */
    private boolean systemBarIsGone;
    private int pageNow = 0;//默认从0页开始
    //首次进入要显示加载视图
    private boolean isFirstCome = true;

    /**
     * Wires the retry buttons each time the status manager inflates its error layouts.
     */
    private StatusUIMgmr.OnStatusViewAddedCallback callback = new StatusUIMgmr.OnStatusViewAddedCallback() {
        @Override
        public void onLoadingViewAdded(View view) {

        }

        @Override
        public void onErrorViewAdded(View localError, View serverError) {
            //设置按钮点击刷新
            TextView btn_retry1 = (TextView) localError.findViewById(R.id.btn_retry);
            // Both error layouts must contain R.id.btn_retry, or setOnClickListener below fails on
            // a null view.
            TextView btn_retry2 = (TextView) serverError.findViewById(R.id.btn_retry);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry goes through initData, so it shows the cache if there is one and
                    // otherwise reloads page 0.
                    initData();
                }
            };
            btn_retry1.setOnClickListener(onClickListener);
            btn_retry2.setOnClickListener(onClickListener);
        }

        @Override
        public void onEmptyViewAdded(View view) {

        }
    };
    /**
     * Created in onCreate on the main thread, so its delayed runnables touch views on that thread.
     */
    private Handler mHandler;


    /**
     * 跳转到该Activity
     */
    public static void start(Context c) {
        // No FLAG_ACTIVITY_NEW_TASK is set, so callers pass an Activity context, as
        // PersonalCenterActivity does.
        Intent intent = new Intent(c, MyCollectionsActivity.class);
        c.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collections);
        // Must exist before initData, which may post delayed work to it.
        mHandler = new Handler();
        setSwipeBackEnable(true);
        setTitleBar();
        // Order matters: initView finds listView, initListView attaches the status views and
        // builds the presenter and adapter, and initData needs all of them.
        initView();
        initListView();
        initData();
    }


    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.lv_projects);

    }

    private void initListView() {

        //创建数据管理器
        presenter = new ProjectListPresenter();
        //绑定Activity
        presenter.bind(this);

        // Status views are attached over the list, so showLoading, showEmpty and the error views
        // replace it until clearStatus.
        statusMgmr = StatusUIMgmr.attach(listView, callback);
        // 设置空视图
        statusMgmr.setEmptyLayout(R.layout.layout_view_empty);

        statusMgmr.setErrorLayout(R.layout.layout_view_error_local, R.layout.layout_view_error_server);
        statusMgmr.setLoadingLayout(R.layout.genius_view_loading); // 设置加载视图

        //从顶部下滑
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        //监听
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-down resets paging so that onLoadOk replaces the list with page 0.
                isLoadMore = false;
                pageNow = PAGE_START;
                presenter.loadData(pageNow);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull-up asks for the next page, for example page 1 after page 0, and marks the
                // result to be appended.
                isLoadMore = true;
                pageNow++;
                presenter.loadData(pageNow);
            }
        });
        initListener();
        //设置适配器
        mAdapter = new MyCollectionsAdaper(agent.getActivity(), null);
        listView.setAdapter(mAdapter);

    }

    private void initListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // On any scroll state change, every swipe row the adapter reports as open is
                // closed.
                if (mAdapter != null) {
                    List<SwipeLayout> openSwipeLayout = mAdapter.getOpenSwipeLayout();
                    if (openSwipeLayout.size() > 0) {
                        for (int i = 0; i < openSwipeLayout.size(); i++) {
                            openSwipeLayout.get(i).close(true, true);
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void setTitleBar() {

        // Makes the status bar transparent; the returned flag drives the height adjustment below.
        systemBarIsGone = ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"));
        titlebar = (TitleBar) findViewById(R.id.titlebar);  // titlebar 为控件的id 属性名
        if (systemBarIsGone) {
            ViewGroup.MarginLayoutParams lp;
            lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();

            // The bar grows by the status bar height, and the matching top padding keeps the 50 dp
            // content area below the status bar.
            lp.height = SB.display.dip2px(50) + SB.display.statusBarHeight; //根据屏幕分辨率设置对应手机的高度
            titlebar.setLayoutParams(lp);
            titlebar.setPadding(0, SB.display.statusBarHeight, 0, 0);     //增加这个，标题会偏移到中间
        }
        titlebar.title("我收藏的项目").bgColor(R.color.titleBar_bg)
                .leftButton(R.drawable.btn_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
    }


    private void initData() {
        list = presenter.getCache(); //先去加载缓存
        // With cached data, the cache is shown at once and the early return skips the loading view
        // and the direct load.
        if (SB.common.isNotEmpty(list)) {
            mAdapter.notifyDataSetChanged(list);

            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 800 ms, the list is put into its refreshing state on top of the cached
                    // items.
                    listView.setRefreshing(true); // 刷新数据
                }
            }, 800);
            return;
        }

        // Reset paging so that the result replaces the list rather than being appended to it.
        isLoadMore = false;
        pageNow = PAGE_START;
        //只在首次进入时显示加载视图，刷新该页面时不显示
        if (isFirstCome) {
            statusMgmr.showLoading();
            isFirstCome = false;
        }

        presenter.loadData(pageNow);
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one straight after onCreate, so opening the
        // screen calls initData twice.
        initData();
        super.onResume();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onViewClicked(int position, ProjectInfo projectInfo, View clickedView) {
        if (clickedView.getId() == R.id.item_root) {
            // Tapping a row's root view shows a toast with its position.
            CustomTost.MakeCustomToast(agent.getActivity(), "点击-" + position, 3f).show();
        }
    }


    //*****************************************数据操作API*****************************************//

    /**
     * 数据刷新结束
     */
    public void onLoadFinish() {
        // The refresh indicator is ended 200 ms later instead of at once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.onRefreshComplete();
            }
        }, 200);
    }

    /**
     * 数据加载失败
     */
    public void onLoadFail(HttpProblem problem, String errorInfo) {
        // When data is already shown, a failure only shows a toast and the list stays visible.
        if (SB.common.isNotEmpty(list)) {//如果已经有数据
            CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 3f).show();
        } else {
            // Data and offline errors use the local error view, server errors use the server view,
            // and anything else uses the local view plus an unknown-error toast.
            if (problem == HttpProblem.DATA_ERROR || problem == HttpProblem.OFFLINE) {
                statusMgmr.showErrorOfLocal();
            } else if (problem == HttpProblem.SERVER_ERROR) {
                statusMgmr.showErrorOfServer();
            } else {
                statusMgmr.showErrorOfLocal();
                CustomTost.MakeCustomToast(agent.getActivity(), "未知错误", 2f).show();
            }
        }
    }

    /**
     * 数据加载成功
     */
    public void onLoadOk(List<ProjectInfo> data) {
        // Called first so that the refresh indicator also stops on the early return below.
        onLoadFinish();

        // An empty next page leaves the list untouched, though pageNow keeps its incremented
        // value.
        if (isLoadMore && SB.common.isEmpty(data))
            return;

        // For example, 10 items shown plus a page of 5 items gives 15 items.
        if (isLoadMore)
            this.list = SB.collection.combine(this.list, data);
        else
            this.list = data;

        // An empty result shows the empty view and clears the adapter; otherwise the overlay is
        // removed.
        if (SB.common.isEmpty(this.list)) {
            statusMgmr.showEmpty();
            mAdapter.notifyDataSetChanged(null);
        } else {
            statusMgmr.clearStatus();
            mAdapter.notifyDataSetChanged(this.list);
        }
    }
}
