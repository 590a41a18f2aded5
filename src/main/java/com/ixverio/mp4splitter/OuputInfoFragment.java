/*
 * Shows a dialog that compares a source media file with an output file, listing path, format,
 * codecs, duration and size for each. newInstance gathers both sets of details as strings and
 * stores them in the fragment arguments under "input*" and "output*" keys. onAttach copies those
 * arguments into the m_ fields, and onCreateDialog builds the whole view tree in code from those
 * fields. The input block appears only when the input path exists on disk, while the output block
 * is always shown. Each row is a horizontal layout with a fixed-width, right-aligned label column
 * and the value beside it.
 */
package com.ixverio.mp4splitter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import java.io.File;

/**
 * Instances must come from newInstance, because onAttach reads getArguments() without a null
 * check, so a fragment made with the bare constructor fails as soon as it is attached.
 */
public class OuputInfoFragment extends DialogFragment {
	/**
	 * Vertical container rebuilt on every onCreateDialog call and handed to the AlertDialog as its
	 * custom view; rows appear in the order they are added.
	 */
	private LinearLayout root;
	/**
	 * Holds the input path label first and is then overwritten by the output path label, so once
	 * the dialog is built it refers to the output row.
	 */
	private TextView pathView;
	/**
	 * Width of the label column in pixels, since LayoutParams takes raw pixels. Every label uses
	 * it so values line up: a 240 px label plus its 10 px right margin starts each value 250 px
	 * from the row's left edge.
	 */
	private int PARAMS_NAME_WIDTH = 240;
	/**
	 * Reassigned in the same way as pathView, ending on the view that shows the output path.
	 */
	private TextView actualPathView;
	/**
	 * Output details copied from the arguments in onAttach and shown as given. The two codec
	 * strings must be non-null, since onCreateDialog calls isEmpty on them.
	 */
	private String m_outputfilePath;
	private String m_outputSize;
	private String m_outputDuration;
	private String m_outputformat;
	private String m_outputvideoCodec;
	private String m_outputaudioCodec;
	/**
	 * Input details; the path must be non-null because onCreateDialog passes it to new File, and
	 * the codec strings must be non-null for the isEmpty checks.
	 */
	private String m_inputfilePath;
	private String m_inputSize;
	private String m_inputDuration;
	private String m_inputformat;
	private String m_inputvideoCodec;
	private String m_inputaudioCodec;
	
	/**
	 * fileOutPath is the output file, filePath the input file, and inputMediaInfo is info text
	 * already fetched for the input. Output info is fetched here through
	 * MainActivity.getInstance().GetFileInfo, so that instance must exist and the output file
	 * should be in place when this is called.
	 */
	public static OuputInfoFragment newInstance (final String fileOutPath, 
									final String filePath, 
									final String inputMediaInfo){
		// Both bundles come from the same helper, which uses the keys "inputsize",
		// "inputduration", "videocodec", "audiocodec" and "format" whichever file it describes.
		// That is why the output bundle is read below with "input..." keys.
		Bundle inputFileInfo = InputFileInfoFragment.fillStringInformation(filePath, inputMediaInfo);
		Bundle outputFileInfo = InputFileInfoFragment.fillStringInformation(fileOutPath, MainActivity.getInstance().GetFileInfo(fileOutPath));
		
		Bundle args = new Bundle();
		// filePath is kept as the input path. onCreateDialog tests this path for existence before
		// showing the input section.
		args.putString("inputfilepath", filePath);
		args.putString("outputfilepath", fileOutPath);
		
		// Re-keys the helper's values into names that say which file they describe. For example,
		// the helper's "videocodec" for the input becomes "inputvideocodec", and the same key from
		// the output bundle becomes "outputvideocodec".
		args.putString("inputsize", inputFileInfo.getString("inputsize"));
		args.putString("inputduration", inputFileInfo.getString("inputduration"));
		args.putString("inputvideocodec", inputFileInfo.getString("videocodec"));
		args.putString("inputaudiocodec", inputFileInfo.getString("audiocodec"));
		args.putString("inputformat", inputFileInfo.getString("format"));
		
		// "outputsize" is filled from the output bundle's "inputsize" key; the prefix comes from
		// the helper's key naming, not from the input file.
		args.putString("outputsize", outputFileInfo.getString("inputsize"));
		args.putString("outputduration", outputFileInfo.getString("inputduration"));
		args.putString("outputvideocodec", outputFileInfo.getString("videocodec"));
		args.putString("outputaudiocodec", outputFileInfo.getString("audiocodec"));
		args.putString("outputformat", outputFileInfo.getString("format"));
		
		// The values go into the arguments Bundle rather than straight into fields, because the
		// framework keeps arguments across fragment recreation and onAttach reads them again each
		// time.
		OuputInfoFragment fragment = new OuputInfoFragment();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	
		m_outputfilePath = getArguments().getString("outputfilepath");
		m_outputSize = getArguments().getString("outputsize");
		m_outputDuration = getArguments().getString("outputduration");
		m_outputformat = getArguments().getString("outputformat");
		m_outputvideoCodec = getArguments().getString("outputvideocodec");
		m_outputaudioCodec = getArguments().getString("outputaudiocodec");
		
		m_inputfilePath = getArguments().getString("inputfilepath");
		m_inputSize = getArguments().getString("inputsize");
		m_inputDuration = getArguments().getString("inputduration");
		m_inputformat = getArguments().getString("inputformat");
		m_inputvideoCodec = getArguments().getString("inputvideocodec");
		m_inputaudioCodec = getArguments().getString("inputaudiocodec");
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// One LayoutParams object, MATCH_PARENT in both directions with weight 0, is given to root
		// and to every row layout below.
		LayoutParams layoutParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0);
		root = new LinearLayout(getActivity());
    	root.setOrientation(LinearLayout.VERTICAL);
    	root.setLayoutParams(layoutParam);
    	
