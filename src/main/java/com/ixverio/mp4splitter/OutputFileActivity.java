/*
 * Shows the result of a split by comparing input and output file sizes and offering preview,
 * open-with, share, information, delete-input and back actions. onCreate reads the two paths and
 * media info from the launching intent. applyOrientation then picks a portrait or landscape
 * layout, and InitControls fills it; a configuration change repeats both steps. The static
 * activity field holds the current instance, which the delete paths and dialog callbacks read.
 * Leaving via back goes through rateApplication, which may show a rating dialog instead. Deleting
 * the input uses a MediaStore delete request on SDK 30 and up, or a confirm dialog and File.delete
 * below that.
 */
package com.ixverio.mp4splitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OutputFileActivity extends Activity implements View.OnClickListener {
	private String outputFilePath;
	private String inputFilePath;
	private String inputMediaInfoStr;
	private String inputSizeStr;
	private String outputSizeStr;
	private long outputSize;
	/**
	 * Intent extra keys for the launcher, followed by default shared preference keys for the
	 * rating dialog; the names are stored as written.
	 */
	public static final String OUTPUT_PATH = "OUTPUT_PATH";
	public static final String INPUT_PATH = "INPUT_PATH";
	public static final String INPUT_MediaInfoXML = "INPUT_MediaInfoXML";
	public static final String RATE_DIALOG_CONTER = "RATE_DIALOG_CONTER";
	public static final String RATE_DIALOG_PERIOD = "RATE_DIALOG_PERIOD";
	public static final String RATE_DIALOG_COMPLETE = "RATE_DIALOG_COMPLETE";
    /**
     * Last known Configuration orientation; only portrait and landscape select a layout.
     */
    private int m_curAppOrientation;
	/**
	 * Set in onCreate to the newest instance, and read by deleteMediaFile, the delete dialog and
	 * onActivityResult instead of this.
	 */
	public static Activity activity=null;

	/**
	 * Any other orientation value sets no content view, so InitControls does not run and no
	 * controls are bound.
	 */
	private void applyOrientation() {
		if(m_curAppOrientation== Configuration.ORIENTATION_PORTRAIT) {
			applyOrientationVertical();
		} else  if(m_curAppOrientation== Configuration.ORIENTATION_LANDSCAPE) {
			applyOrientationHorizontal();
		}
	}
	private void applyOrientationVertical() {
		// setContentView replaces the whole view tree, so InitControls must run again to refill
		// the sizes and rebind the click listeners.
		setContentView(R.layout.output_file);
		InitControls();
	}
	private void applyOrientationHorizontal() {
		setContentView(R.layout.output_file_horizontal);
		InitControls();
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
	    // Must come before setContentView, which happens inside applyOrientation at the end of
	    // onCreate.
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
        m_curAppOrientation = getResources().getConfiguration().orientation;
		activity = this;
		outputFilePath = this.getIntent().getStringExtra(OUTPUT_PATH);
		inputFilePath = this.getIntent().getStringExtra(INPUT_PATH);
		inputMediaInfoStr = this.getIntent().getStringExtra(INPUT_MediaInfoXML);
		applyOrientation();
	}
	/**
	 * Builds a line such as "Android SDK: 30 (11)" from the platform's API level and release
	 * string.
	 */
	public static String getAndroidVersion() {
		final String release = Build.VERSION.RELEASE;
		return "Android SDK: " + Build.VERSION.SDK_INT
				+ " (" + release +")";
	}
	
	/**
	 * Opens an email chooser with the feedback address and subject. The body is the feedback text,
	 * a blank line, app name with version, then the Android version line. If the package lookup
	 * fails, only the version line is left out.
	 */
	public static void bugReport(Activity activity) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{activity.getResources().getString(R.string.feedbackemail)});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.feedbacksubject));
		String emailBody = activity.getResources().getString(R.string.feedbacktext)+"\n\n";
		String appVersion = "";
		try {
			appVersion = activity
					.getPackageManager()
					.getPackageInfo(activity.getPackageName(), 0).versionName;
			emailBody+=activity.getResources().getString(R.string.app_name)+" "+appVersion+"\n";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		emailBody += getAndroidVersion();
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		emailIntent.setType("text/html");
		activity.startActivity(Intent.createChooser(emailIntent, "Send mail"));		
	}
	/**
	 * Returns true only when the rating dialog was shown; callers leave the screen only on false.
	 * Each call bumps the stored counter. With the default period 3, calls 1, 2 and 3 give
	 * counters 1, 2 and 3, and the dialog shows on the third.
	 */
	public boolean rateApplication() {
		if (MainActivity.bAutoTesting) {
			return false;
		}
		if (MainActivity.mbPro == true) {
			return false;
		}
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean bRateDialogComplete = sp.getBoolean(RATE_DIALOG_COMPLETE, false);
		if (bRateDialogComplete == true)
			return false;
		int rateDialogPeriod = sp.getInt(RATE_DIALOG_PERIOD, 3);
		int rateDialogCounter = updateRateDialogCounter();

		// Counter 0 is excluded because the reset below stores -1, and the next increment lands on
		// 0.
		if (rateDialogCounter != 0 && (rateDialogCounter % rateDialogPeriod == 0)) {
			// The period grows by one for each dialog shown, capped at 10, so prompts get rarer.
			// After the first dialog the period is 4, and the counter runs 0, 1, 2, 3, 4, so the
			// next dialog comes five calls later.
			rateDialogPeriod++;	if (rateDialogPeriod>10) rateDialogPeriod=10;
			SharedPreferences.Editor ed = sp.edit();
			ed.putInt(RATE_DIALOG_PERIOD, rateDialogPeriod);
			ed.commit();
			
			rateDialogCounter = sp.getInt(RATE_DIALOG_CONTER, 0);
			ed = sp.edit();
			// Storing -1 restarts the count for the new period.
			ed.putInt(RATE_DIALOG_CONTER,-1);
			ed.commit();
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int button) {
					switch (button) {
					case DialogInterface.BUTTON_POSITIVE:
						final String appPackageName = getPackageName();
						try {
							// Tries the store app's market scheme first; if no activity handles
							// it, the web store page is opened instead.
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						} catch (final android.content.ActivityNotFoundException anfe) {
							startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						}
						// Only this button sets the complete flag; the other two leave it unset,
						// so the dialog can appear again in a later period.
						saveRateDialogFlagToSettings(true);
						break;
					case DialogInterface.BUTTON_NEGATIVE:
						bugReport(activity);
						break;
					case DialogInterface.BUTTON_NEUTRAL:
						break;
					}
				}
			};
			AlertDialog.Builder ab = new AlertDialog.Builder(this);
			ab.setIcon(R.drawable.smile);
			ab.setTitle(R.string.ratequestiontitle);
			AlertDialog ad = ab.
			setMessage(R.string.ratequestion)
			.setPositiveButton(R.string.likeit, dialogClickListener)
			.setNegativeButton(R.string.needimprovement, dialogClickListener)
			.setNeutralButton(R.string.nothanks, dialogClickListener)
			.show();
            // The message view exists only once show() has built the dialog, so it is looked up
            // afterwards.
            TextView messageText = ad.findViewById(android.R.id.message);
            messageText.setTextSize(16);
			return true;
		}
		else {
			return false;
		}
		
	}
	/**
	 * Once true, rateApplication returns false at once on every later call.
	 */
	public void saveRateDialogFlagToSettings(boolean bValue) {
		SharedPreferences.Editor ed;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		ed = sp.edit();
		ed.putBoolean(RATE_DIALOG_COMPLETE, bValue);
		ed.commit();
	}
	/**
	 * Reads, increments and writes the counter with commit, which writes synchronously; on a fresh
	 * install the first call returns 1.
	 */
	private int updateRateDialogCounter() {
		SharedPreferences.Editor ed;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		int rateDialogCounter = sp.getInt(RATE_DIALOG_CONTER, 0);
		rateDialogCounter++;
		ed = sp.edit();
		ed.putInt(RATE_DIALOG_CONTER, rateDialogCounter);
		ed.commit();
		return rateDialogCounter;
	}

    @Override
    public void onBackPressed() {
		// When the dialog appears the back press is consumed; a further press calls
		// rateApplication again and advances the counter.
		if (!rateApplication()) {
			super.onBackPressed();
		}
    }
	/**
	 * The input bar is always full, and the output bar shows output size as a percent of input
	 * size. For example, 200 MB in and 50 MB out gives 25. An input length of 0 makes the ratio
	 * NaN or infinite, and the int cast gives 0 or Integer.MAX_VALUE.
	 */
	public void InitControls() {
		if (inputFilePath!=null && outputFilePath!=null) {
			TextView textView = findViewById (R.id.textview_inputsize);
			File inputFile = new File(inputFilePath);
			long totalInputSize = inputFile.length();
			textView.setText(inputSizeStr=MainActivity.readableFileSize(totalInputSize));
			ProgressBar inputsizeprogressBar = findViewById(R.id.inputsizeprogress);
			inputsizeprogressBar.setProgress(100);
			
			textView = findViewById (R.id.textview_outputsize);
			File outputFile = new File(outputFilePath);
			long totalOutputSize = outputFile.length();
			outputSizeStr=MainActivity.readableFileSize(totalOutputSize);
			outputSize = totalOutputSize;
			
			textView.setText(outputSizeStr);

			ProgressBar outputsizeprogressBar = findViewById(R.id.outputsizeprogress);
			outputsizeprogressBar.setProgress((int)(((double)totalOutputSize/(double)totalInputSize)*100));
		} else {
			TextView textView = findViewById (R.id.textview_inputsize);
			textView.setText("0.7 MB");
			ProgressBar inputsizeprogressBar = findViewById(R.id.inputsizeprogress);
			inputsizeprogressBar.setProgress(100);

			textView = findViewById (R.id.textview_outputsize);
			textView.setText("0.4 MB");										  
			ProgressBar outputsizeprogressBar = findViewById(R.id.outputsizeprogress);
			outputsizeprogressBar.setProgress(50);
		}
		
		LinearLayout layout;
		layout = findViewById(R.id.previewwith_layout);
		layout.setOnClickListener(this);
		layout = findViewById(R.id.preview_layout);
		layout.setOnClickListener(this);
		layout = findViewById(R.id.share_layout);
		layout.setOnClickListener(this);
		layout = findViewById(R.id.delete_layout);
		layout.setOnClickListener(this);
		layout = findViewById(R.id.information_layout);
		layout.setOnClickListener(this);
		layout = findViewById(R.id.back_button_layout);
		layout.setOnClickListener(this);
		// In auto testing the back button is clicked after one second, which continues the test
		// run through onClick.
		if (MainActivity.bAutoTesting) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					LinearLayout layout = findViewById(R.id.back_button_layout);
					layout.performClick();
				}
			}, 1000);
		}
	}

	/**
	 * Rebuilds the layout for the new orientation in place; the paths and size fields keep their
	 * values.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		m_curAppOrientation = newConfig.orientation;
		applyOrientation();
		super.onConfigurationChanged(newConfig);
	}
	/**
	 * The content URI can be null when the file is neither indexed nor present on disk.
	 */
	private void shareOutput() {
		Uri videoContentUri = getVideoContentUri(
				this.getApplicationContext(),
				new File(outputFilePath));

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("video/*");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT , "");
		sendIntent.putExtra(Intent.EXTRA_STREAM, videoContentUri);
		sendIntent.putExtra("SHOW_BANNER_ON_FIRST_RUN", false);
		startActivity(sendIntent);
	}
	/**
	 * Wraps a video view intent in an explicit chooser so the user picks the player.
	 */
	private void openOutput() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setType("video/*");
		Uri videoUri = getVideoContentUri(
				this.getApplicationContext(),
				new File(outputFilePath));
        intent.setDataAndType(videoUri, "video/*");
		intent.putExtra("SHOW_BANNER_ON_FIRST_RUN",false);
		Intent intentChooser = new Intent();
        intentChooser.setAction(Intent.ACTION_CHOOSER);
		// chooser title is the output file name without its extension
		String appName = outputFilePath.substring(outputFilePath.lastIndexOf("/") + 1);
		// For example, "/sdcard/out/clip_part1.mp4" becomes "clip_part1".
		appName = appName.substring(0, appName.lastIndexOf("."));
		intentChooser.putExtra(Intent.EXTRA_TITLE, appName);
        intentChooser.putExtra(Intent.EXTRA_INTENT, intent);
		intentChooser.putExtra("SHOW_BANNER_ON_FIRST_RUN" , false);
        startActivity(intentChooser);
	}
    private void showOutputInfo() {
        String tag = getResources().getString(R.string.tag_fragment_output_info);

		// The fragment gets both paths and the input media info passed in by the launching intent.
		OuputInfoFragment oif = OuputInfoFragment.newInstance(outputFilePath, inputFilePath, inputMediaInfoStr);
		oif.show(getFragmentManager(),tag);
    }

	/**
	 * Looks up a MediaStore video row whose DATA column equals the absolute path and returns the
	 * external content URI with its id appended. When no row matches, an existing file is inserted
	 * as a new row and the insert's URI is returned; a missing file gives null.
	 */
	public static Uri getVideoContentUri(Context context, File videoFile) {
		String filePath = videoFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID },
				MediaStore.Video.Media.DATA + "=? ",
				new String[] { filePath }, null);
		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor
					.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			if (cursor != null)
				cursor.close();
			if (videoFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Video.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	} 



    /**
     * Dispatches by the id of the clicked layout; the ids match the six layouts bound in
     * InitControls.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.share_layout) {
			shareOutput();
		} else if (v.getId() == R.id.preview_layout) {
			openPreview(outputFilePath);
		} else if (v.getId() == R.id.back_button_layout) {
			// The screen finishes only when no rating dialog was shown, but auto testing starts
			// the next trimming either way.
			if (!rateApplication()) {
				finish();
			}
			if (MainActivity.bAutoTesting) {
				MainActivity.activity.startNextAutoTestTrimming();
			}
		} else if (v.getId() == R.id.information_layout) {
            showOutputInfo();
		} else if (v.getId() == R.id.previewwith_layout) {
			openOutput();
		} else if (v.getId() == R.id.delete_layout) {
			try {
				deleteMediaFile();
			} catch (IntentSender.SendIntentException e) {
			}
		}
	}

	/**
	 * Reopens MainActivity on the given path with the preview flag set.
	 */
	private void openPreview(String newOutputPath) {
        Intent intent = new Intent(this.getBaseContext(), com.ixverio.mp4splitter.MainActivity.class);
        intent.putExtra("MEDIA_PATH",newOutputPath);
        intent.putExtra("PREVEW_MODE",true);
		intent.putExtra("SHOW_BANNER_ON_FIRST_RUN" , false);
        startActivity(intent);
	}
	/**
	 * Queries the external Files table for rows whose DATA equals the path and returns the id of
	 * the last matching row. It returns 0 when nothing matches or the cursor is null. The Audio
	 * column constants name the shared _data and _id columns.
	 */
	public long getFilePathToMediaID(String filePath, Context context) {
		long id = 0;
		ContentResolver cr = context.getContentResolver();
		Uri uri = MediaStore.Files.getContentUri("external");
		String selection = MediaStore.Audio.AudioColumns.DATA;
		String[] selectionArgs = { filePath };
		String[] projection = { MediaStore.Audio.AudioColumns._ID };
		Cursor cursor = cr.query(uri, projection, selection + "=?", selectionArgs, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				int idIndex = cursor.getColumnIndex(MediaStore.Audio.AudioColumns._ID);
				id = Long.parseLong(cursor.getString(idIndex));
			}  
			cursor.close();
		}  
		return id;
	}
	/**
	 * Deletes the input file, not the output. On SDK 30 and up, the MediaStore row id is turned
	 * into a video content URI and a system delete request is launched with request code 9. The
	 * outcome arrives in onActivityResult. Lower versions confirm with a dialog and delete
	 * directly.
	 */
	private void deleteMediaFile() throws IntentSender.SendIntentException {
		final String inputmediapath = ((OutputFileActivity) OutputFileActivity.activity).inputFilePath;

		if (Build.VERSION.SDK_INT >= 30) {
			File file = new File(inputmediapath);
			if (file.exists()) {
				long id = getFilePathToMediaID(file.getAbsolutePath(), MainActivity.getInstance());
				final Uri uri = Uri.parse(MediaStore.Video.Media.getContentUri("external") + "/" + Long.toString(id));
				List<Uri> uriList = new ArrayList<Uri>();
				uriList.add(uri);
				PendingIntent editPendingIntent = MediaStore.createDeleteRequest(MainActivity.getInstance().getContentResolver(), uriList);
				IntentSender sender = editPendingIntent.getIntentSender();
				OutputFileActivity.activity.startIntentSenderForResult(sender, 9, null, 0, 0, 0);
			} else {
				// A file that no longer exists only gets a toast; no request is made.
				Toast toast = Toast.makeText(OutputFileActivity.activity, getText(R.string.the_input_file_has_already_been_deleted), Toast.LENGTH_LONG);
				toast.show();
			}
		} else {
			DialogInterface.OnClickListener dialogdeleteClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					boolean bDeleted = false;
					switch (which) {
						case DialogInterface.BUTTON_POSITIVE:
							try {
								final String path = ((OutputFileActivity) OutputFileActivity.activity).inputFilePath;
								final File file = new File(path);
								if (file.exists()) {
									// After MainActivity is told about the path and closes its
									// media file, deletion is tried again. bDeleted is true if
									// either attempt succeeded, and the toast reports that.
									bDeleted = file.delete();
									MainActivity.activity.makeVisibleFileOnPC(path);
									MainActivity.activity.closeMediaFile();
									bDeleted = bDeleted || file.delete();
									Toast toast = Toast.makeText(OutputFileActivity.activity, getText(bDeleted ? R.string.input_file_deleted : R.string.unable_to_delete_input_file), Toast.LENGTH_LONG);
									toast.show();
								} else {
									Toast toast = Toast.makeText(OutputFileActivity.activity, getText(R.string.the_input_file_has_already_been_deleted), Toast.LENGTH_LONG);
									toast.show();
								}
							} catch (Exception e) {
								Toast toast = Toast.makeText(OutputFileActivity.activity, getText(R.string.unable_to_delete_input_file), Toast.LENGTH_LONG);
								toast.show();
							}
							break;

						case DialogInterface.BUTTON_NEGATIVE:
							break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(R.string.deletequestion)
					.setPositiveButton(android.R.string.yes, dialogdeleteClickListener)
					.setNegativeButton(android.R.string.no, dialogdeleteClickListener)
					.show();
		}
	}
	/**
	 * Handles only request code 9 with RESULT_OK. It reports the input as deleted and tells
	 * MainActivity to update and close the file, the same as the pre-30 dialog path. Other results
	 * are ignored and skip super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case 9:
				if (resultCode == RESULT_OK) {
					Toast toast = Toast.makeText(OutputFileActivity.activity, getText(R.string.input_file_deleted), Toast.LENGTH_LONG);
					toast.show();
					MainActivity.activity.makeVisibleFileOnPC(((OutputFileActivity) OutputFileActivity.activity).inputFilePath);
					MainActivity.activity.closeMediaFile();
					super.onActivityResult(requestCode, resultCode, data);
				}
				break;
		}
	}

}
