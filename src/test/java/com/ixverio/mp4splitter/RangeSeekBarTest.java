/*
 * Checks, under Robolectric, the main screen's thumbnail strip and range bar for the test videos.
 * Each test opens a copy through TestMedia, which registers fake frames and waits for the static
 * ThumbnailsBuildKeep.thread. Tests then read that thread's thumbnail list or drag the bar.
 */
package com.ixverio.mp4splitter;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RangeSeekBarTest {

    /**
     * Down, one move and up share one time stamp and height 30, so each drag jumps straight from
     * fromX to toX.
     */
    static void drag(RangeSeekBar bar, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, 30, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 30, 0));
    }

    @Test
    public void openingAFileFillsTheStripWithThumbnailsOfItsShownRatio() throws Exception {
        // 280 px of the 320 px screen: thumbnails 70 px wide for the wide video, capped at 1.4
        MainActivity activity = TestMedia.open(TestMedia.copy(TestMedia.WITH_AUDIO));
        assertEquals(0, activity.getVideoOrientation());
        assertEquals(4, ThumbnailsBuildKeep.thread.mThumbnailList.size());
        assertEquals(70, ThumbnailsBuildKeep.thread.mThumbnailList.get(3).getWidth());

        // turned by 270 degrees it is shown 36:64, so 28 px wide thumbnails
        activity = TestMedia.open(TestMedia.copy(TestMedia.ROTATED_NO_AUDIO));
        assertEquals(270, activity.getVideoOrientation());
        // Ten 28 px thumbnails again fill the 280 px.
        assertEquals(10, ThumbnailsBuildKeep.thread.mThumbnailList.size());
        assertEquals(28, ThumbnailsBuildKeep.thread.mThumbnailList.get(9).getWidth());
    }

    @Test
    public void aMissingFrameEndsTheStrip() throws Exception {
        // frames only up to 0.2 s: the second thumbnail, at 0.5 s, is missing
        TestMedia.open(TestMedia.copy(TestMedia.WITH_AUDIO), 3);
        // Opening with 3 registers frames at 0, 0.1 and 0.2 s only, so thumbnailing stops after
        // the first.
        assertEquals(1, ThumbnailsBuildKeep.thread.mThumbnailList.size());
    }

    @Test
    public void dragsMoveTheNearerMarkerAndBeginStaysBeforeEnd() throws Exception {
        RangeSeekBar bar = TestMedia.open(TestMedia.copy(TestMedia.WITH_AUDIO)).rangeSeekBar;
        // 2000 ms over the 300 px between the 10 px paddings
        drag(bar, 12, 85);
        // x 85 is 75 px past the padding: 75 / 300 × 2000 = 500 ms.
        assertEquals(500, bar.getSelectedMinValue());
        drag(bar, 305, 235);
        // x 235: 225 / 300 × 2000 = 1500 ms.
        assertEquals(1500, bar.getSelectedMaxValue());
        drag(bar, 90, 300);
        // Dragging the begin marker past the end stops it at the end's 1500 ms.
        assertEquals(1500, bar.getSelectedMinValue());
        drag(bar, 240, 0);
        assertEquals(1500, bar.getSelectedMaxValue());
        // Dragging to x 0 leaves the end at 1500, not below the begin.
        assertEquals(1500, bar.getSelectedMinValue());
    }
}
