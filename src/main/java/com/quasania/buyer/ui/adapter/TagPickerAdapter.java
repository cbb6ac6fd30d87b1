/*
 * Builds a tag chip for each string in a FlowLayout, inflating item_tag_picker afresh on every
 * getView call. A tap on a chip is forwarded to the listener with its position, text and TextView.
 */
package com.quasania.buyer.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quasania.buyer.R;

import genius.android.SB;
import genius.android.layout.FlowLayout;
import genius.android.view.OnViewClickListener;

import java.util.List;

public class TagPickerAdapter extends FlowLayout.BaseFlowAdapter<String> {
    List<String> mList;
    private OnViewClickListener<String> onViewClickListener;

    public TagPickerAdapter(Context c, List<String> list, OnViewClickListener<String> onViewClickListener) {
        super(c, list);
        this.mList = list;
        this.onViewClickListener = onViewClickListener;

    }

    @Override
    public View getView(Context context, final int position, final String tag) {
        // Inflates with the base class's mContext; the context argument is not used.
        View v = View.inflate(mContext, R.layout.item_tag_picker, null);
        final TextView tv_tag = v.findViewById(R.id.tv_tag);
        tv_tag.setText(tag);
        // The chip height is 30 passed through SB.display.dip2px, while the right margin of 10 is
        // applied as given.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, SB.display.dip2px(30));
        lp.rightMargin = 10;
        v.setLayoutParams(lp);
        tv_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onViewClickListener.onViewClicked(position, tag, tv_tag);
            }
        });
        return v;
    }
}
