package com.ixverio.mp4splitter;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

/**
 * The start, outside the test suite: mvn -q test -Dtest=Start -Dmedia=/path/video.mp4 starts
 * MainActivity as the launcher does, opens the file through the menu's Open file and the video
 * picker, and prints what the main screen then shows. Robolectric plays the host: its media
 * provider gets the file as a video under Movies/, and the picker answers with that row. Its
 * retriever decodes no frames, so it is only told the file's duration and size, and the thumbnail
 * strip stays empty.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // the user allows the app to read videos and opens the file from the menu
        MainActivity activity = TestMedia.start(new Intent(Intent.ACTION_MAIN));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        shadowOf(activity).clickMenuItem(R.id.action_load_file);
        Uri uri = TestMedia.addVideo(new File(System.getProperty("media")).getAbsoluteFile());
        String path = TestMedia.fileOf(uri).getPath();
        // The shadow retriever keys its metadata by data source, so this one names the file path
        // of the provider's row, not the content URI.
        DataSource source = DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(new File(path)));
        // the app's own reader gives what the host would tell of the file; nothing for a file that
        // is not an MP4
        String info = new MainActivity().GetFileInfo(path);
        // With no info the retriever is told nothing of the file.
        if (!info.isEmpty()) {
            // The duration read from the file is divided by 1000000 for the retriever's
            // millisecond key, so 2000000000 gives "2000".
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    "" + Long.parseLong(field(info, "duration")) / 1000000);
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, field(info, "videowidth"));
            ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, field(info, "videoheight"));
        }
        TestMedia.pick(activity, uri);

        System.out.println("Main screen");
        System.out.println("  file:       " + ((TextView) activity.findViewById(R.id.file_name_text)).getText());
        System.out.println("  no file:    " + (activity.findViewById(R.id.no_file).isShown() ? "shown" : "hidden"));
        System.out.println("  video:      " + activity.findViewById(R.id.surface_video).getWidth() + "x"
                + activity.findViewById(R.id.surface_video).getHeight() + " px, turned "
                + activity.getVideoOrientation() + " degrees");
        System.out.println("  range:      " + activity.rangeSeekBar.getSelectedMinValue() + " - "
                + activity.rangeSeekBar.getSelectedMaxValue() + " ms");
        // The thread is null when no thumbnail build was started.
        System.out.println("  thumbnails: " + (ThumbnailsBuildKeep.thread == null ? 0 : ThumbnailsBuildKeep.thread.mThumbnailList.size()));
        System.out.println("  message:    " + ShadowToast.getTextOfLatestToast());
        System.out.println("  info:       " + activity.GetFileInfo(path));
    }

    /**
     * Gives the text between <name> and </name>, the last such pair when there are several. Only
     * one-line XML works, as . matches no line break. Without the tag, the string comes back
     * whole, and parseLong on it throws.
     */
    private static String field(String xml, String name) {
        return xml.replaceAll(".*<" + name + ">(.*)</" + name + ">.*", "$1");
    }
}
