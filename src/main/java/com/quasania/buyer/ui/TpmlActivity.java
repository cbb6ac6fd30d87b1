/*
 * Inflates the login layout, tints the status bar with the title bar colour and, when the returned
 * flag is set, pushes the title bar below the status bar. It also creates a loading dialog titled
 * like the one in SellerInfoActivity.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import genius.android.SB;
import genius.android.ViewMgmr;
import genius.android.dialog.loading.LoadingDialog;
import genius.android.widget.TitleBar;

public class TpmlActivity extends BaseActivity {
    @ViewInject(R.id.titlebar)private TitleBar titlebar;
	@ViewInject(R.id.tv_get_code) private TextView tv_get_code;
    private LoadingDialog loadingDialog;

	/**
	 * Carries no extras, so onCreate reads nothing from the intent.
	 */
	public static void start(Context context){
		Intent intent = new Intent(context,TpmlActivity.class);
		context.startActivity(intent);
	}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ViewUtils.inject(this);
        boolean systemBarIsGone = ViewMgmr.setSystemBarColor(this, getResources().getColor(R.color.titleBar_bg));
        if(systemBarIsGone){
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) titlebar.getLayoutParams();
            // Unlike SellerInfoActivity, which makes its bar taller and pads it, this moves the
            // whole bar down with a top margin equal to the status bar height.
            lp.topMargin = SB.display.statusBarHeight;
            titlebar.setLayoutParams(lp);
        }

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setTitle("请稍后...");

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

}
