/*
 * Sizes a SurfaceView so that it keeps the aspect ratio of a media frame, 1920x1080 by default or
 * as set by the vWidth and vHeight styled attributes. Every constructor calls init, so the ratio
 * is set before the first measure pass. onMeasure turns the parent's measure specs into a size
 * that fits the offered space and, in the combinations traced below, follows
 * media_width:media_height.
 */
package com.ixverio.mp4splitter;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class GStreamerSurfaceView extends SurfaceView {
    /**
     * Frame size whose ratio drives onMeasure; both values must be nonzero, because onMeasure
     * divides by them.
     */
    public int media_width=1920;
    public int media_height=1080;
    /**
     * Converts pixels to density-independent pixels by dividing by the screen density, e.g. 300 px
     * at density 2.0 gives 150 dp.
     */
    public float dpFromPx(final float px) {
        return px / this.getContext().getResources().getDisplayMetrics().density;
    }

    /**
     * Replaces media_width and media_height with the vWidth and vHeight attributes, keeping the
     * current values where an attribute is absent. recycle releases the TypedArray, so it must
     * come after the last read.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs,
                    R.styleable.GStreamerSurfaceView, 0, 0);
            media_width = a.getInteger(R.styleable.GStreamerSurfaceView_vWidth, media_width);
            media_height = a.getInteger(R.styleable.GStreamerSurfaceView_vHeight, media_height);
            a.recycle();
        }
    }
    public GStreamerSurfaceView(Context context) {
        super(context);
        init(context, null);
    }

    public GStreamerSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GStreamerSurfaceView(
            Context context,
            AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int wmode = MeasureSpec.getMode(widthMeasureSpec);
        int hmode = MeasureSpec.getMode(heightMeasureSpec);
        int width = getWidth();
        int height = getHeight();
        int measuredWidth=0;
        int measuredHeight=0;
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // UNSPECIFIED takes the media width and EXACTLY takes the given size. AT_MOST with an
        // exact height derives the width from that height, e.g. a height of 540 gives
        // 1920*540/1080 = 960, capped at widthSize.
        switch (wmode)
        {
            case MeasureSpec.UNSPECIFIED:
                measuredWidth=media_width;
                break;
            case MeasureSpec.EXACTLY:
                measuredWidth=widthSize;
                break;
            case MeasureSpec.AT_MOST:
                if (hmode==MeasureSpec.EXACTLY)
                    measuredWidth=Math.min(media_width*heightSize/media_height, widthSize);
                else
                    measuredWidth=widthSize;
                break;
        }
        // Height mirrors the width rules: with an exact width of 1280, UNSPECIFIED gives
        // 1280*1080/1920 = 720 and AT_MOST gives min(720, heightSize).
        switch (hmode)
        {
            case MeasureSpec.UNSPECIFIED:
                if (wmode==MeasureSpec.EXACTLY)
                    measuredHeight=widthSize*media_height/media_width;
                else
                    measuredHeight=media_height;
                break;
            case MeasureSpec.EXACTLY:
                measuredHeight=heightSize;
                break;
            case MeasureSpec.AT_MOST:
                if (wmode==MeasureSpec.EXACTLY)
                    measuredHeight=Math.min(widthSize*media_height/media_width, heightSize);
                else
                    measuredHeight=heightSize;
                break;
        }
        // With both sides bounded, each side is cut to what the other allows at the media ratio,
        // e.g. 1000x1000 gives hc = 562 and wc = 1777, so the result is 1000x562.
        if ((hmode==MeasureSpec.AT_MOST) && (wmode==MeasureSpec.AT_MOST))
        {
            int hc=measuredWidth*media_height/media_width;
            int wc=measuredHeight*media_width/media_height;
            if (hc<measuredHeight)
                measuredHeight=hc;
            if (wc<measuredWidth)
                measuredWidth=wc;
        }
        // Exact sizes are also trimmed to the ratio: 1920x500 gives hc = 1080 > 500, so the width
        // drops to 500*1920/1080 = 888. If the height fits instead, the width is kept and the
        // height is set to hc.
        if ((hmode==MeasureSpec.EXACTLY) && (wmode==MeasureSpec.EXACTLY))
        {
            int hc=measuredWidth*media_height/media_width;
            int wc=measuredHeight*media_width/media_height;
            if (hc>measuredHeight)
                measuredWidth=wc;
            else if (wc>measuredWidth)
                measuredHeight=hc;
        }
        // Combinations not trimmed above pass through as computed, e.g. an AT_MOST width with an
        // UNSPECIFIED height gives widthSize by media_height.
        this.setMeasuredDimension(measuredWidth, measuredHeight);
    }

}
