/*
 * Tests the screen shown after a trim. It covers the size bars; preview, open-with and share of
 * the output; the info dialog; deleting the input on either side of API 30; the rating prompt and
 * its stored counters; orientation layouts; and the auto-testing loop. Every test builds the
 * activity from the intent that a fresh trim produced. Dialog and intent results are read through
 * Robolectric shadows after idling the main looper. Any static flag or SDK_INT value a test
 * changes is put back in a finally block.
 */
package com.ixverio.mp4splitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * The output screen as the trim of the second half of the video with audio starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class OutputFileActivityTest {
    /**
     * These fields are shared by the tests: the copied input, the main screen that trimmed it, the
     * trim's result intent and the output path it names.
     */
    private File input;
    private MainActivity main;
    private Intent trimmed;
    private String output;

    @Before
    public void trimTheSecondHalf() throws Exception {
        // mbPro is static and outlives a test. It is cleared so the rating prompt can appear,
        // since a premium user never sees it.
        MainActivity.mbPro = false;
        input = TestMedia.copy(TestMedia.WITH_AUDIO);
        main = TestMedia.open(input);
        // Dragging the left thumb to 160 sets the start at 1000 ms, so the output is the last
        // second of the 2 s sample.
        RangeSeekBarTest.drag(main.rangeSeekBar, 12, 160);
        trimmed = TestMedia.trim(main);
        output = trimmed.getStringExtra(OutputFileActivity.OUTPUT_PATH);
    }

    private OutputFileActivity start() {
        // Each call builds a new activity from the same trim intent.
        return Robolectric.buildActivity(OutputFileActivity.class, trimmed).setup().get();
    }

    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // A click may post work to the main looper. Idling runs that work before the started
        // activity is read, which is null when nothing started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsBothSizesAndTheOutputsShare() {
        OutputFileActivity activity = start();
        long in = input.length();
        long out = new File(output).length();
        assertEquals(MainActivity.readableFileSize(in), ((TextView) activity.findViewById(R.id.textview_inputsize)).getText().toString());
        assertEquals(MainActivity.readableFileSize(out), ((TextView) activity.findViewById(R.id.textview_outputsize)).getText().toString());
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.inputsizeprogress)).getProgress());
        // The output bar is the output size as an integer percentage of the input, truncated by
        // the cast.
        assertEquals((int) (out * 100.0 / in), ((ProgressBar) activity.findViewById(R.id.outputsizeprogress)).getProgress());
    }

    @Test
    public void previewOpensTheOutputInTheMainScreenWithoutTrimming() throws Exception {
        Intent preview = click(start(), R.id.preview_layout);
        assertEquals(output, preview.getStringExtra("MEDIA_PATH"));
        TestMedia.registerFrames(new File(output), 21);
        MainActivity activity = TestMedia.start(preview);
        assertEquals(new File(output).getName(), ((TextView) activity.findViewById(R.id.file_name_text)).getText().toString());
        // The output lasts 1 s, so the range ends at 1000 ms. No Start button is offered for a
        // preview.
        assertEquals(1000, activity.rangeSeekBar.getSelectedMaxValue());
        assertEquals(View.GONE, activity.findViewById(R.id.button_start).getVisibility());
    }

    @Test
    public void previewWithAndShareHandOnTheOutputsMediaStoreUri() {
        OutputFileActivity activity = start();
        Uri uri = OutputFileActivity.getVideoContentUri(activity, new File(output));
        // Both actions pass the output's MediaStore content URI, not a file path.
        assertTrue(uri.toString(), uri.toString().startsWith("content://media/external/video/media/"));

        Intent chooser = click(activity, R.id.previewwith_layout);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String name = new File(output).getName();
        // The chooser title is the file name up to its first dot.
        assertEquals(name.substring(0, name.indexOf('.')), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(uri, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData());

        Intent share = click(activity, R.id.share_layout);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void informationListsInputAndOutput() {
        click(start(), R.id.information_layout);
        String rows = TestMedia.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(rows, rows.contains("Input:|" + input.getPath() + "|Format:|MP4|Video codec:|H.264 / AVC|Audio codec:|AAC|Duration:|00:00:02.000|"));
        // The output row reports 1 s for the trimmed second half.
        assertTrue(rows, rows.contains("Output:|" + output + "|Format:|MP4|Video codec:|H.264 / AVC|Audio codec:|AAC|Duration:|00:00:01.000|"));
    }

    @Test
    public void belowApi30DeleteAsksThenDeletesTheInput() {
        OutputFileActivity activity = start();
        // Below API 30 the activity deletes the input file itself after a confirm dialog.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        try {
            click(activity, R.id.delete_layout);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Delete the input file?", shadowOf(dialog).getMessage().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(input.exists());
            assertEquals("The input file has been deleted", ShadowToast.getTextOfLatestToast());
            // Deleting the input also empties the main screen that had it open.
            assertEquals(View.VISIBLE, main.findViewById(R.id.no_file).getVisibility());

            // A second delete finds the file gone and says so.
            click(activity, R.id.delete_layout);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("The input file has already been deleted", ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void fromApi30TheConfirmedDeleteRequestClosesTheInput() {
        // Robolectric's media provider makes no delete request: its result is delivered
        OutputFileActivity activity = start();
        // Request code 9 with RESULT_OK is how the activity learns that the delete request was
        // confirmed. It then rescans the input path and clears the main screen.
        activity.onActivityResult(9, Activity.RESULT_OK, null);
        assertEquals("The input file has been deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(input.getPath()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_file).getVisibility());
    }

    @Test
    public void backAsksForARatingOnTheThirdReturn() {
        OutputFileActivity activity = start();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // With the default period of 3, the first two returns only count up and finish the
        // activity.
        click(activity, R.id.back_button_layout);
        click(activity, R.id.back_button_layout);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(activity.isFinishing());

        // like it: the store page, and never again
        assertEquals("market://details?id=com.ixverio.mp4splitter", answer(activity, DialogInterface.BUTTON_POSITIVE).getData().toString());
        // Agreeing records completion, after which rateApplication declines.
        assertTrue(preferences.getBoolean(OutputFileActivity.RATE_DIALOG_COMPLETE, false));
        assertFalse(activity.rateApplication());
    }

    @Test
    public void needsImprovementMailsABugReportAndNoThanksDoesNothing() {
        OutputFileActivity activity = start();
        // Choosing "needs improvement" opens a chooser around an e-mail whose text includes the
        // SDK level, 35 under this test.
        Intent mail = answer(activity, DialogInterface.BUTTON_NEGATIVE);
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("support@ixverio.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Android SDK: 35"));

        // Choosing "no thanks" starts nothing and leaves completion unset, so the prompt can come
        // back.
        assertNull(answer(activity, DialogInterface.BUTTON_NEUTRAL));
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(OutputFileActivity.RATE_DIALOG_COMPLETE, false));
    }

    /**
     * Brings the rate dialog up with the next Back and answers it.
     */
    private static Intent answer(OutputFileActivity activity, int button) {
        // The period is read with 3 as its default. Setting the counter one below the period makes
        // the next Back the one that shows the dialog.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        int period = preferences.getInt(OutputFileActivity.RATE_DIALOG_PERIOD, 3);
        preferences.edit().putInt(OutputFileActivity.RATE_DIALOG_CONTER, period - 1).commit();
        // Back shows the dialog and starts no activity.
        assertNull(click(activity, R.id.back_button_layout));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you like the app?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRatingRaisesThePeriodUpToTen() {
        OutputFileActivity activity = start();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        answer(activity, DialogInterface.BUTTON_NEUTRAL);
        // Answering raised the period from 3 to 4 and reset the counter to -1.
        assertEquals(4, preferences.getInt(OutputFileActivity.RATE_DIALOG_PERIOD, 0));
        assertEquals(-1, preferences.getInt(OutputFileActivity.RATE_DIALOG_CONTER, 0));
        // the return after a rating is not counted
        assertFalse(activity.rateApplication());
        // That return moved the counter from -1 to 0.
        assertEquals(0, preferences.getInt(OutputFileActivity.RATE_DIALOG_CONTER, -5));

        preferences.edit().putInt(OutputFileActivity.RATE_DIALOG_PERIOD, 10).commit();
        answer(activity, DialogInterface.BUTTON_NEUTRAL);
        // A period of 10 stays 10: the raise stops there.
        assertEquals(10, preferences.getInt(OutputFileActivity.RATE_DIALOG_PERIOD, 0));
    }

    @Test
    public void landscapeAndPortraitHaveTheirOwnLayouts() {
        RuntimeEnvironment.setQualifiers("+land");
        OutputFileActivity activity = start();
        // Landscape uses a horizontal root layout.
        assertEquals(LinearLayout.HORIZONTAL, content(activity).getOrientation());

        Configuration portrait = new Configuration(activity.getResources().getConfiguration());
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        // The activity handles the change itself and swaps in the portrait layout.
        activity.onConfigurationChanged(portrait);
        assertEquals(LinearLayout.VERTICAL, content(activity).getOrientation());
        // Share still starts an intent, so the buttons of the new layout are wired up.
        assertNotNull(click(activity, R.id.share_layout));
    }

    private static LinearLayout content(Activity activity) {
        // The first child of the content frame is the root of the layout that was set.
        return (LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void autoTestingGoesBackAndTrimsAgain() throws Exception {
        // This flag is static, so the finally block resets it before later tests.
        MainActivity.bAutoTesting = true;
        try {
            OutputFileActivity activity = start();
            // Cleared so that assertNotNull below proves a new trim thread was started.
            ProgressKeep.thread = null;
            // Within a second of idling, the screen closes on its own with no rating prompt.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertTrue(activity.isFinishing());
            assertNotNull(ProgressKeep.thread);
            // Joining the trim thread keeps it from running on into later tests.
            ProgressKeep.thread.join();
        } finally {
            MainActivity.bAutoTesting = false;
        }
    }
}