    	// Gate for the input block. If the input file is missing, no input rows or spacer are
    	// added and the dialog begins directly with the output path row.
    	if(new File(m_inputfilePath).exists()) {
    		
    		LinearLayout pathLayout = new LinearLayout(getActivity());
    		pathLayout.setOrientation(LinearLayout.HORIZONTAL);
    		pathLayout.setLayoutParams(layoutParam);
    		root.addView(pathLayout);
    		    		
    		// Only the path label is bold, which marks the first row of each block; the other
    		// labels use the default typeface.
    		pathView = new TextView(getActivity());
    		String pathStr = getResources().getString(R.string.output_info_input_path);
    		pathView.setText(pathStr);
    		pathView.setTypeface(null, Typeface.BOLD);
    		LayoutParams innerLayoutParam = new LayoutParams(PARAMS_NAME_WIDTH,LayoutParams.WRAP_CONTENT);
    		innerLayoutParam.setMargins(0, 0, 10, 0);
    		pathView.setLayoutParams(innerLayoutParam);
    		pathView.setGravity(Gravity.RIGHT);
    		pathLayout.addView(pathView);
    		
    		// The value column uses WRAP_CONTENT, so long paths take as much of the row as the
    		// text needs after the label column.
    		actualPathView = new TextView(getActivity());
    		actualPathView.setText(m_inputfilePath);
    		LayoutParams pathParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		pathParam.setMargins(0, 0, 10, 0);
    		actualPathView.setLayoutParams(pathParam); 
    		pathLayout.addView(actualPathView);
    		
    		LinearLayout formatLayout = new LinearLayout(getActivity());
    		formatLayout.setOrientation(LinearLayout.HORIZONTAL);
    		formatLayout.setLayoutParams(layoutParam);
    		root.addView(formatLayout);
    		
    		TextView formatView = new TextView(getActivity());
    		String formatStr = getResources().getString(R.string.output_info_format);
    		formatView.setText(formatStr);
    		LayoutParams formatParam = new LayoutParams(PARAMS_NAME_WIDTH, LayoutParams.WRAP_CONTENT);
    		formatParam.setMargins(0, 0, 10, 0);
    		formatView.setLayoutParams(formatParam);
    		formatView.setGravity(Gravity.RIGHT);
    		formatLayout.addView(formatView);
    		
    		TextView formatValue = new TextView(getActivity());
    		formatValue.setText(m_inputformat);
    		LayoutParams formatValueParams= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		formatValueParams.setMargins(0, 0, 10, 0);
    		formatValue.setLayoutParams(formatValueParams);
    		formatLayout.addView(formatValue);
    		
    		// A codec row is added only for a non-empty string. For example, an input with an
    		// empty video codec produces five rows (path, format, audio codec, duration, size)
    		// instead of six.
    		if(!m_inputvideoCodec.isEmpty()){
    			LinearLayout videocodecLayout = new LinearLayout(getActivity());
        		videocodecLayout.setOrientation(LinearLayout.HORIZONTAL);
        		videocodecLayout.setLayoutParams(layoutParam);
        		root.addView(videocodecLayout);
        		
        		TextView videoCodecView = new TextView(getActivity());
        		String videoCodecStr = getResources().getString(R.string.output_info_videocodec);
        		videoCodecView.setText(videoCodecStr);
        		LayoutParams videoCodecParam = new LayoutParams(PARAMS_NAME_WIDTH, LayoutParams.WRAP_CONTENT);
        		videoCodecParam.setMargins(0, 0, 10, 0);
        		videoCodecView.setLayoutParams(videoCodecParam);
        		videoCodecView.setGravity(Gravity.RIGHT);
        		videocodecLayout.addView(videoCodecView);
        		
        		TextView videoCodecValue = new TextView(getActivity());
        		videoCodecValue.setText(m_inputvideoCodec);
        		LayoutParams videoCodecParamsa= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        		videoCodecParamsa.setMargins(0, 0, 10, 0);
        		videoCodecValue.setLayoutParams(videoCodecParamsa);
        		videocodecLayout.addView(videoCodecValue);
    		}
    		
    		// Same rule for the audio codec: an empty string drops the whole row, label included.
    		if(!m_inputaudioCodec.isEmpty()){
    			LinearLayout audiocodecLayout = new LinearLayout(getActivity());
        		audiocodecLayout.setOrientation(LinearLayout.HORIZONTAL);
        		audiocodecLayout.setLayoutParams(layoutParam);
        		root.addView(audiocodecLayout);
        		
        		TextView audioCodecView = new TextView(getActivity());
        		String audioCodecStr = getResources().getString(R.string.output_info_audiocodec);
        		audioCodecView.setText(audioCodecStr);
        		LayoutParams audioCodecParam = new LayoutParams(PARAMS_NAME_WIDTH, LayoutParams.WRAP_CONTENT);
        		audioCodecParam.setMargins(0, 0, 10, 0);
        		audioCodecView.setLayoutParams(audioCodecParam);
        		audioCodecView.setGravity(Gravity.RIGHT);
        		audiocodecLayout.addView(audioCodecView);
        		
        		TextView audioCodecValue = new TextView(getActivity());
        		audioCodecValue.setText(m_inputaudioCodec);
        		LayoutParams audioCodecParamsa= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        		audioCodecParamsa.setMargins(0, 0, 10, 0);
        		audioCodecValue.setLayoutParams(audioCodecParamsa);
        		audiocodecLayout.addView(audioCodecValue);
    		}
    		
    		// Duration and size rows are always added; an empty string still shows the label with
    		// a blank value.
    		LinearLayout durationLayout = new LinearLayout(getActivity());
    		durationLayout.setOrientation(LinearLayout.HORIZONTAL);
    		durationLayout.setLayoutParams(layoutParam);
    		root.addView(durationLayout);
    		
    		TextView durationView = new TextView(getActivity());
    		String durationStr = getResources().getString(R.string.output_info_duration);
    		durationView.setText(durationStr);
    		LayoutParams durationParam = new LayoutParams(PARAMS_NAME_WIDTH, LayoutParams.WRAP_CONTENT);
    		durationParam.setMargins(0, 0, 10, 0);
    		durationView.setLayoutParams(durationParam);
    		durationView.setGravity(Gravity.RIGHT);
    		durationLayout.addView(durationView);
    		
    		TextView durationValue = new TextView(getActivity());
    		durationValue.setText(m_inputDuration);
    		LayoutParams durationParamsa= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		durationParamsa.setMargins(0, 0, 10, 0);
    		durationValue.setLayoutParams(durationParamsa);
    		durationLayout.addView(durationValue);
        		
    		LinearLayout sizeLayout = new LinearLayout(getActivity());
    		sizeLayout.setOrientation(LinearLayout.HORIZONTAL);
    		sizeLayout.setLayoutParams(layoutParam);
    		root.addView(sizeLayout);
    		
    		TextView sizeView = new TextView(getActivity());
    		String sizeStr = getResources().getString(R.string.output_info_size);
    		sizeView.setText(sizeStr);
    		LayoutParams sizeParam = new LayoutParams(PARAMS_NAME_WIDTH, LayoutParams.WRAP_CONTENT);
    		sizeParam.setMargins(0, 0, 10, 0);
    		sizeView.setLayoutParams(sizeParam);
    		sizeView.setGravity(Gravity.RIGHT);
    		sizeLayout.addView(sizeView);
    		
    		TextView sizeValue = new TextView(getActivity());
    		sizeValue.setText(m_inputSize);
    		LayoutParams sizeValueParams= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		sizeValueParams.setMargins(0, 0, 10, 0);
    		sizeValue.setLayoutParams(sizeValueParams);
    		sizeLayout.addView(sizeValue);
    		
    		// 20 px spacer between the blocks. It sits inside the branch, so when the input block
    		// is skipped no gap appears above the output path.
    		View v = new View(getActivity());
    		root.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
    	}
		
		
		// The output block is always built and mirrors the input block's row layout, reading the
		// m_output fields. Local names such as pathLayout can be reused because the earlier ones
		// were scoped to the if block.
		LinearLayout pathLayout = new LinearLayout(getActivity());
		pathLayout.setOrientation(LinearLayout.HORIZONTAL);
		pathLayout.setLayoutParams(layoutParam);
		root.addView(pathLayout);
		    		
