package com.ixverio.mp4splitter;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.LongSparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.TrackMetaData;
import com.googlecode.mp4parser.authoring.builder.DefaultFragmenterImpl;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;
import com.googlecode.mp4parser.util.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.channels.WritableByteChannel;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The main screen: opens the MP4 named by MEDIA_PATH or picked from the menu, shows its thumbnails
 * on the range seek bar and trims the picked range into a new MP4. The media work is done on the
 * file with isoparser, whole samples only, so nothing is re-encoded.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /**
     * Intent extra with the absolute path of an MP4 that onCreate opens at once.
     */
    public static final String MEDIA_PATH = "MEDIA_PATH";
    public static final String PREVEW_MODE = "PREVEW_MODE";
    private static final int WRITE_PERMISSION_CODE = 1;
    private static final int READ_PERMISSION_CODE = 2;
    private static final int PICK_VIDEO_CODE = 3;
    // sample entry types and the GStreamer caps that the info dialogs map to codec names
    private static final String[][] CAPS = {
            {"avc1", "video/x-h264"}, {"avc3", "video/x-h264"},
            {"hvc1", "video/x-h265"}, {"hev1", "video/x-h265"},
            {"s263", "video/x-h263"}, {"mp4v", "video/mpeg, mpegversion=(int)4"},
            {"mp4a", "audio/mpeg, mpegversion=(int)4"}};

    /**
     * Set in onCreate so that other screens and threads reach this screen through getInstance.
     */
    public static MainActivity activity = null;
    public static boolean bAutoTesting = false;
    public static boolean mbPro = false;

    public RangeSeekBar rangeSeekBar;
    private GStreamerSurfaceView surfaceView;
    private String mediaPath;
    private int videoOrientation;
    private long frameDurationNs;
    private volatile boolean bTrimming = false;
    private volatile int trimmingProgress = 0;

    static {
        // binds the native setParentRef methods of ProgressThread and ThumbnailsBuildThread
        System.loadLibrary("mp4splitter");
    }

    public static MainActivity getInstance() {
        return activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance returns this from here on, until another MainActivity is created.
        activity = this;
        setContentView(R.layout.activity_main);
        rangeSeekBar = findViewById(R.id.range_seekbar);
        surfaceView = findViewById(R.id.surface_video);
        findViewById(R.id.button_start).setOnClickListener(this);
        findViewById(R.id.button_pro).setOnClickListener(this);

        // The preview of a trimmed file shows it without the trim control.
        if (getIntent().getBooleanExtra(PREVEW_MODE, false)) {
            findViewById(R.id.button_start).setVisibility(View.GONE);
        }
        String path = getIntent().getStringExtra(MEDIA_PATH);
        if (path != null) {
            openMediaFile(path);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_load_file) {
            // Without the read permission, the request's answer comes back to
            // onRequestPermissionsResult, which opens the picker if the permission is granted.
            if (ContextCompat.checkSelfPermission(this, getReadPermission()) == PackageManager.PERMISSION_GRANTED) {
                pickVideo();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{getReadPermission()}, READ_PERMISSION_CODE);
            }
            return true;
        }
        if (item.getItemId() == R.id.action_mediainfo) {
            if (mediaPath == null) {
                Toast.makeText(this, R.string.please_open_file_first, Toast.LENGTH_LONG).show();
            } else {
                InputFileInfoFragment.newInstance(this, mediaPath, GetFileInfo(mediaPath))
                        .show(getFragmentManager(), getString(R.string.tag_fragment_input_info));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button_start) {
            if (mediaPath == null) {
                Toast.makeText(this, R.string.please_open_file_first, Toast.LENGTH_LONG).show();
            } else if (WritePermissionUtils.hasWritePermissions(this)) {
                startTrimming();
            } else {
                WritePermissionUtils.requestWritePermissions(this, WRITE_PERMISSION_CODE);
            }
        } else if (v.getId() == R.id.button_pro) {
            Intent intent = new Intent(this, PremiumActivity.class);
            intent.putExtra(PremiumActivity.MONTHLY_PRICE, PlayBilling.getPrice(SubscriptionPlan.MONTHLY));
            intent.putExtra(PremiumActivity.YEARLY_PRICE, PlayBilling.getPrice(SubscriptionPlan.YEARLY));
            intent.putExtra(PremiumActivity.OFFER_ACTIVE, false);
            intent.putExtra(PremiumActivity.OFFER_SHOW, false);
            intent.putExtra(PremiumActivity.OFFER_TYPE, OfferType.NO_OFFER);
            intent.putExtra(PremiumActivity.SUBSCR_TYPE, mbPro ? SubscriptionType.PREMIUM : SubscriptionType.FREE);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == WRITE_PERMISSION_CODE || requestCode == READ_PERMISSION_CODE) {
            // An empty result means the request was cancelled, and it is treated like a refusal.
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, R.string.permission_not_granted, Toast.LENGTH_LONG).show();
            } else if (requestCode == WRITE_PERMISSION_CODE) {
                startTrimming();
            } else {
                pickVideo();
            }
        }
    }

    /**
     * Reading another app's video by its path needs READ_MEDIA_VIDEO from API 33 and
     * READ_EXTERNAL_STORAGE below it.
     */
    private static String getReadPermission() {
        return Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    private void pickVideo() {
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI), PICK_VIDEO_CODE);
    }

    /**
     * The picker answers with the video's MediaStore row, whose DATA column is the file's path; a
     * cancelled pick changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_VIDEO_CODE && resultCode == RESULT_OK && data != null) {
            String path = getMediaStorePath(data.getData());
            if (path == null) {
                Toast.makeText(this, R.string.unable_to_open_media, Toast.LENGTH_LONG).show();
            } else {
                openMediaFile(path);
            }
        }
    }

    /**
     * Reads the file's video track; a file that is not a readable MP4 with video shows
     * unable_to_open_media and leaves the screen as it was.
     */
    private void openMediaFile(String path) {
        int width;
        int height;
        int orientation;
        long durationNs;
        long frameNs;
        // Every value is read into locals first, so a file that fails partway leaves the open file
        // and the screen as they were.
        try (FileDataSourceImpl source = new FileDataSourceImpl(path)) {
            Track video = getTrack(buildMovie(source, path).getTracks(), "vide");
            if (video == null) {
                throw new IOException("no video track in " + path);
            }
            TrackMetaData meta = video.getTrackMetaData();
            width = (int) meta.getWidth();
            height = (int) meta.getHeight();
            orientation = getRotation(meta.getMatrix());
            durationNs = getDurationNs(video);
            // Average frame length, e.g. 10,000,000,000 ns over 300 samples gives 33,333,333 ns. A
            // track with no samples throws ArithmeticException here, which is caught below.
            frameNs = durationNs / video.getSampleDurations().length;
        } catch (Exception e) {
            Toast.makeText(this, R.string.unable_to_open_media, Toast.LENGTH_LONG).show();
            return;
        }
        // The old file is closed only after the new one has been read. closeMediaFile clears
        // mediaPath, so mediaPath is set after it.
        closeMediaFile();
        mediaPath = path;
        videoOrientation = orientation;
        frameDurationNs = frameNs;
        ((TextView) findViewById(R.id.file_name_text)).setText(new File(path).getName());
        findViewById(R.id.no_file).setVisibility(View.GONE);

        // A video turned by 90 or 270 degrees is shown with its sides swapped.
        boolean turned = videoOrientation == 90 || videoOrientation == 270;
        surfaceView.media_width = turned ? height : width;
        surfaceView.media_height = turned ? width : height;
        surfaceView.requestLayout();
        // setDuration also resets the selection to the whole file.
        rangeSeekBar.setDuration((long) TimeConversionUtils.NsToMs(durationNs));

        // The builder thread is kept in ThumbnailsBuildKeep so that closeMediaFile can interrupt
        // it when the next file opens.
        ThumbnailsBuildKeep.thread = new ThumbnailsBuildThread(this, Uri.fromFile(new File(path)));
        ThumbnailsBuildKeep.thread.start();
    }

    /**
     * Returns the main screen to its no-file state: the thumbnail builder stops and the strip is
     * cleared.
     */
    public void closeMediaFile() {
        if (ThumbnailsBuildKeep.thread != null) {
            ThumbnailsBuildKeep.thread.interrupt();
            ThumbnailsBuildKeep.thread = null;
        }
        // The strip draws whatever array it was last given, so it gets a new empty one.
        rangeSeekBar.setThumbnails(new LongSparseArray<Bitmap>());
        rangeSeekBar.setDuration(0);
        mediaPath = null;
        ((TextView) findViewById(R.id.file_name_text)).setText("");
        findViewById(R.id.no_file).setVisibility(View.VISIBLE);
    }

    /**
     * Rotation of the video in degrees, 0, 90, 180 or 270, from its track's matrix.
     */
    public int getVideoOrientation() {
        return videoOrientation;
    }

    public boolean IsTrimming() {
        return bTrimming;
    }

    /**
     * Share of the output written so far, 0 to 100.
     */
    public int nativeEngineGetProgress() {
        return trimmingProgress;
    }

    /**
     * Called by ProgressThread from its own thread, so the bar is set on the UI thread.
     */
    public void setTrimmingProgressPosition(final int position) {
        runOnUiThread(new Runnable() {
            public void run() {
                ((ProgressBar) findViewById(R.id.progressBar)).setProgress(position);
            }
        });
    }

    public void startNextAutoTestTrimming() {
        startTrimming();
    }

    public void makeVisibleFileOnPC(String path) {
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
    }

    /**
     * Trims the range picked on the seek bar in a background thread while a ProgressThread shows
     * the progress; a range shorter than one frame is refused.
     */
    private void startTrimming() {
        // The seek bar works in ms and the trim in ns, e.g. 2500 ms becomes 2,500,000,000 ns.
        final long beginNs = (long) TimeConversionUtils.MsToNs(rangeSeekBar.getSelectedMinValue());
        final long endNs = (long) TimeConversionUtils.MsToNs(rangeSeekBar.getSelectedMaxValue());
        // The range must cover at least one average frame, e.g. 20 ms is refused at 33,333,333 ns
        // per frame.
        if (endNs - beginNs < frameDurationNs) {
            Toast.makeText(this, R.string.selected_interval_is_too_short, Toast.LENGTH_LONG).show();
            return;
        }
        // The path is captured now because mediaPath can change on the UI thread while the worker
        // runs.
        final String inputPath = mediaPath;
        // Progress is reset before ProgressThread starts, so it never sees the last trim's 100.
        trimmingProgress = 0;
        bTrimming = true;
        findViewById(R.id.progress_layout).setVisibility(View.VISIBLE);
        findViewById(R.id.button_start).setEnabled(false);
        ProgressKeep.thread = new ProgressThread(this);
        ProgressKeep.thread.start();
        new Thread(new Runnable() {
            public void run() {
                String outputPath = null;
                try {
                    outputPath = trim(inputPath, beginNs, endNs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cleared on the worker thread before the UI callback is posted, so IsTrimming is
                // false once the write has ended.
                bTrimming = false;
                final String output = outputPath;
                runOnUiThread(new Runnable() {
                    public void run() {
                        onTrimmingFinished(inputPath, output);
                    }
                });
            }
        }).start();
    }

    private void onTrimmingFinished(String inputPath, String outputPath) {
        findViewById(R.id.progress_layout).setVisibility(View.GONE);
        findViewById(R.id.button_start).setEnabled(true);
        if (outputPath == null) {
            Toast.makeText(this, R.string.unable_to_open_media, Toast.LENGTH_LONG).show();
            return;
        }
        // Scanning adds the output to MediaStore so that galleries and USB hosts list it.
        makeVisibleFileOnPC(outputPath);
        Intent intent = new Intent(this, OutputFileActivity.class);
        intent.putExtra(OutputFileActivity.OUTPUT_PATH, outputPath);
        intent.putExtra(OutputFileActivity.INPUT_PATH, inputPath);
        intent.putExtra(OutputFileActivity.INPUT_MediaInfoXML, GetFileInfo(inputPath));
        startActivity(intent);
    }

    /**
     * Writes the samples of every track from the video's sync sample at or before beginNs up to
     * endNs into a new MP4 and returns its path.
     */
    private String trim(String inputPath, long beginNs, long endNs) throws IOException {
        File output;
        try (FileDataSourceImpl source = new FileDataSourceImpl(inputPath)) {
            Movie movie = buildMovie(source, inputPath);
            List<Track> tracks = movie.getTracks();
            // The original tracks stay in the local list, and the movie gets only the cropped
            // tracks added below.
            movie.setTracks(new ArrayList<Track>());
            Track video = getTrack(tracks, "vide");
            // Begin moves back to a video sync sample so the output starts on a key frame. Every
            // track uses the moved begin so they stay aligned. Without video, begin is unchanged.
            beginNs = getSyncSampleTimeNs(video, beginNs);
            for (Track track : tracks) {
                long ticksPerSecond = track.getTrackMetaData().getTimescale();
                long[] durations = track.getSampleDurations();
                // Converts ns to track ticks, e.g. 2,500,000,000 ns at timescale 90000 gives
                // 225000.
                long begin = beginNs * ticksPerSecond / 1000000000L;
                long end = endNs * ticksPerSecond / 1000000000L;
                // first is the first sample starting at or after begin, and last is the first
                // sample starting at or after end (exclusive). Both default to the sample count.
                int first = durations.length;
                int last = durations.length;
                long time = 0;
                for (int i = 0; i < durations.length; i++) {
                    // Checking first == durations.length makes first set only once.
                    if (first == durations.length && time >= begin) {
                        first = i;
                    }
                    if (time >= end) {
                        last = i;
                        break;
                    }
                    time += durations[i];
                }
                // A track with no sample in the range is left out of the output.
                if (first < last) {
                    movie.addTrack(new CroppedTrack(track, first, last));
                }
            }
            // The builder's own fragmenter puts no chunk in the mdat for a track cut from a later
            // sync sample, so chunks are made by time instead.
            DefaultMp4Builder builder = new DefaultMp4Builder();
            // The argument is the chunk length in seconds.
            builder.setFragmenter(new DefaultFragmenterImpl(2));
            Container container = builder.build(movie);
            // The total size is summed before writing so that ProgressChannel has a denominator.
            long size = 0;
            for (Box box : container.getBoxes()) {
                size += box.getSize();
            }
            // created only now, so that a file that could not be read leaves no empty output
            output = createOutputFile(inputPath);
            try (FileOutputStream stream = new FileOutputStream(output)) {
                container.writeContainer(new ProgressChannel(stream.getChannel(), size));
            }
        }
        return output.getAbsolutePath();
    }

    /**
     * Counts what is written into trimmingProgress.
     */
    private class ProgressChannel implements WritableByteChannel {
        private final FileChannel channel;
        private final long size;
        private long written = 0;

        ProgressChannel(FileChannel channel, long size) {
            this.channel = channel;
            this.size = size;
        }

        @Override
        public int write(ByteBuffer src) throws IOException {
            int count = channel.write(src);
            written += count;
            // Percent written, e.g. 5,000,000 of 20,000,000 bytes gives 25.
            trimmingProgress = (int) (written * 100 / size);
            return count;
        }

        @Override
        public boolean isOpen() {
            return channel.isOpen();
        }

        @Override
        public void close() throws IOException {
            channel.close();
        }
    }

    /**
     * The output goes beside the app's other videos in Movies/. From API 30 on it is created
     * through MediaStore, so that its row is found by its path, and written at the path that
     * the row gets.
     */
    private File createOutputFile(String inputPath) throws IOException {
        String name = new File(inputPath).getName();
        // Only an extension after the first character is cut, so a name like ".mp4" is kept whole.
        // For example, clip.mp4 becomes clip_<yyyyMMdd_HHmmss>.mp4.
        if (name.lastIndexOf('.') > 0) {
            name = name.substring(0, name.lastIndexOf('.'));
        }
        // Locale.US keeps the digits ASCII on every device.
        name += "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".mp4";
        String folder = getString(R.string.app_short_name);
        if (Build.VERSION.SDK_INT < 30) {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), folder);
            // The result of mkdirs is not checked. If the folder cannot be made, the
            // FileOutputStream in trim throws.
            dir.mkdirs();
            return new File(dir, name);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + folder);
        Uri uri = getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        String path = getMediaStorePath(uri);
        if (path == null) {
            throw new IOException("no MediaStore row for " + name);
        }
        File file = new File(path);
        // The row's folder need not exist yet when the file is written at its path.
        file.getParentFile().mkdirs();
        return file;
    }

    /**
     * The DATA column of a MediaStore row, the path of its file; null without the row.
     */
    private String getMediaStorePath(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            // A null cursor or an empty result gives null.
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Returns the &lt;mediainfo&gt; XML that InputFileInfoFragment.fillStringInformation reads:
     * codecs as GStreamer caps (acodec "(NULL)" without audio), format, video size, fps and
     * duration in ns. An unreadable file gives an empty string.
     */
    public String GetFileInfo(String path) {
        try (FileDataSourceImpl source = new FileDataSourceImpl(path)) {
            Movie movie = buildMovie(source, path);
            Track video = getTrack(movie.getTracks(), "vide");
            Track audio = getTrack(movie.getTracks(), "soun");
            String vcodec = "";
            long width = 0;
            long height = 0;
            double fps = 0;
            // The audio duration is used only when there is no video track, since the video
            // duration replaces it below.
            long durationNs = audio == null ? 0 : getDurationNs(audio);
            if (video != null) {
                vcodec = getCaps(video);
                width = (long) video.getTrackMetaData().getWidth();
                height = (long) video.getTrackMetaData().getHeight();
                durationNs = getDurationNs(video);
                // Frames per second, e.g. 300 samples over 10 s gives 30.0.
                fps = video.getSampleDurations().length / TimeConversionUtils.NsToSec(durationNs);
            }
            return "<mediainfo>"
                    + "<vcodec>" + vcodec + "</vcodec>"
                    + "<acodec>" + (audio == null ? "(NULL)" : getCaps(audio)) + "</acodec>"
                    + "<format>MP4</format>"
                    + "<videowidth>" + width + "</videowidth>"
                    + "<videoheight>" + height + "</videoheight>"
                    + "<fps>" + fps + "</fps>"
                    + "<duration>" + durationNs + "</duration>"
                    + "</mediainfo>";
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * isoparser does not come to an end on a file that is not made of boxes, so the file's
     * top-level boxes are walked first: each must fit in the file.
     */
    private static Movie buildMovie(FileDataSourceImpl source, String path) throws IOException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long position = 0;
            // Walks the top-level boxes, e.g. a 24-byte ftyp at 0 moves position to 24. The walk
            // must land exactly on the file's end.
            while (position < file.length()) {
                long size = 0;
                // With fewer than 8 bytes left, size stays 0 and the check below rejects the file.
                if (file.length() - position >= 8) {
                    file.seek(position);
                    // The size field is an unsigned 32-bit value.
                    size = file.readInt() & 0xffffffffL;
                    // Skips the four-character box type.
                    file.readInt();
                    if (size == 1) {
                        // a 64-bit size follows the type
                        size = file.readLong();
                    } else if (size == 0) {
                        // the last box runs to the end of the file
                        size = file.length() - position;
                    }
                }
                // A size below the 8-byte header would not move position forward, so the walk
                // would not end.
                if (size < 8 || position + size > file.length()) {
                    throw new IOException(path + " is not an MP4 file");
                }
                position += size;
            }
        }
        return MovieCreator.build(source);
    }

    private static Track getTrack(List<Track> tracks, String handler) {
        for (Track track : tracks) {
            if (handler.equals(track.getHandler())) {
                return track;
            }
        }
        return null;
    }

    private static long getDurationNs(Track track) {
        // Ticks to ns, multiplied before dividing, e.g. 900000 ticks at timescale 90000 gives
        // 10,000,000,000 ns.
        return track.getDuration() * 1000000000L / track.getTrackMetaData().getTimescale();
    }

    /**
     * Start of the last sync sample at or before timeNs; a track without a sync sample table (every
     * sample is one) keeps timeNs.
     */
    private static long getSyncSampleTimeNs(Track track, long timeNs) {
        if (track == null || track.getSyncSamples() == null) {
            return timeNs;
        }
        long ticksPerSecond = track.getTrackMetaData().getTimescale();
        long[] durations = track.getSampleDurations();
        long[] syncSamples = track.getSyncSamples();
        long time = 0;
        // With no sync sample at or before timeNs, the start becomes 0.
        long syncTime = 0;
        int s = 0;
        // Stops at the first sample that starts after timeNs. Sync numbers are matched in
        // ascending order, as the stss box stores them.
        for (int i = 0; i < durations.length && time * 1000000000L / ticksPerSecond <= timeNs; i++) {
            // sync sample numbers count from 1
            if (s < syncSamples.length && syncSamples[s] == i + 1) {
                syncTime = time;
                s++;
            }
            time += durations[i];
        }
        // For example, sync samples 1, 61, 121 of 3000 ticks each at timescale 90000 give 2 s for
        // timeNs 3 s.
        return syncTime * 1000000000L / ticksPerSecond;
    }

    private static String getCaps(Track track) {
        String type = track.getSampleDescriptionBox().getSampleEntry().getType();
        for (String[] caps : CAPS) {
            if (caps[0].equals(type)) {
                return caps[1];
            }
        }
        // An unlisted sample entry type is returned as its four-character type.
        return type;
    }

    private static int getRotation(Matrix matrix) {
        // Only the exact rotation matrices are recognised; any other matrix gives 0.
        if (Matrix.ROTATE_90.equals(matrix)) {
            return 90;
        } else if (Matrix.ROTATE_180.equals(matrix)) {
            return 180;
        } else if (Matrix.ROTATE_270.equals(matrix)) {
            return 270;
        }
        return 0;
    }

    /**
     * Maps GStreamer caps to a codec name; an empty string stays empty and unknown caps are shown
     * as they are.
     */
    public static String getCodecStringByGStreamerCaps(Context context, String caps) {
        if (caps.startsWith("video/x-h264")) {
            return context.getString(R.string.video_codec_h264);
        } else if (caps.startsWith("video/x-h265")) {
            return context.getString(R.string.video_codec_h265);
        } else if (caps.startsWith("video/x-h263")) {
            return context.getString(R.string.video_codec_h263);
        } else if (caps.startsWith("video/mpeg") && caps.replace("(int)", "").contains("mpegversion=4")) {
            return context.getString(R.string.video_codec_mp4v);
        } else if (caps.startsWith("audio/mpeg")) {
            return context.getString(R.string.audio_codec_aac);
        }
        return caps;
    }

    /**
     * Size with one decimal and its unit, e.g. 734003 bytes give "716.8 KB".
     */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
        // Number of 1024 steps, e.g. log10(734003) / log10(1024) = 1.95, which gives 1 and so KB.
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Formats a duration as hours:minutes:seconds.milliseconds, e.g. 3723004000000 ns gives
     * "01:02:03.004"; parts of a millisecond are dropped.
     */
    public static String Nanoseconds2StringFormat(double nanosecs) {
        long ms = (long) TimeConversionUtils.NsToMs(nanosecs);
        // Hours are not wrapped, so 100 h or more prints more than two digits.
        return String.format(Locale.US, "%02d:%02d:%02d.%03d", ms / 3600000, ms / 60000 % 60, ms / 1000 % 60, ms % 1000);
    }

    /**
     * Asks the billing service to buy the plan; a purchase that goes through is restored quietly.
     */
    public void runBilling(SubscriptionPlan plan, OfferType offerType) {
        if (PlayBilling.purchase(plan, offerType)) {
            // After a purchase, the quiet restore is what sets mbPro.
            queryPurchaseHistory(true, false);
        } else {
            Toast.makeText(this, R.string.billing_unavailable, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Restores premium from the billing service's purchases; quiet shows no message, and a call
     * from the premium screen ends its restore progress.
     */
    public void queryPurchaseHistory(boolean bQuiet, boolean bFromPremium) {
        if (PlayBilling.queryPurchases().isEmpty()) {
            if (!bQuiet) {
                Toast.makeText(this, R.string.no_purchases_found, Toast.LENGTH_LONG).show();
            }
        } else {
            // mbPro is static, so every screen sees premium from here on.
            mbPro = true;
            if (!bQuiet) {
                Toast.makeText(this, R.string.purchases_restored, Toast.LENGTH_LONG).show();
            }
            if (PremiumActivity.getInstance() != null) {
                PremiumActivity.getInstance().updateSubscriptionTypeControls(SubscriptionType.PREMIUM);
            }
        }
        if (bFromPremium) {
            PremiumActivity.getInstance().hideRestorePurchaseProgress();
        }
    }
}
