/*
 * Checks how GStreamerSurfaceView sizes itself from pairs of MeasureSpecs so that it keeps the
 * video's aspect ratio. With no size attributes that ratio is 1920x1080, as the fully unspecified
 * case shows. Each case measures the view and compares its measured size as a "WxH" string. A
 * second view, built from layout attributes, checks that the ratio can also come from XML.
 */
package com.ixverio.mp4splitter;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GStreamerSurfaceViewTest {
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh view. It carries no
     * size attributes, so the 1920x1080 default applies.
     */
    private final GStreamerSurfaceView view = new GStreamerSurfaceView(RuntimeEnvironment.getApplication());

    private String measure(int widthMode, int width, int heightMode, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    @Test
    public void bothSidesBoundedShrinkToTheRatio() {
        // A width of 1000 gives 1000*1080/1920 = 562.5, truncated to 562. With only 100 of height,
        // the width drops instead to 100*1920/1080 = 177.
        assertEquals("1000x562", measure(MeasureSpec.AT_MOST, 1000, MeasureSpec.AT_MOST, 1000));
        assertEquals("177x100", measure(MeasureSpec.AT_MOST, 1000, MeasureSpec.AT_MOST, 100));
    }

    @Test
    public void bothSidesFixedReduceTheOverflowingSide() {
        assertEquals("1000x562", measure(MeasureSpec.EXACTLY, 1000, MeasureSpec.EXACTLY, 1000));
        assertEquals("177x100", measure(MeasureSpec.EXACTLY, 1000, MeasureSpec.EXACTLY, 100));
    }

    @Test
    public void oneFixedSideGivesTheOtherByTheRatio() {
        assertEquals("320x180", measure(MeasureSpec.EXACTLY, 320, MeasureSpec.AT_MOST, 1000));
        // A fixed width is kept even when the ratio's 180 exceeds the 100 cap: the height is
        // clipped, not the width.
        assertEquals("320x100", measure(MeasureSpec.EXACTLY, 320, MeasureSpec.AT_MOST, 100));
        assertEquals("355x200", measure(MeasureSpec.AT_MOST, 1000, MeasureSpec.EXACTLY, 200));
        // a full-width view in a vertical scroll
        assertEquals("320x180", measure(MeasureSpec.EXACTLY, 320, MeasureSpec.UNSPECIFIED, 0));
        // With no constraint on either side the view reports the video's own size.
        assertEquals("1920x1080", measure(MeasureSpec.UNSPECIFIED, 0, MeasureSpec.UNSPECIFIED, 0));
    }

    @Test
    public void videoSizeIsReadFromTheLayoutAttributes() {
        GStreamerSurfaceView portrait = new GStreamerSurfaceView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.vWidth, "36").addAttribute(R.attr.vHeight, "64").build());
        assertEquals(36, portrait.media_width);
        assertEquals(64, portrait.media_height);
        portrait.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(640, MeasureSpec.AT_MOST));
        // 640 of height at 36:64 gives 640*36/64 = 360 wide, which fits under the 1000 cap.
        assertEquals(360, portrait.getMeasuredWidth());
    }
}
