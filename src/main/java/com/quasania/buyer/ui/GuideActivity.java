/*
 * Shows a three-page first-run guide. Each page is a caption over its own background color. Each
 * tap on the page area advances one page, and the tap on the last page opens the login screen and
 * closes the guide. The page index is the only state: showPage reads it and onClick moves it.
 */
package com.quasania.buyer.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quasania.buyer.BaseActivity;
import com.quasania.buyer.R;

/**
 * First-run guide: a few pages, a tap turns to the next; after the last one the login form.
 */
public class GuideActivity extends BaseActivity {
    /**
     * Parallel to COLORS: entry i of each array belongs to page i, so both arrays must keep the
     * same length.
     */
    private static final String[] WORDS = {"随时咨询", "专属咨询师", "认证医院"};
    private static final String[] COLORS = {"#25b231", "#25b0e2", "#79d2be"};
    private TextView tv_guide_page;
    private int page = 0;

    public static void start(Context c) {
        Intent intent = new Intent(c, GuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        c.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        disableSwipeBack();
        tv_guide_page = (TextView) findViewById(R.id.tv_guide_page);
        findViewById(R.id.fl_guide).setOnClickListener(this);
        showPage();
    }

    private void showPage() {
        tv_guide_page.setText(WORDS[page]);
        findViewById(R.id.fl_guide).setBackgroundColor(Color.parseColor(COLORS[page]));
        ((TextView) findViewById(R.id.tv_guide_hint)).setText(page == WORDS.length - 1 ? "点击进入" : "点击继续");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_guide) {
            // With three pages, taps on pages 0 and 1 advance, and the tap on page 2 falls to the
            // else branch.
            if (page < WORDS.length - 1) {
                page++;
                showPage();
            } else {
                LoginActivity.start(agent.getActivity());
                finish();
            }
        }
    }
}
