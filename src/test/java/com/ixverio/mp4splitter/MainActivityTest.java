/*
 * Drives MainActivity through Robolectric. It covers opening a file by intent extra or from the
 * video picker, the permission prompts, refusing unusable input, the media info dialog, and a full
 * trim whose output is parsed back with mp4parser. TestMedia copies the sample videos and opens,
 * picks and trims them. RangeSeekBarTest.drag moves the seek bar thumbs by pixel position. Several
 * tests change Build.VERSION.SDK_INT for the whole process, so each one restores 35 in a finally
 * block.
 */
package com.ixverio.mp4splitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
        // The sample lasts 2 s, so once the file loads the selection ends at 2000 ms.
        assertEquals(2000, activity.rangeSeekBar.getSelectedMaxValue());
        // the surface keeps the video's 64:36 in the 320 px wide screen
        View surface = activity.findViewById(R.id.surface_video);
        assertEquals(320, surface.getWidth());
        // 320 * 36 / 64 = 180.
        assertEquals(180, surface.getHeight());
    }

    @Test
    public void opensTheVideoPickedFromTheMenu() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        MainActivity activity = controller.get();
        // Granting the permission before the menu click lets the picker start at once, with no
        // permission prompt first.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem open = menu.findItem(R.id.action_load_file);
        assertEquals("Open file", open.getTitle().toString());
        activity.onOptionsItemSelected(open);
        // Peeking leaves the intent queued. The test then answers it through TestMedia.pick, with
        // a MediaStore row it adds itself.
        Intent picker = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, picker.getData());

        Uri uri = TestMedia.addVideo(TestMedia.copy(TestMedia.WITH_AUDIO));
        TestMedia.registerFrames(TestMedia.fileOf(uri), 21);
        TestMedia.pick(activity, uri);
        assertEquals(TestMedia.fileOf(uri).getName(), ((TextView) activity.findViewById(R.id.file_name_text)).getText().toString());
        assertEquals(2000, activity.rangeSeekBar.getSelectedMaxValue());

        // turning the screen keeps the activity and its file
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric's configurationChange recreates the activity unless the activity handles the
        // change itself. assertSame therefore proves the instance, and the file it loaded, are
        // kept.
        controller.configurationChange();
        assertSame(activity, controller.get());
        assertEquals(2000, activity.rangeSeekBar.getSelectedMaxValue());
    }

    @Test
    public void theVideoPickerNeedsTheReadPermission() throws Exception {
        MainActivity activity = TestMedia.start(new Intent(Intent.ACTION_MAIN));
        shadowOf(activity).clickMenuItem(R.id.action_load_file);
        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denied answer under request code 2 shows the toast and starts no picker.
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("The permission was not granted", ShadowToast.getTextOfLatestToast());
        // the permission prompt is the only activity started
        shadowOf(activity).getNextStartedActivityForResult();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // allowed at the prompt, the picker follows
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.READ_MEDIA_VIDEO}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_PICK, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());

        // At API 32 the older READ_EXTERNAL_STORAGE permission is asked for instead of
        // READ_MEDIA_VIDEO.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 32);
        try {
            shadowOf(activity).clickMenuItem(R.id.action_load_file);
            assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void aPickedRowWithoutAFileIsRefused() throws Exception {
        MainActivity activity = TestMedia.start(new Intent(Intent.ACTION_MAIN));
        // Request code 3 carries a MediaStore id with no row behind it. The activity finds no file
        // for the URI and stays on the empty screen.
        activity.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 999)));
        assertEquals("Unable to open the media file", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_file).getVisibility());
    }

    @Test
    public void aFileThatIsNotAnMp4IsRefused() throws Exception {
        // The .mp4 name with text content shows that refusal depends on the content, not the
        // extension. GetFileInfo then returns an empty string.
        File file = File.createTempFile("input", ".mp4");
        Files.write(file.toPath(), "not a video".getBytes());
        MainActivity activity = TestMedia.start(new Intent().putExtra("MEDIA_PATH", file.getPath()));
        assertEquals("Unable to open the media file", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_file).getVisibility());
        assertTrue(activity.GetFileInfo(file.getPath()).isEmpty());
    }

    @Test
    public void mediaInfoShowsTheOpenFile() throws Exception {
        MainActivity activity = TestMedia.open(TestMedia.copy(TestMedia.WITH_AUDIO));
        shadowOf(activity).clickMenuItem(R.id.action_mediainfo);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment info = activity.getFragmentManager().findFragmentByTag("fragment_input_info");
        assertTrue(info instanceof InputFileInfoFragment);
        String rows = TestMedia.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // TestMedia.texts joins the dialog's text views with '|', so each label sits next to its
        // value. 5.7 KB is the copied sample's size as readableFileSize prints it.
        assertTrue(rows, rows.contains("Format:|MP4|Video codec:|H.264 / AVC|Resolution:|64x36|Frame rate:|10.00|"
                + "Audio codec:|AAC|Duration:|00:00:02.000|Size:|5.7 KB|"));

        // a mediainfo without fps, as for a file without video, still gives the duration
        Bundle audioOnly = InputFileInfoFragment.fillStringInformation("audio_only.mp4",
                "<mediainfo><acodec>audio/mpeg</acodec><duration>2000000000</duration></mediainfo>");
        // Without an fps element the frame rate becomes an empty string, and the duration is still
        // converted.
        assertEquals("", audioOnly.getString("fps"));
        assertEquals("00:00:02.000", audioOnly.getString("inputduration"));
    }

    @Test
    public void withoutAudioTheInfoSaysNullAndHasNoAudioRow() throws Exception {
        File file = TestMedia.copy(TestMedia.ROTATED_NO_AUDIO);
        MainActivity activity = TestMedia.open(file);
        String xml = activity.GetFileInfo(file.getPath());
        // A file with no audio track reports (NULL) as its audio codec, and the dialog then has no
        // Audio codec row.
        assertTrue(xml, xml.contains("<acodec>(NULL)</acodec>") && xml.contains("<fps>10.0</fps>")
                && xml.contains("<duration>2000000000</duration>"));
        shadowOf(activity).clickMenuItem(R.id.action_mediainfo);
        shadowOf(Looper.getMainLooper()).idle();
        String rows = TestMedia.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(rows, rows.contains("Video codec:") && !rows.contains("Audio codec:"));
    }

    @Test
    public void trimWritesThePickedRangeFromItsSyncSample() throws Exception {
        File input = TestMedia.copy(TestMedia.WITH_AUDIO);
        MainActivity activity = TestMedia.open(input);
        // 1200 ms to 1500 ms; the video's sync samples are at 0 s and 1 s
        RangeSeekBarTest.drag(activity.rangeSeekBar, 12, 190);
        RangeSeekBarTest.drag(activity.rangeSeekBar, 305, 235);
        Intent output = TestMedia.trim(activity);

        // After the trim the bar is full and the progress panel is hidden again.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress());
        assertEquals(View.GONE, activity.findViewById(R.id.progress_layout).getVisibility());
        assertEquals(OutputFileActivity.class.getName(), output.getComponent().getClassName());
        assertEquals(input.getPath(), output.getStringExtra(OutputFileActivity.INPUT_PATH));
        // The output screen receives the same mediainfo XML that GetFileInfo gives for the input.
        assertEquals(activity.GetFileInfo(input.getPath()), output.getStringExtra(OutputFileActivity.INPUT_MediaInfoXML));
        String path = output.getStringExtra(OutputFileActivity.OUTPUT_PATH);
        assertTrue(path, path.contains("/Movies/MP4Splitter/"));
        // The output path is handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));

        Movie movie = MovieCreator.build(path);
        assertEquals(2, movie.getTracks().size());
        Track video = movie.getTracks().get(0);
        assertEquals("vide", video.getHandler());
        // The cut starts at the sync sample at 1 s, not at 1200 ms. So 1000 to 1500 ms holds five
        // 100 ms frames and lasts 0.5 s, with video as the first of the two tracks.
        assertEquals(5, video.getSamples().size());
        assertEquals(0.5, (double) video.getDuration() / video.getTrackMetaData().getTimescale(), 0.001);
        // found in MediaStore by its path
        try (Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Video.Media.DATA + "=?", new String[]{path}, null)) {
            // Exactly one MediaStore row has the output path in its DATA column.
            assertEquals(1, cursor.getCount());
        }
    }

    @Test
    public void aRangeShorterThanAFrameIsRefused() throws Exception {
        MainActivity activity = TestMedia.open(TestMedia.copy(TestMedia.WITH_AUDIO));
        // 1000 ms to 1050 ms, the frames are 100 ms
        RangeSeekBarTest.drag(activity.rangeSeekBar, 12, 160);
        RangeSeekBarTest.drag(activity.rangeSeekBar, 305, 167.5f);
        // The worker field is static. Clearing it lets the assertNull below prove that no trim
        // thread was started.
        ProgressKeep.thread = null;
        assertNull(TestMedia.trim(activity));
        assertEquals("The selected interval is too short", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.IsTrimming());
        assertNull(ProgressKeep.thread);
    }

    @Test
    public void belowApi30TheWritePermissionIsAskedFor() throws Exception {
        MainActivity activity = TestMedia.open(TestMedia.copy(TestMedia.WITH_AUDIO));
        // At API 29, below 30, starting a trim first prompts for WRITE_EXTERNAL_STORAGE, answered
        // under request code 1.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            activity.findViewById(R.id.button_start).performClick();
            assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
            assertEquals("The permission was not granted", ShadowToast.getTextOfLatestToast());

            // once granted, the output goes straight into Movies/
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // With the permission granted, the trim runs without another prompt.
            Intent output = TestMedia.trim(activity);
            File file = new File(output.getStringExtra(OutputFileActivity.OUTPUT_PATH));
            assertTrue(file.getPath(), file.length() > 0 && file.getParent().endsWith("Movies/MP4Splitter"));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }
}