		// Overwrites the pathView field that may already hold the input path label.
		pathView = new TextView(getActivity());
		String pathStr = getResources().getString(R.string.output_info_output_path);
		pathView.setText(pathStr);
		pathView.setTypeface(null, Typeface.BOLD);
		LayoutParams innerLayoutParam = new LayoutParams(PARAMS_NAME_WIDTH,LayoutParams.WRAP_CONTENT);
		innerLayoutParam.setMargins(0, 0, 10, 0);
		pathView.setLayoutParams(innerLayoutParam);
		pathView.setGravity(Gravity.RIGHT);
		pathLayout.addView(pathView);
		
		// Likewise overwrites actualPathView, which then shows the output path.
		actualPathView = new TextView(getActivity());
		actualPathView.setText(m_outputfilePath);
		LayoutParams pathParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pathParam.setMargins(0, 0, 10, 0);
		actualPathView.setLayoutParams(pathParam); 
		pathLayout.addView(actualPathView);
		
		LinearLayout outformatLayout = new LinearLayout(getActivity());
		outformatLayout.setOrientation(LinearLayout.HORIZONTAL);
		outformatLayout.setLayoutParams(layoutParam);
		root.addView(outformatLayout);
		
		TextView outformatView = new TextView(getActivity());
		String outputFormatStr = getResources().getString(R.string.output_info_format);
		outformatView.setText(outputFormatStr);
		LayoutParams outformaParam = new LayoutParams(PARAMS_NAME_WIDTH, LayoutParams.WRAP_CONTENT);
		outformaParam.setMargins(0, 0, 10, 0);
		outformatView.setLayoutParams(outformaParam);
		outformatView.setGravity(Gravity.RIGHT);
		outformatLayout.addView(outformatView);
		
