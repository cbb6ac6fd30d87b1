/*
 * Lists collected projects in swipeable rows and lets the user remove one from the collection.
 * Each bind styles the row by the project's online state, opens the detail page on a tap of the
 * content area, and adds a swipe listener that keeps openSwipeLayouts in step with which rows are
 * open. The delete button asks the server to uncollect the project. On success it drops the
 * project from the adapter's list and re-binds; on failure it shows the server's error text in a
 * toast. getOpenSwipeLayout exposes the rows that are open.
 */
package com.quasania.buyer.ui.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasania.buyer.App;
import com.quasania.buyer.R;
import com.quasania.buyer.Urls;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.model.ProjectInfo;
import com.quasania.buyer.ui.ProjectDetailActivity;
import com.quasania.buyer.ui.widget.CustomTost;
import com.quasania.buyer.utils.Utils;

import genius.android.SB;
import genius.android.VanGogh;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.layout.swipe.SimpleSwipeListener;
import genius.android.layout.swipe.SwipeLayout;
import genius.android.log.Logger;
import genius.android.view.SBSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionsAdaper extends SBSimpleAdapter<ProjectInfo> {


    /**
     * Holds only the SwipeLayout of the row bound most recently; each fillHolder overwrites it.
     */
    private SwipeLayout swipeLayout;

    /**
     * Rows whose swipe is currently open; filled and emptied by the listeners attached in
     * fillHolder.
     */
    private ArrayList<SwipeLayout> openSwipeLayouts = new ArrayList<>();

    public MyCollectionsAdaper(Activity context, ArrayList<ProjectInfo> list) {
        super(context, list);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_collections;
    }

    @Override
    public boolean isConvertViewUseable(View convertView, int position) {
        return false;
    }

    @Override
    public void fillHolder(ViewHolder holder, final View convertView, final ProjectInfo bean, final int position) {

        ImageView iv_header = holder.findViewById(R.id.iv_header);
        TextView tv_title = holder.findViewById(R.id.tv_title);
        TextView tv_describe = holder.findViewById(R.id.tv_describe);
        TextView tv_money = holder.findViewById(R.id.tv_money);
        TextView tv_isRemove = holder.findViewById(R.id.tv_isRemove);
        TextView tv_delete = holder.findViewById(R.id.tv_delete);
        LinearLayout ll_content_container = holder.findViewById(R.id.ll_content_container);
        View lineView = holder.findViewById(R.id.line);

        // The last row drops its divider; with 4 items only position 3 hides it. Every other row
        // sets it back to VISIBLE explicitly.
        if (position == list.size() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        // Offline projects show the removed marker and muted colours, including a lighter price
        // colour. Both branches set every one of these properties, so the result never depends on
        // the row's earlier state.
        if (!bean.isOnline()) {
            tv_isRemove.setVisibility(View.VISIBLE);
            tv_title.setTextColor(context.getResources().getColor(R.color.remove_title));
            tv_describe.setTextColor(context.getResources().getColor(R.color.remove_describe));
            tv_money.setTextColor(Color.parseColor("#ffc6c2"));
        } else {
            tv_isRemove.setVisibility(View.INVISIBLE);
            tv_title.setTextColor(context.getResources().getColor(R.color.normal_title));
            tv_describe.setTextColor(context.getResources().getColor(R.color.normal_describe));
            tv_money.setTextColor(Color.parseColor("#ff8d84"));

        }

        // With no logo nothing is drawn and the value is only logged, so iv_header keeps whatever
        // the layout or an earlier bind put there.
        if (SB.common.isNotEmpty(bean.projectLogo)) {

            VanGogh.paper(iv_header).paintSmallImage(bean.projectLogo, null);
        } else {
            Logger.d("项目logo：as%", bean.projectLogo);
        }

        tv_title.setText(bean.projectTitle);
        tv_describe.setText(bean.projectMeta);
        tv_money.setText("￥" + Utils.formatDouble2Point(bean.projectPrice));
        setListener(ll_content_container, position, bean);

        swipeLayout = convertView.findViewById(R.id.swipe);
        // Each bind adds a listener to the row's SwipeLayout. Open rows are added to
        // openSwipeLayouts on open and removed on close, so the list reflects what is open now.
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                super.onOpen(layout);
                openSwipeLayouts.add(layout);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);
                openSwipeLayouts.remove(layout);
            }

            @Override
            public void onStartOpen(SwipeLayout layout) {
                super.onStartOpen(layout);
            }
        });

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Removal runs only after the server confirms, and removes this row's project
                // wherever it has moved meanwhile.
                Worker.uncollectProject("收藏项目", bean.projectId, new BaseHttpCallback<Boolean>() {
                    @Override
                    public void onFinish(boolean isSuccess, HttpProblem problem, Boolean t, String errorInfo) {

                        if (isSuccess) {
                            // The whole list is re-bound next so the rows' captured positions are
                            // refreshed.
                            MyCollectionsAdaper.this.list.remove(bean);
                            MyCollectionsAdaper.this.notifyDataSetChanged(MyCollectionsAdaper.this.list);
                        } else {
                            // On failure the list stays as it is and the callback's errorInfo is
                            // shown in a toast.
                            CustomTost.MakeCustomToast(App.app, errorInfo, 2).show();
                        }

                    }
                });
            }
        });

        swipeLayout.setClickToClose(true);
    }

    /**
     * Attaches the content-area tap only when the view is a LinearLayout; any other view gets no
     * listener. An offline project shows a toast instead of opening. An online one starts
     * ProjectDetailActivity with the detail URL built from its projectId, plus the id itself.
     */
    private void setListener(View view, final int position, final ProjectInfo projectInfo) {

        if (view instanceof LinearLayout) {

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!projectInfo.isOnline()) {
                        CustomTost.MakeCustomToast(context, "该项目已下架", 2).show();
                    } else {
                        ProjectDetailActivity.start(view.getContext(), Urls.getProjectDetailUrl(projectInfo.projectId), projectInfo.projectId);
                    }
                }
            });
        }
    }

    /**
     * Returns the live list itself, so the caller sees later opens and closes, and any change it
     * makes alters the adapter's tracking.
     */
    public List<SwipeLayout> getOpenSwipeLayout(){
        return  openSwipeLayouts;
    }
}
