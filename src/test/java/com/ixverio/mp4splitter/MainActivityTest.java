package com.ixverio.mp4splitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensTheFileNamedByMediaPath() throws Exception {
        File file = TestMedia.copy(TestMedia.WITH_AUDIO);
        MainActivity activity = TestMedia.open(file);
        assertEquals(file.getName(), ((TextView) activity.findViewById(R.id.file_name_text)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.no_file).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button_start).getVisibility());
        assertEquals(2000, activity.rangeSeekBar.getSelectedMaxValue());
        // the surface keeps the video's 64:36 in the 320 px wide screen
        View surface = activity.findViewById(R.id.surface_video);
        assertEquals(320, surface.getWidth());
        assertEquals(180, surface.getHeight());
    }

    @Test
    public void aFileThatIsNotAnMp4IsRefused() throws Exception {
        File file = File.createTempFile("input", ".mp4");
        Files.write(file.toPath(), "not a video".getBytes());
        MainActivity activity = TestMedia.start(new Intent().putExtra("MEDIA_PATH", file.getPath()));
        assertEquals("Unable to open the media file", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_file).getVisibility());
        assertTrue(activity.GetFileInfo(file.getPath()).isEmpty());
    }
}
