/*
 * Shows the user protocol page under a title bar with a back button. It registers no click
 * listeners of its own, so onClick has nothing to handle.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;

import genius.android.widget.TitleBar;

/**
 * The user protocol, opened from the login form.
 */
public class RegistProtocol extends BaseActivity {

    public static void start(Context c) {
        Intent intent = new Intent(c, RegistProtocol.class);
        // The flag lets the screen be started from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist_protocol);
        TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.attach(this).title("用户协议").bgColor(R.color.titleBar_bg).leftButton(R.drawable.btn_back);
    }

    @Override
    public void onClick(View v) {
    }
}
