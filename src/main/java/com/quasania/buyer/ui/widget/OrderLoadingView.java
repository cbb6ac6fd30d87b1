/*
 * A loading overlay that inflates view_order_progress, exposes its WhorlView, and draws two
 * concentric translucent circles and a scatter of random dots behind the children. refreshDots
 * picks a new dot set and requests a redraw, while onDraw only reads the dots list, so the pattern
 * stays fixed between refreshes. Radii and dot ranges come from SB.display.screenWidth rather than
 * from this view's own width.
 */
package com.quasania.buyer.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.quasania.buyer.R;

import genius.android.SB;
import genius.android.progress.WhorlView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class OrderLoadingView extends FrameLayout {
    private WhorlView whorl;
    private Bitmap bitmap;
    private Rect dst;
    private Paint paintBig;
    private Paint paintSmall;
    private Paint paintDotOuter;
    private Paint paintDotInner;
    List<Point> dots = new ArrayList<>();
    private Random randomNum;
    private Random randomPoints;
    int dotsW = 20;
    int dotsH = 20;
    public OrderLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OrderLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderLoadingView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_order_progress, this, true);
        // Setting a background, even a fully transparent one, clears FrameLayout's skip-draw flag,
        // so onDraw below actually runs.
        this.setBackgroundColor(Color.parseColor("#00000000"));
        whorl = (WhorlView)findViewById(R.id.iv_progress22);
        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_effect_light);

        paintBig = new Paint();
        paintBig.setAntiAlias(true);
        paintBig.setColor(Color.parseColor("#88ffffff"));

        paintSmall = new Paint();
        paintSmall.setAntiAlias(true);
        paintSmall.setColor(Color.parseColor("#5557b09c"));

        paintDotOuter = new Paint();
        paintDotOuter.setAntiAlias(true);
        paintDotOuter.setColor(Color.parseColor("#5579d2be"));

        paintDotInner = new Paint();
        paintDotInner.setAntiAlias(true);
        paintDotInner.setColor(Color.parseColor("#ff79d2be"));

        refreshDots();
    }

    public  int getRadius() {
        int extra = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KITKAT and newer the big radius is 30 px larger: with a screenWidth of 1080 it is
            // 540 + 30 = 570.
            extra = 30;
        }
        int radiusBig = SB.display.screenWidth/2 + extra;
        return radiusBig;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int radiusBig = getRadius();
        final int cx1 = getWidth() / 2;
        final int cy1 = getHeight() / 2;
        canvas.drawCircle(cx1, cy1, radiusBig, paintBig);
        System.out.println("ddddddddddddddddddddddddddddddd-1");
        // The integer division happens before the multiply, so 1080 gives 108 * 3 = 324, while
        // 1075 gives 107 * 3 = 321.
        int radiusSmall = SB.display.screenWidth/10*3;
        final int cx2 = getWidth() / 2;
        final int cy2 = getHeight() / 2;
        canvas.drawCircle(cx2, cy2, radiusSmall, paintSmall);
        System.out.println("ddddddddddddddddddddddddddddddd-2");

        // Each dot is a 15 px translucent disc with an 8 px solid centre, both centred on the
        // stored point.
        for (int i = 0; i < SB.common.count(dots);i++){
            Point p = dots.get(i);
            new Rect(p.x,p.y,p.x + dotsW,p.y + dotsH);
            canvas.drawCircle(p.x,p.y,15, paintDotOuter);
            canvas.drawCircle(p.x,p.y,8, paintDotInner);
        }
    }

    public void refreshDots(){
        dots.clear();
        randomNum = new Random(System.currentTimeMillis());
        // nextInt(10) yields 0 to 9 dots, so a refresh can leave none.
        int dotsNum = randomNum.nextInt(10);
        randomPoints = new Random(System.currentTimeMillis());
        for(int i = 0;i < dotsNum ;i++){
            Point p = new Point();
            // Both coordinates are drawn from 0 up to, but not including, SB.display.screenWidth,
            // so the dots fall in a square of that side from the view's top-left corner, whatever
            // the view's height.
            p.x = randomPoints.nextInt(SB.display.screenWidth);
            p.y = randomPoints.nextInt(SB.display.screenWidth);
            dots.add(p);
        }
        invalidate();
    }

    public WhorlView getProgressView() {
        return whorl;
    }
}
