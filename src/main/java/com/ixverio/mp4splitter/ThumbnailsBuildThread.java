/*
 * Builds a row of evenly spaced video frame thumbnails in the background and hands them to the
 * main activity's range seek bar. The constructor opens a MediaMetadataRetriever on the given Uri.
 * run() sizes thumbnails from the seek bar's thumb height and the video's aspect ratio, then fills
 * the list one frame at a time. The retriever is released when run() ends, so each instance can
 * build only once.
 */
package com.ixverio.mp4splitter;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;

import java.io.IOException;

public class ThumbnailsBuildThread extends Thread {
    /**
     * Keyed by thumbnail index, starting at 0; the same list object is passed to the seek bar
     * after every insert.
     */
    LongSparseArray<Bitmap> mThumbnailList = new LongSparseArray<Bitmap>();
    MediaMetadataRetriever mMediaMetadataRetriever;
    private final Object mSync = new Object();
    private MainActivity mParentRef;
    private int mThumbsWidth;
    private int mThumbsHeight;

    public ThumbnailsBuildThread(MainActivity parent, Uri uri) {
        this.mMediaMetadataRetriever = new MediaMetadataRetriever();
        
        // Must come before setDataSource, because the next line uses mParentRef as the Context.
        setParentRef(parent);
        this.mMediaMetadataRetriever.setDataSource(mParentRef, uri);
    }

    @Override
    public void run() {
        synchronized (mSync) {
            try {
                mThumbnailList.clear();
                // Metadata duration is in milliseconds; multiplying by 1000 gives microseconds,
                // the unit getFrameAtTime expects.
                long duration = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) * 1000L;
                int thumbsCount;
                int videoWidth = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                int videoHeight = Integer.parseInt(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));

                DisplayMetrics displayMetrics = new DisplayMetrics();
                mParentRef.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                float ratioWidthToHeight = (float) videoWidth / videoHeight;
                // A video rotated 90 or 270 degrees is displayed with width and height swapped, so
                // the ratio is inverted.
                if ((mParentRef.getVideoOrientation() == 90) || (mParentRef.getVideoOrientation() == 270))
                    ratioWidthToHeight = (float) videoHeight / videoWidth;

                mThumbsHeight = (int) mParentRef.rangeSeekBar.getThumbHeight();
                // The width is capped at 1.4 times the height. For example, with height 100, a
                // 1920x1080 video gives ratio 1.78, capped to width 140, while the same video
                // rotated 90 degrees gives width 56.
                mThumbsWidth = (int) (mThumbsHeight * ((ratioWidthToHeight > 1.4F) ? 1.4F : ratioWidthToHeight));

                // Enough thumbnails to span the screen width minus four seek bar paddings.
                thumbsCount = (int) Math.ceil((displayMetrics.widthPixels - 4 * mParentRef.rangeSeekBar.getPadding()) / mThumbsWidth);

                long interval = (duration) / (thumbsCount);
                for (int i = 0; i < thumbsCount; ++i) {
                    if (this.isInterrupted()) {
                        break;
                    }
                    // Frame i is taken at i times the interval, so the first thumbnail is at time
                    // 0.
                    Bitmap bitmap = mMediaMetadataRetriever.getFrameAtTime(i * interval, MediaMetadataRetriever.OPTION_CLOSEST);
                    try {
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, mThumbsWidth, mThumbsHeight - 1);
                        // throws when no frame could be extracted
                        bitmap.getWidth();
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A missing frame stops the whole build, leaving the thumbnails gathered
                        // so far.
                        break;
                    }
                    mThumbnailList.put(i, bitmap);

                    // Pushing after each frame lets the seek bar show thumbnails as they arrive.
                    mParentRef.rangeSeekBar.setThumbnails(mThumbnailList);
                }
            } finally {
                try {
                    // Runs even if parsing the metadata throws, so the retriever is always freed.
                    mMediaMetadataRetriever.release();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public native void setParentRef(MainActivity parent);
}
