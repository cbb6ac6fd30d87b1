/*
 * A frame that moves a small light bitmap once clockwise around its padded border, drawing a
 * translucent white line behind it as a trail, and then tints the tv_haha text view when the lap
 * is done. Each onDraw moves the bitmap step pixels along the current edge and calls invalidate to
 * schedule the next frame, until canStop is set. Position, direction and step are kept in fields
 * from frame to frame.
 */
package com.quasania.buyer.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quasania.buyer.R;

import genius.android.SB;

public class StupidButton extends FrameLayout {
    Bitmap bitmap;
    Paint paint;
    int w = 30;
    int h = 30;
    int currentX = 0;
    int currentY = 0;
    int step = 10;
    int minW = 0;
    int maxW = 0;
    int minH = 0;
    int maxH = 0;
    private Rect dst;
    private int padding;
    /**
     * Direction 1 moves right along the top, 2 moves down the right side, 3 moves left along the
     * bottom, and 4 moves up the left side.
     */
    private int currentDirection = 1;
    private boolean canStop = false;
    private TextView tv_haha;

    public StupidButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public StupidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StupidButton(Context context) {
        super(context);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_stupid_button, this, true);
        tv_haha = (TextView) rootView.findViewById(R.id.tv_haha);
        // A transparent background still makes this FrameLayout run its onDraw.
        this.setBackgroundColor(Color.parseColor("#00000000"));
        w = SB.display.dip2px(10);
        h = SB.display.dip2px(10);
        // Padding is half the sprite size, so the bitmap, centred on the border path, stays inside
        // the view. If dip2px(10) returns 30, the padding is 15.
        padding = w/2;
        setPadding(padding,padding,padding,padding);
        currentX = padding;
        currentY = padding;
        currentDirection = 1;
        canStop = false;
        paint = new Paint();
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_effect_light);
        dst = new Rect(currentX - w /2, currentY - h /2, currentX + w/2, currentY + h/2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint1 = new Paint();
        paint1.setColor(Color.argb(180,255,255,255));
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);

        // The bounds come from the current size on each frame, so resizing the view during the
        // animation moves the path.
        int tw = getWidth();
        int th = getHeight();
        //画外框
        minW = padding;
        minH = padding;
        maxW = tw - padding;
        maxH = th - padding;

        if(currentDirection == 1){
            currentX += step;
            canvas.drawLine(minW,minH,currentX,minH,paint1);
            // Clamping makes the position land exactly on the corner, so the equality check can
            // switch edges. With padding 15 and width 201, maxW is 186, so the step from 185 to
            // 195 is pulled back to 186.
            if(currentX > maxW){
                currentX = maxW;
            }
            if(currentX == maxW){
                currentDirection = 2;
            }
        }else if(currentDirection == 2){
            canvas.drawLine(minW,minH,maxW,minH,paint1);
            currentY += step;
            canvas.drawLine(maxW,minH,maxW,currentY,paint1);
            if(currentY > maxH){
                currentY = maxH;
            }
            if(currentY == maxH){
                currentDirection = 3;
            }
        }else if(currentDirection == 3){
            canvas.drawLine(minW,minH,maxW,minH,paint1);
            canvas.drawLine(maxW,minH,maxW,maxH,paint1);
            currentX -= step;
            canvas.drawLine(maxW,maxH,currentX,maxH,paint1);
            if(currentX < minW){
                currentX = minW;
            }
            if(currentX == minW){
                currentDirection = 4;
            }
        }else if(currentDirection == 4){
            canvas.drawLine(minW,minH,maxW,minH,paint1);
            canvas.drawLine(maxW,minH,maxW,maxH,paint1);
            canvas.drawLine(maxW,maxH,minW,maxH,paint1);
            currentY -= step;
            canvas.drawLine(minW,maxH,minW,currentY,paint1);
            if(currentY < minH){
                currentY = minH;
            }
            if(currentY == minH){
                // Reaching the top-left corner ends the lap: step becomes 0, so the position stays
                // put and no further invalidate is requested.
                canStop = true;
                step = 0;
            }
        }

        dst.left = currentX - w /2;
        dst.right = currentX + w/2;

        dst.top = currentY - h /2;
        dst.bottom = currentY + h/2;

        canvas.drawBitmap(bitmap, null, dst, paint);
        if(!canStop){
            invalidate();
        }
        if(canStop){
            tv_haha.setBackgroundColor(0x1AFFFFFF);
        }
    }
}
