/*
 * Draws a pen-size picker: a horizontal track bitmap, a roller bitmap slid along it by touch, and
 * a sample-area bitmap to the right of the track. Touch moves update the roller's x position and
 * trigger a redraw, and onDraw paints all three bitmaps from that position. resetState puts the
 * roller back at the left end. The bitmaps are painted directly rather than added as child views.
 */
package com.radaee.customui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.radaee.viewlib.R;

public class PaintScrollLayout extends LinearLayout implements View.OnTouchListener {
    private Bitmap bmBG;
    private Bitmap bmPenResult;
    private Bitmap bmPenScroll;

    private Paint mPaint;

    /**
     * Left edge of the roller in view pixels; onTouch keeps it between 0 and the track width minus
     * the roller width.
     */
    private float x1;

    public PaintScrollLayout(Context context) {
        super(context);
        this.initView(context);
    }

    public PaintScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    public PaintScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initView(context);
    }

    /**
     * @description : init view
     */
    public void initView(Context context) {
        //clear background
        this.setBackgroundColor(Color.TRANSPARENT);
        //init paint
        this.mPaint = new Paint();
        this.mPaint.setAntiAlias(true);
        //load bitmap
        this.bmBG = BitmapFactory.decodeResource(this.getResources(), R.drawable.readerpaintpanelpensizescrollerbg);
        this.bmPenScroll = BitmapFactory.decodeResource(this.getResources(), R.drawable.readerpaintpanelpensizescroller);
        this.bmPenResult = BitmapFactory.decodeResource(this.getResources(), R.drawable.readerpaintpanelpensamplearea);

        //add a empty child to expand width
        LinearLayout child = new LinearLayout(context);
        // The empty child gives the layout a measured size of track width plus sample width by
        // sample height, since the painted bitmaps take up no layout space.
        child.setLayoutParams(new LayoutParams(this.bmBG.getWidth() + this.bmPenResult.getWidth(), this.bmPenResult.getHeight()));
        this.addView(child);

        //add listener
        this.setOnTouchListener(this);
    }

    /**
     * Centres the track and roller vertically on the sample area: with a 60 px sample and a 20 px
     * track, the track's top is 60 / 2 - 20 / 2 = 20. The sample is painted 5 px right of the
     * track's end.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //bg
        canvas.drawBitmap(this.bmBG, 0, this.bmPenResult.getHeight() / 2 - this.bmBG.getHeight() / 2, this.mPaint);
        //roller
        canvas.drawBitmap(this.bmPenScroll, this.x1, this.bmPenResult.getHeight() / 2 - this.bmPenScroll.getHeight() / 2, this.mPaint);
        //result
        canvas.drawBitmap(this.bmPenResult, this.bmBG.getWidth() + 5, 0, this.mPaint);
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean result = true;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {//out of bound
            // A move whose x falls outside 0 to track width minus roller width is rejected and
            // leaves the roller where it was; other actions, including the initial down, return
            // true so the rest of the gesture keeps arriving here.
            if (event.getX() < 0 || event.getX() > this.bmBG.getWidth() - this.bmPenScroll.getWidth())
                result = false;
        }
        if (result && event.getAction() == MotionEvent.ACTION_MOVE) {//update
            this.x1 = event.getX();
            //invalidate view
            invalidate();
        }
        return result;
    }

    public void resetState() {
        this.x1 = 0;
        invalidate();
    }
}
