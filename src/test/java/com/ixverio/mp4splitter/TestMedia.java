package com.ixverio.mp4splitter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The test videos (64x36, 2 s at 10 fps, a sync sample each second) and the host's part for them.
 */
final class TestMedia {
    static final String WITH_AUDIO = "landscape_audio.mp4";
    static final String ROTATED_NO_AUDIO = "portrait_noaudio.mp4";

    static File copy(String name) throws Exception {
        File file = File.createTempFile("input", ".mp4");
        try (InputStream in = TestMedia.class.getResourceAsStream("/media/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    /**
     * Robolectric decodes no video: the retriever is told the file's metadata and given a frame
     * every 0.1 s, the first frameCount of them.
     */
    static void registerFrames(File file, int frameCount) {
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        // These fixed values describe the test videos, whatever file is given.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "36");
        Bitmap frame = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < frameCount; i++) {
            // Times are in microseconds: frame i is at i × 0.1 s.
            ShadowMediaMetadataRetriever.addFrame(source, i * 100000L, frame);
        }
    }

    static MainActivity open(File file) throws Exception {
        // 21 frames cover 0.0 s through 2.0 s, the whole 2 s video.
        return open(file, 21);
    }

    /**
     * Starts the main screen on the file as OutputFileActivity's preview does and waits for its
     * thumbnails.
     */
    static MainActivity open(File file, int frameCount) throws Exception {
        registerFrames(file, frameCount);
        return start(new Intent().putExtra("MEDIA_PATH", file.getPath()));
    }

    static MainActivity start(Intent intent) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Waits for the thumbnails the started screen began building.
        awaitThumbnails();
        return activity;
    }

    static void awaitThumbnails() throws Exception {
        // The thread is null when no build was started. It is joined before the main looper is
        // idled, so results it posted to the main thread run in that idle and not later.
        if (ThumbnailsBuildKeep.thread != null) {
            ThumbnailsBuildKeep.thread.join();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The host's part of the video picker: the file is added to the media provider as a video
     * under Movies/ and copied to the path that its row gets.
     */
    static Uri addVideo(File file) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        File video = fileOf(uri);
        // The provider row gives only a path, and its folder may not exist yet.
        video.getParentFile().mkdirs();
        Files.copy(file.toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return uri;
    }

    static File fileOf(Uri uri) {
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(uri,
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            // Expects the row to exist and to have a DATA path.
            cursor.moveToFirst();
            return new File(cursor.getString(0));
        }
    }

    /**
     * Answers the picker that the activity started with the video's row and waits for its
     * thumbnails.
     */
    static void pick(MainActivity activity, Uri uri) throws Exception {
        // The activity must have started the picker for a result, or there is no intent to answer.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        awaitThumbnails();
    }

    /**
     * Presses the trim control and waits for the output screen's intent, null when none came.
     */
    static Intent trim(MainActivity activity) throws Exception {
        activity.findViewById(R.id.button_start).performClick();
        // The progress thread ends first; the output screen is then started through the main
        // looper.
        if (ProgressKeep.thread != null) {
            ProgressKeep.thread.join();
        }
        Intent next = null;
        // Polls up to 100 × 50 ms, about 5 s, idling the main looper each time.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    /**
     * The texts of a view and the views in it, each followed by "|".
     */
    static String texts(View view) {
        // A TextView, such as a button, gives its own text only.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        String texts = "";
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts += texts(((ViewGroup) view).getChildAt(i));
        }
        return texts;
    }
}
