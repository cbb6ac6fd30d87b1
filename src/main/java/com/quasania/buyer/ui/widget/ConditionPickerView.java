/*
 * A bar of two tappable tabs, each opening a full-screen dropdown of tag choices below the bar and
 * reporting the chosen tag to a registered listener. A tab click runs through onClick, which
 * closes any open popup, marks the tapped tab selected and disabled, and calls popupSelectItem,
 * which builds a fresh PopupWindow whose tags come from refreshTags. Callers must supply the item
 * arrays with addFirstTabItem or addSecondTabItem before the tabs are tapped, or the popup opens
 * with no tags. When a listener is registered, the last chosen index for each tab is kept across
 * popups.
 */
package com.quasania.buyer.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasania.buyer.R;

public class ConditionPickerView extends LinearLayout implements View.OnClickListener {
    private TextView tv_address;
    private TextView tv_evaluate;
    private Context context;
    private FrameLayout fl_container;
    private LinearLayout fl_tags;
    private PopupWindow popupWindow;
    private String[] tabs;
    /**
     * These hold the index last picked in each tab, and each one is copied into currPosition when
     * that tab's popup is rebuilt.
     */
    private int last1Position = 0;
    private int last2Position = 0;

    private int currPosition = -1;
    private String[] FirstTabItems;
    private String[] SecondTabItems;
    private String[] ThreeTabItems;
    private MyItemOnClickListener listener;

    public ConditionPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
        initListener();
    }

    public ConditionPickerView(final Context context) {
        super(context);
        this.context = context;
        initView();
        initListener();
    }

    /**
     * 根据位置设置文字
     * @param postion
     * @param txt
     */
    public void setText(int postion,String txt){
        // Position 1 labels the address tab and position 2 the evaluate tab; any other value
        // changes nothing.
        switch (postion){
            case 0:
                break;
            case 1:
                tv_address.setText(txt);
                break;
            case 2:
                tv_evaluate.setText(txt);
                break;
        }
    }


    public void setMyItemOnClickListener(MyItemOnClickListener listener) {
        this.listener = listener;
    }
    /**
     * 初始化
     */
    private void initView() {
        LinearLayout ll_container = (LinearLayout) View.inflate(context, R.layout.condition_picker, this);
        fl_container = (FrameLayout) ll_container.findViewById(R.id.fl_container);
        tv_address = (TextView) ll_container.findViewById(R.id.tv_address);
        tv_evaluate = (TextView) ll_container.findViewById(R.id.tv_evaluate);
    }

    private void initListener() {
        tv_address.setOnClickListener(this);
        tv_evaluate.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any open popup is dismissed first and both tabs are re-enabled, so switching tabs or
        // tapping the shadow does not stack popups or leave a tab disabled.
        if (popupWindow != null){
            popupWindow.dismiss();
            tv_address.setEnabled(true);
            tv_evaluate.setEnabled(true);
        }
        // The shadow behind the tags shares this listener, and tapping it only closes the popup.
        if (id == R.id.shadow){
            return;
        }
        // The tapped tab is shown selected and disabled while its popup is open, so it cannot be
        // tapped again until a choice or another tap re-enables it.
        setViewSelect(id);
        setViewEnable(id);

        switch (id){
            case R.id.tv_address:
                popupSelectItem(1);
                break;
            case R.id.tv_evaluate:
                popupSelectItem(2);
                break;
        }
    }

    public void setFirstItemSelected(){
    }

    public void addFirstTabItem(String[] items) {
        this.FirstTabItems = items;
    }

    public void addSecondTabItem(String[] items) {
        this.SecondTabItems = items;
    }

    public void addThreeTabItem(String[] items) {
        this.ThreeTabItems = items;
    }

    //dp和px转换的方法
    public int dp2px(int dpValue) {
        // This truncates instead of rounding: 3 dp at density 2.625 gives 7.875, which is returned
        // as 7.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale);
    }


    private void popupSelectItem(int flag) {
        // A new popup view is inflated on every open, so fl_tags always points at the tag
        // container of the popup being shown.
        LinearLayout view = (LinearLayout) View.inflate(context,R.layout.item_popupwin,null);
        fl_tags = (LinearLayout) view.findViewById(R.id.fl_tags);
        View shadow = view.findViewById(R.id.shadow);
        shadow.setOnClickListener(this);
        refreshTags(flag);
        // The transparent background is set so the popup can be dismissed when touched outside.
        popupWindow = new PopupWindow(view,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.showAsDropDown(fl_container);
    }

    private void refreshTags(final int flag){
        // With a null or empty array for the chosen tab, the method returns after clearing, so the
        // popup shows no tags. Any flag other than 1 reads the second array.
        fl_tags.removeAllViews();
        tabs = null;
        if(flag == 1){
            if(FirstTabItems == null || FirstTabItems.length == 0){
                return;
            }
            tabs = FirstTabItems;
            currPosition = last1Position;
        }else {
            if(SecondTabItems == null || SecondTabItems.length == 0){
                return;
            }
            tabs = SecondTabItems;
            currPosition = last2Position;
        }
        for (int i = 0; i < tabs.length; i++) {
            final int pos = i;
            View v = View.inflate(context, R.layout.item_tag, null);
            TextView tv_tag = (TextView) v.findViewById(R.id.tv_tag);
            tv_tag.setText(tabs[pos]);
            View parent = (View) tv_tag.getParent();
            // The margins are raw pixels, not dp, so the tag spacing looks smaller on denser
            // screens.
            LinearLayout.MarginLayoutParams lp = new LinearLayout.MarginLayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 5; // x方向(水平)
            lp.topMargin = 5;// y方向(垂直)
            lp.bottomMargin = 20;
            fl_tags.addView(v, lp);

            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    tv_address.setEnabled(true);
                    tv_evaluate.setEnabled(true);
                    // The listener receives the tabs field, which matches the popup on screen
                    // because each refresh resets it. The remembered index is updated only when a
                    // listener is registered.
                    if(listener != null){
                        listener.onClick(tabs,pos,flag);
                        if(flag == 2){
                            last2Position = pos;
                        }else {
                            last1Position = pos;
                        }
                    }
                }
            });
        }
    }

    private void setViewSelect(int id){
        tv_address.setSelected(id == R.id.tv_address);
        tv_evaluate.setSelected(id == R.id.tv_evaluate);
    }
    private void setViewEnable(int id){
        tv_address.setEnabled(id != R.id.tv_address);
        tv_evaluate.setEnabled(id != R.id.tv_evaluate);
    }

    public interface MyItemOnClickListener{
        void onClick(String[] tabs,int index,int flag);
    }
}
