/*
 * Hosts the IM kit's private chat with the target named in the launch URI. The title bar's back
 * button runs onBackPressed, and its right button opens the target's seller info. A chat opened
 * from a consult asks on back whether to make the consultant special or just leave. The unread
 * count is cleared when the chat opens and again when it is destroyed.
 */
package com.quasania.buyer.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.IMUnreadMsg;
import com.quasania.buyer.R;
import com.quasania.buyer.http.Worker;
import com.quasania.buyer.ui.adapter.ChatEndAlertDlgAdapter;

import genius.android.SBConfig;
import genius.android.http.BaseHttpCallback;
import genius.android.http.HttpProblem;
import genius.android.widget.TitleBar;

import io.rong.imkit.fragment.ConversationFragment;

/**
 * 聊天页：IM kit 以 rong://{package}/conversation/private?targetId=..&title=.. 打开
 */
public class ConversationActivity extends BaseActivity {
    private String targetId;
    private boolean isFromConsult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        // The activity needs a data URI; targetId and the title come from its query parameters.
        Uri uri = getIntent().getData();
        targetId = uri.getQueryParameter("targetId");
        // Only the chat that a consult opened asks at the end.
        isFromConsult = SBConfig.getInstance().get("isFromConsult", false);
        // The flag is reset right after reading, so it is used once: a later chat, or this
        // activity recreated, reads false.
        SBConfig.getInstance().put("isFromConsult", false);

        TitleBar titlebar = (TitleBar) findViewById(R.id.titlebar);
        titlebar.title(uri.getQueryParameter("title")).bgColor(R.color.titleBar_bg)
                .leftButton(R.drawable.btn_back, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                })
                .rightButton(R.drawable.ic_launcher, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SellerInfoActivity.start(agent.getActivity(), targetId);
                    }
                });

        // After recreation the fragment manager restores the existing ConversationFragment, so
        // adding another would give two.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_conversation, new ConversationFragment()).commit();
        }
        IMUnreadMsg.clearAll();
    }

    @Override
    public void onBackPressed() {
        if (!isFromConsult) {
            super.onBackPressed();
            return;
        }
        // The rows come from ChatEndAlertDlgAdapter. Row 0 asks the server to make targetId
        // special with value 1 and finishes once the request returns, success or not; it does not
        // touch Config or the special buttons. Row 1 just finishes, and if the dialog is dismissed
        // the activity stays open.
        new AlertDialog.Builder(this).setAdapter(new ChatEndAlertDlgAdapter(this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {// 加为专属
                    Worker.updateRelationship("加为专属", targetId, "1", new BaseHttpCallback<Boolean>() {
                        @Override
                        public void onFinish(boolean isSuccess, HttpProblem problem, Boolean t, String errorInfo) {
                            finish();
                        }
                    });
                } else if (which == 1) {// 直接退出
                    finish();
                }
            }
        }).show();
    }

    @Override
    protected void onDestroy() {
        IMUnreadMsg.clearAll();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
    }
}
