/*
 * A bottom sheet holding one wheel picker that offers either ages or two sex options, chosen by
 * isAge at construction. The caller's click listener goes on the finish button and its wheel
 * listener on the wheel, so reading the choice is left to those listeners. setSelectAge and
 * setSelectSex move the wheel afterwards.
 */
package com.quasania.buyer.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quasania.buyer.R;

import genius.android.widget.WheelView;

import java.util.ArrayList;
import java.util.List;

public class FromButtomPopupWindow extends PopupWindow {

    LinearLayout view;
    WheelView wheelView;
    private List<String> list;

    /**
     * 构造函数
     *
     * @param context  应用程序上下文
     * @param itemsOnClick 监听器
     */
    @SuppressLint("InflateParams")
    public FromButtomPopupWindow(Context context, final View.OnClickListener itemsOnClick, WheelView.OnWheelViewListener listener, boolean isAge) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        view = (LinearLayout) inflater.inflate(R.layout.layout_age_wheel_view, null);

        wheelView = (WheelView) view.findViewById(R.id.wheel_view_wv);
        wheelView.setOnWheelViewListener(listener);
        if(isAge){
            list = new ArrayList<>();

            // Ages run from 18 to 60 inclusive, 43 entries, so index 0 is age 18.
            for (int i = 18; i <= 60; i++) {
                list.add("" + i);
            }
            wheelView.setOffset(4);

        }else {
            list = new ArrayList<>();
            list.add("女");
            list.add("男");
            wheelView.setOffset(2);
        }
        wheelView.setItems(list);
        wheelView.setSeletion(0);
        TextView tv_finish_age = (TextView) view.findViewById(R.id.tv_finish_age);
        // 完成按钮
        tv_finish_age.setOnClickListener(itemsOnClick);

        // 设置SelectPicPopupWindow的View
        this.setContentView(view);
        // 设置SelectPicPopupWindow弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置SelectPicPopupWindow弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置SelectPicPopupWindow弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);
        // 实例化一个ColorDrawable颜色为半透明
        this.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(0x88000000);
        // 设置SelectPicPopupWindow弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // view添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        view.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                // The wheel's top edge is the boundary: a finger lifted anywhere above it
                // dismisses the sheet. For example, with the wheel's top at 120 px, a release at y
                // 80 closes the sheet and a release at 200 does not.
                int height = view.findViewById(R.id.wheel_view_wv).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the sheet's root view, including the down
                // and move events before the release.
                return true;
            }
        });

    }

    public void setSelectAge(int age) {
        try{
            // Maps an age to its list index, so 25 selects index 7. If the selection call throws,
            // the wheel falls back to the first entry.
            wheelView.setSeletion(age - 18);
        }catch (Exception e){
            wheelView.setSeletion(0);
        }
    }

    public void setSelectSex(int sex) {
        // Here sex is used directly as the index, so 0 and 1 pick the two entries in the order
        // they were added.
        wheelView.setSeletion(sex);
    }
}
