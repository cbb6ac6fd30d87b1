/*
 * Shows one seller's details. The start helper passes a seller id as an intent extra, and onCreate
 * reads it, hides the fragment container and calls search. The request callback then either fills
 * the embedded SellerInfoFragment or shows an error toast. The fetched SellerDetail is kept in
 * this activity and also handed to SellerMgmr, so the fragment gets data only through
 * refreshSellerInfo after a successful response.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.quasania.buyer.App;
import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.quasania.buyer.SellerMgmr;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.model.SellerDetail;
import com.quasania.buyer.ui.widget.CustomTost;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.ViewMgmr;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.widget.TitleBar;

public class SellerInfoActivity extends BaseActivity {

	/**
	 * Stays hidden until a successful response, so the fragment's unfilled views are not shown
	 * while loading or after a failure.
	 */
	@ViewInject(R.id.fl_fragment_container)private View fl_fragment_container;
    private LoadingDialog loadingDialog;

	private SellerDetail seller;
	private String sellerId;
	SellerInfoFragment fragment;
	boolean systemBarIsGone = false;
	/**
	 * The extra key "sellerId" must match the key read in onCreate, or the request is sent with a
	 * null id.
	 */
	public static void start(Context context, String sellerId){
		Intent intent = new Intent(context, SellerInfoActivity.class);
        intent.putExtra("sellerId", sellerId);
		context.startActivity(intent);
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_info);
		ViewUtils.inject(this);
        // The fragment is declared in the layout, so it exists right after setContentView and can
        // be looked up before search needs it.
        fragment = (SellerInfoFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
        setTitleBar();
        sellerId = getIntent().getStringExtra("sellerId");
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle("请稍后...");
        fl_fragment_container.setVisibility(View.GONE);
        search();
    }

	private void setTitleBar() {
		// A fully transparent ARGB colour is requested, and the returned flag decides whether the
		// title bar must grow to sit under the status bar.
		systemBarIsGone = ViewMgmr.setSystemBarColor(this, Color.parseColor("#00000000"));
		TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
		if(systemBarIsGone){
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();
			// The bar gets a height of 50dp plus the status bar, with top padding equal to the
			// status bar, so its content keeps 50dp below it. For example, if dip2px(50) gives
			// 150px and the status bar is 72px, the height becomes 222px.
			lp.height = SB.display.dip2px(50) + SB.display.statusBarHeight;
			titlebar.setLayoutParams(lp);
			titlebar.setPadding(0, SB.display.statusBarHeight,0,0);
		}
		titlebar
				.title("咨询师详情")
				.bgColor(R.color.titleBar_bg)
				.leftButton(R.drawable.btn_back,new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                });
		// This runs after the builder's bgColor, so this green colour replaces it.
		titlebar.setBackgroundColor(getResources().getColor(R.color.text_green));
	}



    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    private void search(){
        loadingDialog.show();

        Worker.getSellerByRid("咨询师", sellerId, 0, 0, new BaseHttpCallback<SellerDetail>() {
            @Override
            public void onFinish(boolean isSuccess, HttpProblem problem, SellerDetail t, String errorInfo) {
                // Dismissed before either branch, so the dialog also closes on failure.
                loadingDialog.dismiss();
                if (isSuccess){
                    seller = t;
                    // The detail is cached before the container is shown and the fragment is
                    // refreshed.
                    SellerMgmr.addSellerDetail(seller);
                    fl_fragment_container.setVisibility(View.VISIBLE);
                    fragment.refreshSellerInfo(seller);
                } else {
                    CustomTost.MakeCustomToast(App.app,errorInfo, 3).show();
                }
            }
        });
    }

}