		TextView outformatValue = new TextView(getActivity());
		outformatValue.setText(m_outputformat);
		LayoutParams outformatValueParams= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		outformatValueParams.setMargins(0, 0, 10, 0);
		outformatValue.setLayoutParams(outformatValueParams);
		outformatLayout.addView(outformatValue);
		
		// Same non-empty rule as for the input: an output with an empty video codec shows no video
		// codec row.
		if(!m_outputvideoCodec.isEmpty()){
			LinearLayout videocodecLayout = new LinearLayout(getActivity());
    		videocodecLayout.setOrientation(LinearLayout.HORIZONTAL);
    		videocodecLayout.setLayoutParams(layoutParam);
    		root.addView(videocodecLayout);
    		
    		TextView videoCodecView = new TextView(getActivity());
    		String videoCodecStr = getResources().getString(R.string.output_info_videocodec);
    		videoCodecView.setText(videoCodecStr);
    		LayoutParams videoCodecParam = new LayoutParams(PARAMS_NAME_WIDTH, LayoutParams.WRAP_CONTENT);
    		videoCodecParam.setMargins(0, 0, 10, 0);
    		videoCodecView.setLayoutParams(videoCodecParam);
    		videoCodecView.setGravity(Gravity.RIGHT);
    		videocodecLayout.addView(videoCodecView);
    		
    		TextView videoCodecValue = new TextView(getActivity());
    		videoCodecValue.setText(m_outputvideoCodec);
    		LayoutParams videoCodecParamsa= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		videoCodecParamsa.setMargins(0, 0, 10, 0);
    		videoCodecValue.setLayoutParams(videoCodecParamsa);
    		videocodecLayout.addView(videoCodecValue);
		}
		
