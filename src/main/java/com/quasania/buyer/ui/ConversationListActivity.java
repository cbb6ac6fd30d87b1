/*
 * Lists the buyer's dedicated sellers and lets the buyer chat with one or open that seller's
 * profile page. onCreate builds the views, registers with the RongIM event bus and starts two list
 * requests; the dedicated list fills the adapter and sellers and records each seller id in Config,
 * while the temporary list's result is not used. onViewClicked reads sellers by position, so it
 * depends on sellers matching what the adapter shows. Incoming messages are only logged, and the
 * bus registration is removed in onDestroy.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.Config;
import com.quasania.buyer.R;
import com.quasania.buyer.Urls;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.ui.adapter.SellerAdapter;
import com.quasania.model.buyer.SellerInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.ViewMgmr;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.log.SBLog;
import genius.android.view.OnViewClickListener;
import genius.android.widget.TitleBar;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Event;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ConversationListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		OnViewClickListener<SellerInfo> {
	@ViewInject(R.id.titlebar)
	private TitleBar titlebar;

	@ViewInject(R.id.lv_list)
	private ListView lv_list;

	private SellerAdapter mAdapter;

	private Handler handler;

	private LoadingDialog loadingDialog;

	private List<SellerInfo> sellers = new ArrayList<>();

	public static void start(Context c) {
		Intent intent = new Intent(c, ConversationListActivity.class);
		c.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_list);
		ViewUtils.inject(this);
		// When this call returns true, the title bar is pushed down by the status bar height so it
		// does not sit under the status bar.
		boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this,getResources().getColor(R.color.titleBar_bg));
		if (systemBarIsGone) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();
			lp.topMargin = SB.display.statusBarHeight;
			titlebar.setLayoutParams(lp);
		}
		titlebar.attach(this).title("我的咨询师").bgColor(R.color.titleBar_bg).leftButton(R.drawable.btn_back)
				.rightButton(R.drawable.btn_nav_search, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SearchSellerActivity.start(agent.getActivity());
					}
				});
		// This runs after bgColor above, so the final title bar background is this fixed green.
		titlebar.setBackgroundColor(Color.parseColor("#25b231"));
		handler = new Handler();
		loadingDialog = new LoadingDialog(this);
		lv_list.setOnItemClickListener(this);
		// The adapter starts with no data and reports item button clicks to this activity through
		// onViewClicked; rows are filled later by notifyDataSetChanged.
		mAdapter = new SellerAdapter(agent.getActivity(), null, this);
		lv_list.setAdapter(mAdapter);
		// Registration must be matched by the unregister in onDestroy, or the bus keeps delivering
		// events to this activity.
		RongContext.getInstance().getEventBus().register(this);
		loadData();
	}

	@Override
	protected void onDestroy() {
		RongContext.getInstance().getEventBus().unregister(this);
		super.onDestroy();
	}

	private void loadData() {
		// Two requests for page 1 run together, and each callback dismisses the dialog, so it
		// closes when the first one finishes.
		loadingDialog.show();
		Worker.getSellerSpecialList("专属咨询师列表", 1, new BaseHttpCallback<List<SellerInfo>>() {
			@Override
			public void onFinish(boolean isSuccess, HttpProblem problem, List<SellerInfo> t,
								 String errorInfo) {
				loadingDialog.dismiss();
				if (isSuccess) {
					// sellers is replaced by the same list the adapter shows, keeping positions in
					// onViewClicked aligned; on failure it keeps its earlier contents.
					sellers = t;
					mAdapter.notifyDataSetChanged(sellers);
					for (int i = 0; i < SB.common.count(t); i++) {
						// Each dedicated seller's ryId is recorded in Config.
						Config.addSpecial(t.get(i).ryId);
					}
				}
			}
		});

		Worker.getSellerTempList("临时咨询师列表", 1, new BaseHttpCallback<List<SellerInfo>>() {
			@Override
			public void onFinish(boolean isSuccess, HttpProblem problem, List<SellerInfo> t,
								 String errorInfo) {
				// The temporary list is not stored; this callback only closes the dialog.
				loadingDialog.dismiss();
			}
		});
	}

	/**
	 * The bus finds this handler by its name and event type and calls it on the main thread; it
	 * only logs the message content.
	 */
	public void onEventMainThread(Event.OnReceiveMessageEvent event) {
		Message m = event.getMessage();
		SBLog.debug("cccc:MainMenuActivity收到消息（如果需要提示什么？？）--" + m.getContent());
	}

	/**
	 * Empty: no views here register this activity as their click listener.
	 */
	@Override
	public void onClick(View v) {

	}

	/**
	 * Empty: row actions are handled through onViewClicked instead.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onViewClicked(int position, SellerInfo t, View targetView) {
		// The clicked view's id picks the action: the message button opens a private chat and the
		// row container opens the seller's profile page in a web view, while any other view does
		// nothing.
		int id = targetView.getId();
		SellerInfo s = sellers.get(position);
		if (id == R.id.tv_send_msg) {
			RongIM.getInstance().startPrivateChat(agent.getActivity(), s.rid(), s.nickname);
		} else if (id == R.id.container) {
			X5WebViewlActivity.start(agent.getActivity(), Urls.getSellerInfoUrl(s.rid()));
		}
	}
}
