/*
 * Builds read-only tag views for a FlowLayout from item_tag_for_scan_result, each with a divider
 * line that the last tag hides.
 */
package com.quasania.buyer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasania.buyer.R;

import genius.android.SB;
import genius.android.layout.FlowLayout;

import java.util.List;

public class WorkTagAdapter extends FlowLayout.BaseFlowAdapter<String> {
    List<String> mList;

    public WorkTagAdapter(Context c, List<String> list) {
        super(c, list);
        this.mList = list;
    }

    @Override
    public View getView(Context context, int position, String tag) {
        View v = View.inflate(mContext, R.layout.item_tag_for_scan_result, null);
        TextView tv_tag = v.findViewById(R.id.tv_tag);
        View v_line = v.findViewById(R.id.v_line);

        tv_tag.setText(tag);
        // True only for the last position: with 3 tags, position 2 gives 3 < 4 and hides the line,
        // while position 1 gives 3 < 3 and keeps it. Each call inflates a new view, so no earlier
        // hide carries over and nothing needs resetting.
        if (mList.size() < position + 2) {
            v_line.setVisibility(View.GONE);
        }

        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SB.display.dip2px(30));
        lp.rightMargin = 10;
        lp.bottomMargin = 10;
        v.setLayoutParams(lp);
        return v;
    }
}