		// Same rule for the output audio codec.
		if(!m_outputaudioCodec.isEmpty()){
			LinearLayout audiocodecLayout = new LinearLayout(getActivity());
    		audiocodecLayout.setOrientation(LinearLayout.HORIZONTAL);
    		audiocodecLayout.setLayoutParams(layoutParam);
    		root.addView(audiocodecLayout);
    		
    		TextView audioCodecView = new TextView(getActivity());
    		String audioCodecStr = getResources().getString(R.string.output_info_audiocodec);
    		audioCodecView.setText(audioCodecStr);
    		LayoutParams audioCodecParam = new LayoutParams(PARAMS_NAME_WIDTH, LayoutParams.WRAP_CONTENT);
    		audioCodecParam.setMargins(0, 0, 10, 0);
    		audioCodecView.setLayoutParams(audioCodecParam);
    		audioCodecView.setGravity(Gravity.RIGHT);
    		audiocodecLayout.addView(audioCodecView);
    		
    		TextView audioCodecValue = new TextView(getActivity());
    		audioCodecValue.setText(m_outputaudioCodec);
    		LayoutParams audioCodecParamsa= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    		audioCodecParamsa.setMargins(0, 0, 10, 0);
    		audioCodecValue.setLayoutParams(audioCodecParamsa);
    		audiocodecLayout.addView(audioCodecValue);
		}
		
		// As in the input block, duration is shown unconditionally, even when the string is empty.
		LinearLayout outdurationLayout = new LinearLayout(getActivity());
		outdurationLayout.setOrientation(LinearLayout.HORIZONTAL);
		outdurationLayout.setLayoutParams(layoutParam);
		root.addView(outdurationLayout);
		
		TextView outdurationView = new TextView(getActivity());
		String durationStr = getResources().getString(R.string.output_info_duration);
		outdurationView.setText(durationStr);
		LayoutParams outdurationParam = new LayoutParams(PARAMS_NAME_WIDTH, LayoutParams.WRAP_CONTENT);
		outdurationParam.setMargins(0, 0, 10, 0);
		outdurationView.setLayoutParams(outdurationParam);
		outdurationView.setGravity(Gravity.RIGHT);
		outdurationLayout.addView(outdurationView);
		
		TextView outdurationValue = new TextView(getActivity());
		outdurationValue.setText(m_outputDuration);
		LayoutParams outdurationParamsa= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		outdurationParamsa.setMargins(0, 0, 10, 0);
		outdurationValue.setLayoutParams(outdurationParamsa);
		outdurationLayout.addView(outdurationValue);
    		
		// The size row is the last row added to root.
		LinearLayout outsizeLayout = new LinearLayout(getActivity());
		outsizeLayout.setOrientation(LinearLayout.HORIZONTAL);
		outsizeLayout.setLayoutParams(layoutParam);
		root.addView(outsizeLayout);
		
		TextView outsizeView = new TextView(getActivity());
		String sizeStr = getResources().getString(R.string.output_info_size);
		outsizeView.setText(sizeStr);
		LayoutParams outsizeParam = new LayoutParams(PARAMS_NAME_WIDTH, LayoutParams.WRAP_CONTENT);
		outsizeParam.setMargins(0, 0, 10, 0);
		outsizeView.setLayoutParams(outsizeParam);
		outsizeView.setGravity(Gravity.RIGHT);
		outsizeLayout.addView(outsizeView);
		
		TextView outsizeValue = new TextView(getActivity());
		outsizeValue.setText(m_outputSize);
		LayoutParams outsizeValueParams= new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		outsizeValueParams.setMargins(0, 0, 10, 0);
		outsizeValue.setLayoutParams(outsizeValueParams);
		outsizeLayout.addView(outsizeValue);
		
		// The builder takes root as its custom view and sets no title; only the launcher icon is
		// set.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(root);
		builder.setIcon(R.drawable.ic_launcher);
		
		// The close button calls DialogFragment.dismiss(), which closes the dialog and also
		// removes this fragment.
		builder.setPositiveButton(R.string.output_info_close, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dismiss();
			}
		});
		// DialogFragment shows the returned dialog. onCreateDialog rebuilds root and all rows each
		// time it is called.
		return builder.create();
	}
}
