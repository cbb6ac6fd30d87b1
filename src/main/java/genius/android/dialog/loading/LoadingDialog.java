/*
 * A loading dialog built in code with no title bar: a rounded box holds a ProgressBar and one line
 * of text, on a transparent window so only the box shows. setTitle is overridden to change that
 * text line, since there is no title bar to show it. A tap outside the box does not close the
 * dialog.
 */
package genius.android.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a spinner and a line of text, shown while something loads.
 */
public class LoadingDialog extends Dialog {
    private final TextView tvTitle;

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, which is called further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Sizes are scaled by density; e.g. at 2.0 the padding is 32 px, the spinner 64 px and the
        // corners 16 px.
        float d = context.getResources().getDisplayMetrics().density;
        LinearLayout box = new LinearLayout(context);
        box.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * d);
        box.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#cc000000"));
        bg.setCornerRadius(8 * d);
        box.setBackgroundDrawable(bg);
        int size = (int) (32 * d);
        box.addView(new ProgressBar(context), new LinearLayout.LayoutParams(size, size));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        // Half the box padding, on the left only, sets the gap between spinner and text.
        tvTitle.setPadding(pad / 2, 0, 0, 0);
        tvTitle.setText("加载中...");
        box.addView(tvTitle);
        setContentView(box);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }
}
