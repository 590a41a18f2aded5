package com.ixverio.mp4splitter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.LongSparseArray;
import android.view.MotionEvent;
import android.view.View;

/**
 * Strip of thumbnails over the open file's duration, in milliseconds, with a begin and an end
 * marker that the user drags; the range between them is what the trim cuts.
 */
public class RangeSeekBar extends View {
    private static final int NO_MARKER = 0;
    private static final int BEGIN_MARKER = 1;
    private static final int END_MARKER = 2;
    private final Paint paint = new Paint();
    private final float thumbHeight;
    private final int padding;
    private LongSparseArray<Bitmap> thumbnails = new LongSparseArray<Bitmap>();
    private long duration = 0;
    private long selectedMinValue = 0;
    private long selectedMaxValue = 0;
    private int pressedMarker = NO_MARKER;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // dp to px, e.g. density 2 gives a 100 px strip and 20 px padding.
        thumbHeight = 50 * density;
        padding = (int) (10 * density);
    }

    public float getThumbHeight() {
        return thumbHeight;
    }

    /**
     * Width of a marker, kept free on each side of the strip.
     */
    public int getPadding() {
        return padding;
    }

    /**
     * Called by the thumbnail builder from its own thread after each frame.
     */
    public void setThumbnails(LongSparseArray<Bitmap> thumbnails) {
        this.thumbnails = thumbnails;
        postInvalidate();
    }

    /**
     * A new duration selects the whole of it.
     */
    public void setDuration(long duration) {
        this.duration = duration;
        selectedMinValue = 0;
        selectedMaxValue = duration;
        invalidate();
    }

    public long getSelectedMinValue() {
        return selectedMinValue;
    }

    public long getSelectedMaxValue() {
        return selectedMaxValue;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the strip plus padding above and below, and the width is all that the
        // parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) thumbHeight + 2 * padding);
    }

    private float valueToX(long value) {
        // For example, width 1000, padding 20 and duration 60000 put 30000 at x 500. A zero
        // duration puts every value at the left edge.
        return duration == 0 ? padding : padding + (getWidth() - 2 * padding) * value / (float) duration;
    }

    private long xToValue(float x) {
        // Touches past either end are clamped to 0 or duration.
        long value = (long) ((x - padding) * duration / (getWidth() - 2 * padding));
        return Math.max(0, Math.min(duration, value));
    }

    /**
     * The marker nearer to the finger follows it; begin never passes end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float toBegin = Math.abs(x - valueToX(selectedMinValue));
                float toEnd = Math.abs(x - valueToX(selectedMaxValue));
                // With both markers in one place, the finger's side of them picks one.
                pressedMarker = (toBegin < toEnd || (toBegin == toEnd && x < valueToX(selectedMinValue))) ? BEGIN_MARKER : END_MARKER;
            // ACTION_DOWN has no break and falls through, so the chosen marker jumps to the finger
            // on the first touch.
            case MotionEvent.ACTION_MOVE:
                if (pressedMarker == BEGIN_MARKER) {
                    // Clamping against the other marker keeps begin at or before end.
                    selectedMinValue = Math.min(xToValue(x), selectedMaxValue);
                } else if (pressedMarker == END_MARKER) {
                    selectedMaxValue = Math.max(xToValue(x), selectedMinValue);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressedMarker = NO_MARKER;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Copied into a local because setThumbnails can replace the field from another thread
        // mid-draw.
        LongSparseArray<Bitmap> list = thumbnails;
        float x = padding;
        for (int i = 0; i < list.size(); i++) {
            Bitmap bitmap = list.valueAt(i);
            // Thumbnails are laid side by side from the left in key order, each at its own width.
            canvas.drawBitmap(bitmap, x, padding, null);
            x += bitmap.getWidth();
        }
        float begin = valueToX(selectedMinValue);
        float end = valueToX(selectedMaxValue);
        float bottom = padding + thumbHeight;
        // outside the range is dimmed, the range is framed by its markers
        paint.setColor(Color.argb(160, 0, 0, 0));
        canvas.drawRect(padding, padding, begin, bottom, paint);
        canvas.drawRect(end, padding, getWidth() - padding, bottom, paint);
        paint.setColor(Color.rgb(67, 160, 71));
        // The begin marker sits left of its x and the end marker right of its, so at the ends they
        // fill the padding.
        canvas.drawRect(begin - padding, 0, begin, bottom + padding, paint);
        paint.setColor(Color.rgb(229, 57, 53));
        canvas.drawRect(end, 0, end + padding, bottom + padding, paint);
    }
}
