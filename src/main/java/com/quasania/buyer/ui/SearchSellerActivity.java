/*
 * Looks up a seller by phone number and opens a chat with the result. search sends the trimmed
 * input to Worker.getSellerByMobile; a successful response is kept in the seller field, registered
 * with SellerMgmr and drawn by fillData, while a failure shows a red prompt and a toast. The
 * submit button reads that stored seller, so it depends on a search having succeeded first.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.SellerMgmr;
import com.quasania.buyer.UIMgmr;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.model.SellerDetail;
import com.quasania.buyer.ui.widget.CustomTost;
import com.quasania.buyer.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.VanGogh;
import genius.android.ViewMgmr;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;

public class SearchSellerActivity extends BaseActivity {
	@ViewInject(R.id.ll_search)
	private View titlebar;
	@ViewInject(R.id.title_bar_iv_left)
	private View title_bar_iv_left;

	@ViewInject(R.id.ll_result)
	private View ll_result;

	@ViewInject(R.id.tv_search)
	private View tv_search;

	@ViewInject(R.id.et_keyword)
	private EditText et_keyword;

	@ViewInject(R.id.tv_prompt)
	private TextView tv_prompt;

	@ViewInject(R.id.iv_seller_head)
	private ImageView iv_seller_head;

	@ViewInject(R.id.tv_seller_name)
	private TextView tv_seller_name;

	@ViewInject(R.id.tv_seller_hospital)
	private TextView tv_seller_hospital;

	@ViewInject(R.id.tv_desc)
	private TextView tv_desc;

	@ViewInject(R.id.rating)
	private RatingBar rating;

	@ViewInject(R.id.tv_get_code)
	private TextView tv_get_code;

	@ViewInject(R.id.tv_submit)
	private TextView tv_submit;

	private LoadingDialog loadingDialog;

	private SellerDetail seller;

	public static void start(Context context) {
		Intent intent = new Intent(context, SearchSellerActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_search);
		ViewUtils.inject(this);

		boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this, getResources().getColor(R.color.titleBar_bg));
		if (systemBarIsGone) {
			// The search bar grows from 50 dp to 50 dp plus the status-bar height, and top padding
			// of the same amount keeps its content below the status bar.
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();
			lp.height = SB.display.dip2px(50.0F) + SB.display.statusBarHeight;
			titlebar.setLayoutParams(lp);
			titlebar.setPadding(0, SB.display.statusBarHeight, 0, 0);
		}

		loadingDialog = new LoadingDialog(this);
		loadingDialog.setTitle("请稍后...");

		tv_search.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		title_bar_iv_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_bar_iv_left) {
			finish();
		} else if (v.getId() == R.id.tv_search) {
			search();
		} else if (v.getId() == R.id.tv_submit) {
			// Only type "0" sends a friend request before the chat; types "1" and "2", and any
			// other value, open the chat directly.
			if (!seller.type.equals("1") && !seller.type.equals("2")) {
				if (seller.type.equals("0")) {
					Worker.takeItAsFriend(seller.rid());
				}
			}
			UIMgmr.startChat(agent.getActivity(), seller.rid(), seller.nickname);
		}
	}

	private void search() {
		// The prompt is hidden at the start of every search and shown again only if the lookup
		// fails.
		tv_prompt.setVisibility(View.GONE);

		String mobile = et_keyword.getText().toString().trim();
		// Whitespace-only input is trimmed to empty and rejected with a toast before any request
		// is sent.
		if (SB.common.isEmpty(mobile)) {
			CustomTost.MakeCustomToast(agent.getActivity(), "请输入关键词", 3.0F).show();
		} else {
			// The dialog is dismissed as the first step of the callback, on success and failure
			// alike; the lookup sends 0 for both coordinates.
			loadingDialog.show();

			Worker.getSellerByMobile("手机号搜索咨询师", mobile, 0d, 0d, new BaseHttpCallback<SellerDetail>() {

				@Override
				public void onFinish(boolean isSuccess, HttpProblem problem, SellerDetail resp, String errorInfo) {
					loadingDialog.dismiss();
					if (isSuccess) {
						seller = resp;
						SellerMgmr.addSellerDetail(seller);
						fillData();
						ll_result.setVisibility(View.VISIBLE);
						tv_prompt.setVisibility(View.GONE);
					} else {
						// On failure the result panel is hidden, so a seller found by an earlier
						// search is no longer shown, though the seller field still holds it.
						tv_prompt.setTextColor(Color.parseColor("#ff8d84"));
						tv_prompt.setText("未能查到此号码对应的咨询师信息\n请确认手机号码后重试");
						tv_prompt.setVisibility(View.VISIBLE);
						ll_result.setVisibility(View.GONE);
						CustomTost.MakeCustomToast(agent.getActivity(), errorInfo, 3.0F).show();
					}
				}
			});
		}
	}

	/**
	 * Draws the stored seller into the result panel; it is called only after a successful search
	 * has set seller.
	 */
	protected void fillData() {
		VanGogh.paper(iv_seller_head).paintSmallImage(seller.portraitUri, null);
		tv_seller_name.setText(seller.nickname);
		tv_seller_hospital.setText(seller.hospitalName);
		tv_desc.setText(seller.signature);
		rating.setMax(5);
		// Level is shown on a 0-5 scale; an empty or non-numeric level shows 0.
		rating.setProgress(Utils.toInt(seller.level));
	}
}
