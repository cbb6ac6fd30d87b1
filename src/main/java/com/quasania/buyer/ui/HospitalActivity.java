/*
 * Shows a paged, pull-to-refresh list of hospitals filtered by region and rating, and opens a
 * detail page when a row is tapped. The activity holds the paging and filter state and asks
 * HospitalPresenter to load a page. The presenter answers through onLoadOk or onLoadFail, which
 * replace or extend the rows, update the adapter and switch StatusUIMgmr between loading, empty,
 * error and content views. Picking a filter, pulling down or pressing retry restarts at page zero,
 * while pulling up asks for the next page. initView and initListView must run before initData,
 * because it uses the presenter, status manager and adapter they create.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.Urls;
import com.quasania.buyer.model.HospotalInfo;
import com.quasania.buyer.ui.adapter.HostpitalAdapter;
import com.quasania.buyer.ui.widget.ConditionPickerView;
import com.quasania.buyer.ui.widget.CustomTost;
import com.quasania.buyer.utils.Utils;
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

import java.util.List;

/**
 * Implements OnViewClickListener so the adapter can report taps on row views back to this
 * activity.
 */
public class HospitalActivity extends BaseActivity implements OnViewClickListener<HospotalInfo> {
    /**
     * Prefix of the key under which the presenter stores first-page results; the current filter
     * values are appended to it.
     */
    public final static String CACHE_KEY = "key_hospital_list";
    public final static int PAGE_START = 0;

    /**
     * Rows currently shown: replaced on a refresh, extended on a load-more, and checked by
     * onLoadFail to choose between a toast and a full error view.
     */
    protected List<HospotalInfo> list;

    @ViewInject(R.id.lv_articles)
    private PullToRefreshListView lv_articles;
    private HostpitalAdapter mAdapter;
    private HospitalPresenter presenter;
    private StatusUIMgmr statusMgmr;
    private Handler mHandler;
    private TitleBar titlebar;
    private ConditionPickerView cpv_container;

    /**
     * Records whether the request in flight is a pull-up, so the answer handlers know whether to
     * append rows and whether to step pageNow back on failure.
     */
    protected boolean isLoadMore = false;
    private int pageNow = PAGE_START;
    private boolean isFirstCome = true;
    private boolean systemBarIsGone = false;
    /**
     * Filter values sent with every request, where empty means no filter; condSection holds the
     * region index plus one, and condEvaluate holds 5, 4 or 3.
     */
    private String condSection = "";
    private String condEvaluate = "";

    public static void start(Context c) {
        Intent intent = new Intent(c, HospitalActivity.class);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital);
        ViewUtils.inject(this);

        systemBarIsGone = ViewMgmr.setSystemBarColor(HospitalActivity.this, Color.parseColor("#00000000"));
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        Utils.setTitleBar(titlebar, systemBarIsGone);
        cpv_container = (ConditionPickerView) findViewById(R.id.cpv_container);
        //设置打开设置界面初始化时选中的条目
        cpv_container.setFirstItemSelected();
        //设置要显示的item条目内容
        final String[] address = {"华东地区", "华南地区", "华北地区", "华中地区", "西南地区", "东北地区", "西北地区", "其它地区"};
        final String[] evaluates = {"5星评价", "4星评价", "3星及以下"};
        cpv_container.addFirstTabItem(address);
        cpv_container.addSecondTabItem(evaluates);
        cpv_container.setMyItemOnClickListener(new ConditionPickerView.MyItemOnClickListener() {
            @Override
            public void onClick(String[] tabs, int position, int flag) {
                // flag tells which control was used: 0 clears both filters and restores the tab
                // captions, 1 is the region tab and 2 the rating tab. Any choice then reloads from
                // page zero behind the loading view.
                if (flag == 0) {
                    condSection = "";
                    condEvaluate = "";
                    cpv_container.setText(1, "按地区查看");
                    cpv_container.setText(2, "按评价查看");
                } else if (flag == 1) {
                    // Regions are numbered from one, so picking the second entry, at position 1,
                    // sends "2".
                    condSection = "" + (position + 1);
                    cpv_container.setText(1, tabs[position]);
                } else if (flag == 2) {
                    // Positions 0 to 2 map to ratings 5, 4 and 3; any other position keeps the
                    // previous rating filter.
                    switch (position) {
                        case 0:
                            condEvaluate = "5";
                            break;
                        case 1:
                            condEvaluate = "4";
                            break;
                        case 2:
                            condEvaluate = "3";
                            break;

                    }
                    cpv_container.setText(2, tabs[position]);
                }
                statusMgmr.showLoading();
                pageNow = PAGE_START;
                isLoadMore = false;
                presenter.loadHospitalList(pageNow, condSection, condEvaluate);
            }
        });
        mHandler = new Handler();
        systemBarIsGone = ViewMgmr.setSystemBarColor(HospitalActivity.this, Color.parseColor("#00000000"));
        if (systemBarIsGone) {
        }
        // 初始化标题栏
        initView();
        // 初始化ListView和StatusUIMgmr
        initListView();

