/*
 * Shows short text messages in two ways. The three-argument factory forwards the text to Toaster
 * using the application object. The four-argument factory prepares a custom toast layout and
 * WindowManager parameters, all held in static fields shared by every call. Because the instance,
 * handler, view and window manager are static, a new four-argument call first cancels whatever the
 * previous call left attached.
 */
package com.quasania.buyer.ui.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.quasania.Toaster;
import com.quasania.buyer.App;
import com.quasania.buyer.R;

public class CustomTost {
    public static final float  SHORT_TIME = 2.0f;
    public static final float  LONG_TIME = 3.0f;
    public static final int  BUTTOM_POSITION = 1;
    public static final int  MIDDLE_POSITION = 2;
    private static final int MESSAGE_TIMEOUT = 0;

    private static  View view;
    private static WindowManager windowManager;
    private static WindowManager.LayoutParams params;
    private static CustomTost mCustomToast;
    private static WorkerHandler mHandler;
    private static float mDuration;

    private CustomTost(){

    }

    public void show(){
    }
    public static CustomTost MakeCustomToast(Context context, String content, float duration){
        // The passed context and duration are not used here: the text goes to Toaster with
        // App.app, and a new, unshared instance is returned.
        Toaster.toastShort(App.app,content);
        return new CustomTost();
    }


    public static CustomTost MakeCustomToast(Context context, String content, float duration,int position) {
        mDuration = duration;
        mHandler = getHandler(context);
        if(mCustomToast == null){
            mCustomToast = new CustomTost();
        }
        cancel();
        view = View.inflate(context, R.layout.toast_custom, null);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        TextView tv_toast_custom_content = (TextView) view.findViewById(R.id.tv_content);
        tv_toast_custom_content.setText(content);

        // Gravity is bottom, so y is the distance from the bottom edge. On a 1920 px display the
        // default gives 640, and MIDDLE_POSITION gives 1920/5*2 = 768.
        int pos = windowManager.getDefaultDisplay().getHeight()/3;
        if(position == MIDDLE_POSITION){
            pos = windowManager.getDefaultDisplay().getHeight()/5*2;
        }
        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The window takes neither focus nor touches, so input passes to the screen beneath it
        // while it is up.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        params.gravity = Gravity.BOTTOM;
        params.format = PixelFormat.TRANSLUCENT;
        params.y = pos;
        params.windowAnimations = R.style.custom_toast_anim_view;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");

        return mCustomToast;
    }

    private static void cancel() {
        if(windowManager != null && view != null){
            // Pending timeout messages are dropped first, so an old timer cannot cancel a newer
            // toast.
            mHandler.removeMessages(MESSAGE_TIMEOUT);
            // a view that was made but never shown is not in the window manager
            if (view.getParent() != null) windowManager.removeView(view);
            windowManager = null;
            view = null;
        }
    }

    /**
     * This handler is created with the no-argument Handler constructor, so it runs on the looper
     * of the thread that first calls getHandler.
     */
    private static class WorkerHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MESSAGE_TIMEOUT:
                    cancel();
                    break;
            }
        }
    }

    private static WorkerHandler getHandler(Context context){
        if(mHandler == null){
            mHandler = new WorkerHandler();
        }
        return mHandler;
    }

}
