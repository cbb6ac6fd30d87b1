/*
 * Builds a bottom sheet in code rather than from a layout. builder() creates the dialog with an
 * empty white column for choices and a separate cancel row beneath it, and addSheetItem appends
 * rows to that column. builder() must be called before setCancelable, setCanceledOnTouchOutside,
 * addSheetItem and show, since each of them uses the dialog or the column it creates. Every row
 * dismisses the dialog when tapped, but only choice rows report to a listener.
 */
package genius.android.dialog.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet of choices at the bottom of the screen, with a cancel row under them.
 */
public class ActionSheetDialog {

    /**
     * Each color is a hex string that Color.parseColor reads when a row is made.
     */
    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    /**
     * which is the 1-based place of the tapped choice, as counted in addSheetItem.
     */
    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout items;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        // root stacks the choice column above the cancel row; the gray window background shows
        // through the 8 dp margin between them.
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        items.setBackgroundColor(Color.WHITE);
        root.addView(items);
        TextView cancel = row("取消", Color.BLACK);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
        lp.topMargin = dp(8);
        root.addView(cancel, lp);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dialog is assigned further down in builder(); the listener reads the field only
                // on a tap, by which time it is set.
                dialog.dismiss();
            }
        });
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
        // Bottom gravity together with the MATCH_PARENT width set next makes the sheet span the
        // screen's width at its foot, instead of the default centered dialog size.
        window.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /** Adds a choice; which is its place among the choices, from 1. */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // which is counted before this row is added, so the first choice gets 1 and the third gets
        // 3; the cancel row sits outside items and is never counted.
        final int which = items.getChildCount() + 1;
        TextView item = row(text, Color.parseColor(color.color));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs.
                dialog.dismiss();
                if (listener != null)
                    listener.onClick(which);
            }
        });
        items.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        return this;
    }

    public void show() {
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(18);
        tv.setGravity(Gravity.CENTER);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }

    private int dp(int v) {
        // Truncates rather than rounds, unlike SB.display.dip2px; e.g. 48 dp at density 1.33 gives
        // 63.84, stored as 63.
        return (int) (v * context.getResources().getDisplayMetrics().density);
    }
}
