/*
 * Builds the view that AwesomeTextHandler draws in place of matched text. Each match gets a new
 * TextView in a fixed color, with the whole text scaled to four times the base size and set in
 * italics.
 */
package com.quasania.buyer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import genius.android.textview.awesome.AwesomeTextHandler;

public class DigitsSpanRenderer implements AwesomeTextHandler.ViewSpanRenderer {
    private final static int textSizeInDips = 20;

    public DigitsSpanRenderer() {

    }

    @Override
    public View getView(String text, Context context) {
        TextView view = new TextView(context);

        view.setTextColor(Color.parseColor("#79d2be"));// 文字颜色

        SpannableString ss = new SpannableString(text);
        // The relative size multiplies the TextView's default text size, since no size is set on
        // the view here.
        ss.setSpan(new RelativeSizeSpan(4f), 0, text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 大小
        ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 斜体
        // A horizontal scale of 1 leaves the glyph width unchanged.
        ss.setSpan(new ScaleXSpan(1), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 横向缩放
        view.setText(ss);
        return view;
    }
}