        // 获取数据，如果没有数据则显示loading界面
        initData();
    }

    /**
     * ***********************************************************
     * 说明：初始化view
     */
    private void initView() {
        titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.attach(this).title("医疗机构").bgColor(R.color.titleBar_bg).leftButton(R.drawable.btn_back);
    }

    /**
     * ***********************************************************
     * 说明：初始化ListView 初始化StatusUIMgmr 绑定StatusUIMgmr和ListView配置两者的依赖关系
     */
    private void initListView() {
        presenter = new HospitalPresenter();
        presenter.bind(this);

        // The callback hooks up the retry buttons once the error layouts have been inflated.
        statusMgmr = StatusUIMgmr.attach(lv_articles, callback);
        // 设置加载视图, 错误视图和空视图
        statusMgmr.setEmptyLayout(R.layout.layout_view_empty);
        statusMgmr.setErrorLayout(R.layout.layout_view_error_local, R.layout.layout_view_error_server);
        statusMgmr.setLoadingLayout(R.layout.genius_view_loading);

        // 设置ListView下拉刷新和上拉加载更多
        lv_articles.setMode(PullToRefreshBase.Mode.BOTH);
        lv_articles.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 下拉刷新
                isLoadMore = false;
                pageNow = PAGE_START;
                presenter.loadHospitalList(pageNow, condSection, condEvaluate);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                isLoadMore = true;
                // The page number is advanced before the request; onLoadFail steps it back when the
                // request fails, one that comes back empty does not.
                pageNow++;
                presenter.loadHospitalList(pageNow, condSection, condEvaluate);
            }
        });

        // 初始化实际使用的ListViewAdapter
        mAdapter = new HostpitalAdapter(agent.getActivity(), null, this);
        lv_articles.setAdapter(mAdapter);
    }

    /**
     * ***********************************************************
     * 说明：初始化数据 如果有缓存则显示缓存并刷新 否则加载数据 首次进入时显示loading界面
     */
    private void initData() {
        // 读取缓存的列表数据
        list = presenter.getCache(condSection, condEvaluate);

        // 如果有缓存数据则显示，并且拉动刷新
        if (SB.common.isNotEmpty(list)) {
            // Stored rows are shown at once, and the list is put into its refreshing state 800 ms
            // later.
            mAdapter.notifyDataSetChanged(list);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    lv_articles.setRefreshing(true);
                }
            }, 800);
        } else {
            isLoadMore = false;
            pageNow = PAGE_START;
            // 加载数据，loading界面只在第一次进入界面时显示
            if (isFirstCome) {
                statusMgmr.showLoading();
                isFirstCome = false;
            }
            presenter.loadHospitalList(pageNow, condSection, condEvaluate);
        }
    }

    /**
     * ***********************************************************
     * 说明：定义错误界面的重试按钮监听事件
     */
    private StatusUIMgmr.OnStatusViewAddedCallback callback = new StatusUIMgmr.OnStatusViewAddedCallback() {
        @Override
        public void onLoadingViewAdded(View loadingView) {
        }

        @Override
        public void onErrorViewAdded(View errorOfLocalView, View errorOfServerView) {
            TextView retry1 = (TextView) errorOfLocalView.findViewById(R.id.btn_retry);
            TextView retry2 = (TextView) errorOfServerView.findViewById(R.id.btn_retry);

            // Both error layouts share one listener, which reruns initData with the current
            // filters.
            View.OnClickListener c = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initData();
                }
            };

            retry1.setOnClickListener(c);
            retry2.setOnClickListener(c);
        }

        @Override
        public void onEmptyViewAdded(View emptyView) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title bar's back button closes the screen.
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onViewClicked(int position, HospotalInfo hospital, View targetView) {
        int id = targetView.getId();
        // Only taps on the row root open the detail page, with a URL built from the hospital's id.
        if (id == R.id.item_root) {
            HospitalDetailActivity.start(HospitalActivity.this, Urls.getHospitalDetailUrl(hospital.hospitalId));
        }
    }

    /**
     * Ends the pull-to-refresh animation 200 ms later; both answer handlers call this first,
     * whatever the result.
     */
    public void onLoadFinish() {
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

        // 如果有些已经被加载显示吐司
        if (SB.common.isNotEmpty(list)) {
            CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 3.0f).show();
        } else {
            // With nothing on screen, the failure replaces the list. Data and offline problems
            // show the local error view, server problems show the server one, and any other
            // problem shows the local view plus an "unknown error" toast.
            if (problem == HttpProblem.DATA_ERROR || problem == HttpProblem.OFFLINE) {
                statusMgmr.showErrorOfLocal();
            } else if (problem == HttpProblem.SERVER_ERROR) {
                statusMgmr.showErrorOfServer();
            } else {
                statusMgmr.showErrorOfLocal();

                CustomTost.MakeCustomToast(agent.getActivity(), "未知错误", 3.0f).show();
            }
        }

    }

    /**
     * Called on success, where data may be null for an empty page. A null or empty answer to a
     * pull-up only shows a "no next page" toast and leaves the rows and the page number as they
     * are.
     */
    public void onLoadOk(List<HospotalInfo> data) {
        onLoadFinish();
        // 加载更多但是没有数据了的时候
        if (isLoadMore && SB.common.isEmpty(data)) {
            CustomTost.MakeCustomToast(agent.getActivity(), "没有下一页了", 3.0f).show();
        } else {
            if (isLoadMore) {
                // A pull-up appends the new page; for example, 10 shown rows plus 10 new ones give
                // 20.
                list = SB.collection.combine(list, data);
            } else {
                // An empty refresh with rows already shown and no filter set is treated as a
                // network failure: the old rows stay and nothing else changes. With a filter set,
                // an empty answer clears the list.
                if (SB.common.isNotEmpty(list) && SB.common.isEmpty(data) && SB.common.isEmpty(condSection)&& SB.common.isEmpty(condEvaluate)) {
                    CustomTost.MakeCustomToast(agent.getActivity(), "网络出问题了", 3.0f).show();
                    return;
                }
                list = data;
            }

            // The adapter is updated in both branches, so an empty result also clears the old rows
            // behind the empty view.
            if (SB.common.isEmpty(list)) {
                statusMgmr.showEmpty();
                mAdapter.notifyDataSetChanged(list);
            } else {
                statusMgmr.clearStatus();
                mAdapter.notifyDataSetChanged(list);
            }
        }
    }
}
