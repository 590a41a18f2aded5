/*
 * Pins the output of three static MainActivity helpers: byte counts as readable sizes, nanosecond
 * durations as clock strings, and GStreamer caps strings as codec names. Robolectric supplies the
 * Context that the caps lookup needs.
 */
package com.ixverio.mp4splitter;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void readableFileSizeTakesTheLargestUnitWithOneDecimal() {
        assertEquals("0 B", MainActivity.readableFileSize(0));
        // Below 1024 the value stays in bytes with a grouping separator. 1024 becomes 1 KB with no
        // trailing .0.
        assertEquals("1,023 B", MainActivity.readableFileSize(1023));
        assertEquals("1 KB", MainActivity.readableFileSize(1024));
        // 734003 / 1024 = 716.8 and 1572864 / 1048576 = 1.5, each shown with at most one decimal.
        assertEquals("716.8 KB", MainActivity.readableFileSize(734003));
        assertEquals("1.5 MB", MainActivity.readableFileSize(1572864));
        assertEquals("2 GB", MainActivity.readableFileSize(2L * 1024 * 1024 * 1024));
    }

    @Test
    public void durationShowsHoursMinutesSecondsAndMilliseconds() {
        assertEquals("00:00:00.000", MainActivity.Nanoseconds2StringFormat(0));
        // 3723004000000 ns is 3723.004 s, that is 1 h, 2 min, 3 s and 4 ms.
        assertEquals("01:02:03.004", MainActivity.Nanoseconds2StringFormat(3723004000000.0));
        // parts of a millisecond are dropped
        assertEquals("00:00:01.999", MainActivity.Nanoseconds2StringFormat(1999999999));
        // 90000 s is shown as 25 hours: the hours are not wrapped at 24.
        assertEquals("25:00:00.000", MainActivity.Nanoseconds2StringFormat(90000e9));
    }

    @Test
    public void capsMapToCodecNames() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("H.264 / AVC", MainActivity.getCodecStringByGStreamerCaps(context, "video/x-h264, stream-format=(string)avc"));
        assertEquals("H.265 / HEVC", MainActivity.getCodecStringByGStreamerCaps(context, "video/x-h265"));
        assertEquals("H.263", MainActivity.getCodecStringByGStreamerCaps(context, "video/x-h263"));
        // The version matches with or without the (int) type tag. Other versions are not mapped
        // and come back as the caps string itself.
        assertEquals("MPEG-4 Part 2", MainActivity.getCodecStringByGStreamerCaps(context, "video/mpeg, mpegversion=(int)4"));
        assertEquals("MPEG-4 Part 2", MainActivity.getCodecStringByGStreamerCaps(context, "video/mpeg, mpegversion=4"));
        assertEquals("video/mpeg, mpegversion=(int)2", MainActivity.getCodecStringByGStreamerCaps(context, "video/mpeg, mpegversion=(int)2"));
        // The same mpegversion under audio/mpeg gives AAC, so the media type decides between video
        // and audio names.
        assertEquals("AAC", MainActivity.getCodecStringByGStreamerCaps(context, "audio/mpeg, mpegversion=(int)4"));
        assertEquals("", MainActivity.getCodecStringByGStreamerCaps(context, ""));
    }
}
