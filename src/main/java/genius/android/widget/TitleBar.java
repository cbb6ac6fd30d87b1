package genius.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import genius.android.view.R;

/**
 * A title bar: a centred title, a left button (back by default, id left_btn) and a right button.
 * Each button shows its icon with a word beside it.
 */
public class TitleBar extends RelativeLayout {
    /**
     * This is set by attach; the default left button's click uses it, so attach must come before
     * that click.
     */
    private Activity activity;
    private final TextView tvTitle;
    private LinearLayout leftBtn, rightBtn;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tvTitle = new TextView(context);
        tvTitle.setTextColor(Color.WHITE);
        // setTextSize with a bare number is in sp.
        tvTitle.setTextSize(18);
        tvTitle.setSingleLine(true);
        // as tall as the bar inside its padding (a status bar's height on top): centred like the buttons
        tvTitle.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centred on the whole bar, not in the space between the buttons.
        lp.addRule(CENTER_HORIZONTAL);
        addView(tvTitle, lp);
    }

    public TitleBar attach(Activity activity) {
        this.activity = activity;
        return this;
    }

    public TitleBar title(String title) {
        tvTitle.setText(title);
        return this;
    }

    /** Takes a colour resource id or a colour value. */
    public TitleBar bgColor(int color) {
        int c;
        try {
            // A value that is not a colour resource id throws NotFoundException and is then used
            // as the colour itself. A colour value that equals a resource id is read as that
            // resource.
            c = getResources().getColor(color);
        } catch (Resources.NotFoundException e) {
            c = color;
        }
        setBackgroundColor(c);
        return this;
    }

    /** A left button that finishes the attached activity. */
    public TitleBar leftButton(int icon) {
        return leftButton(icon, new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    public TitleBar leftButton(int icon, OnClickListener listener) {
        // The button is made once; later calls only change its icon, word and listener.
        if (leftBtn == null)
            leftBtn = addButton(R.id.left_btn, ALIGN_PARENT_LEFT);
        // The left word is always the same, whatever the icon.
        setButton(leftBtn, icon, "返回", listener);
        return this;
    }

    public TitleBar rightButton(int icon, OnClickListener listener) {
        if (rightBtn == null)
            rightBtn = addButton(View.NO_ID, ALIGN_PARENT_RIGHT);
        setButton(rightBtn, icon, wordOf(icon), listener);
        return this;
    }

    private String wordOf(int icon) {
        // icon must be a resource id, or getResourceEntryName throws. An entry name containing
        // "search" gets one word, and any other icon gets the other.
        String name = getResources().getResourceEntryName(icon);
        return name.contains("search") ? "搜索" : "详情";
    }

    private LinearLayout addButton(int id, int alignRule) {
        LinearLayout btn = new LinearLayout(getContext());
        btn.setId(id);
        btn.setGravity(Gravity.CENTER_VERTICAL);
        // There are 10 dp of padding at each side, and half of that between the icon and the word.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        btn.setPadding(pad, 0, pad, 0);
        ImageView iv = new ImageView(getContext());
        // The icon is a 22 dp square.
        int size = (int) (22 * getResources().getDisplayMetrics().density);
        btn.addView(iv, new LinearLayout.LayoutParams(size, size));
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(14);
        tv.setPadding(pad / 2, 0, 0, 0);
        btn.addView(tv);
        // The button spans the bar's full height, so its vertical centring matches the title's.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.addRule(alignRule);
        addView(btn, lp);
        return btn;
    }

    /**
     * Children 0 and 1 are the icon and the word, in the order addButton adds them.
     */
    private void setButton(LinearLayout btn, int icon, String word, OnClickListener listener) {
        ((ImageView) btn.getChildAt(0)).setImageResource(icon);
        ((TextView) btn.getChildAt(1)).setText(word);
        // a green icon is drawn on a light screen: its word is green too, to stay readable
        ((TextView) btn.getChildAt(1)).setTextColor(getResources().getResourceEntryName(icon).endsWith("green")
                ? getResources().getColor(R.color.text_green) : Color.WHITE);
        btn.setOnClickListener(listener);
    }
}
