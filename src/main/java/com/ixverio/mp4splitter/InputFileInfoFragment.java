/*
 * Shows a dialog of facts about an input media file: path, container format, video codec,
 * resolution, frame rate, audio codec, duration and size. fillStringInformation does the work up
 * front: it reads the file length, queries a mediainfo XML string with XPath and stores
 * display-ready strings in a Bundle under fixed keys. newInstance sets that Bundle as the
 * fragment's arguments, onAttach copies them into fields, and onCreateDialog, which runs after
 * attach, builds one label/value row per fact. Video rows appear only for a non-empty video codec
 * string, and the audio row only for a non-empty audio codec string.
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
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.StringReader;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class InputFileInfoFragment extends DialogFragment {
    private TextView pathView;
    private TextView actualPathView;
    private LinearLayout root;
    /**
     * Display strings copied from the arguments in onAttach; onCreateDialog reads them, so they
     * hold values only after attach.
     */
    private String m_inputSize;
    private String m_inputfilePath;
    private String m_inputDuration;
    private String m_videoCodec;
    private String m_audioCodec;
    private String m_format;
    private String m_resolution;
    private String m_fps;
    /**
     * Label column width in raw pixels, since LayoutParams sizes are pixels, so its physical width
     * changes with screen density.
     */
    private int PARAMS_NAME_WIDTH=240;
    /**
     * Builds the argument Bundle from a file path and its mediainfo XML. Every value defaults to
     * an empty string, so a missing root element or an XPath error leaves those entries empty
     * while path and size are still filled in. Keys written here must match the keys read in
     * onAttach.
     */
    public static Bundle fillStringInformation(String input, String inputAsMediaInfo)
    {
        Bundle b = new Bundle();
        File file = new File(input);
        // File.length returns 0 for a file that does not exist, so such a path shows whatever
        // readableFileSize gives for zero.
        long len = file.length();
        String filesize=MainActivity.readableFileSize(len);

        String duration="";
        String vcodec="";
        String acodec="";
        String format="";
        String width="";
        String height="";
        String fps="";

        XPathFactory pathFactory = XPathFactory.newInstance();
        try {

            XPath xpath = pathFactory.newXPath();
            String expression = "/mediainfo";
            // Parses the XML from the string and selects the root mediainfo element; nodes is
            // empty if the root has any other name.
            NodeList nodes = (NodeList) xpath.evaluate(expression, new InputSource(new StringReader(inputAsMediaInfo)), XPathConstants.NODESET);
            if (nodes.getLength()!=0) {
                Element nNode = (Element)nodes.item(0);

                // Each lookup is relative to the root element and yields the child's text, or an
                // empty string when that child is absent.
                vcodec=xpath.evaluate("vcodec", nNode);
                acodec=xpath.evaluate("acodec", nNode);
                // A value of (NULL) is handled like no audio codec; clearing it lets
                // onCreateDialog drop the audio row.
                if (acodec.equals("(NULL)"))
                    acodec="";

                format=xpath.evaluate("format", nNode);
                width=xpath.evaluate("videowidth", nNode);
                height=xpath.evaluate("videoheight", nNode);
                fps=xpath.evaluate("fps",nNode);
                // An empty fps, as for a file without video, stays empty; otherwise the value is
                // shown with two decimals, e.g. 29.97002997 becomes "29.97" (the separator follows
                // the default locale).
                if (!fps.isEmpty())
                    fps=String.format("%.2f", Double.parseDouble(fps));

                // The duration is parsed as a double and formatted by
                // MainActivity.Nanoseconds2StringFormat. An empty or non-numeric duration or fps
                // makes parseDouble throw NumberFormatException, which the catch below does not
                // handle, so it propagates out of this method.
                duration=xpath.evaluate("duration", nNode);

                duration=MainActivity.Nanoseconds2StringFormat(Double.parseDouble(duration));
            }

        } catch (XPathExpressionException e) {
            // An XPath failure ends the lookups; values not yet read stay empty and the Bundle is
            // still built.
            e.toString();
        }

        b.putString("inputfilepath", input);
        b.putString("inputsize", filesize);
        b.putString("inputduration", duration);

        // Both codec strings, empty ones included, go through MainActivity's caps mapping with
        // MainActivity.activity as context before being stored.
        String videoCodec=MainActivity.getCodecStringByGStreamerCaps(MainActivity.activity, vcodec);
        String audioCodec=MainActivity.getCodecStringByGStreamerCaps(MainActivity.activity, acodec);

        b.putString("videocodec", videoCodec);
        b.putString("audiocodec",audioCodec);
        b.putString("format",format);
        b.putString("fps",fps);
        // Joins the two values with x, so missing dimensions give just "x". onCreateDialog shows
        // this row only when the video codec is non-empty.
        b.putString("resolution", width+"x"+height);
        return b;
    }


    /**
     * Computes the Bundle once and sets it as the arguments, which the framework keeps when it
     * recreates the fragment, so onAttach can read them again.
     */
    public static InputFileInfoFragment newInstance(Activity activity, String input, String inputAsMediaInfo) {
        InputFileInfoFragment f = new InputFileInfoFragment();
        f.setArguments(fillStringInformation(input, inputAsMediaInfo));

        return f;
    }

    /**
     * Copies the argument strings into fields. This runs before onCreateDialog, which relies on
     * them, and it needs arguments to have been set, as newInstance does.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        m_inputfilePath = getArguments().getString("inputfilepath");
        m_inputSize = getArguments().getString("inputsize");
        m_inputDuration= getArguments().getString("inputduration");
        m_videoCodec= getArguments().getString("videocodec");
        m_audioCodec= getArguments().getString("audiocodec");
        m_format= getArguments().getString("format");
        m_resolution= getArguments().getString("resolution");
        m_fps= getArguments().getString("fps");
    }
    /**
     * Builds a vertical list of horizontal rows in the order path, format, video codec,
     * resolution, fps, audio codec, duration and size. Each row holds a right-aligned label of
     * fixed width, bold only for the path row, and a value sized to its content, with a 10 px
     * right margin on both.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // A single params object is shared by root and every row: parent size in both directions
        // with zero weight.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,0f);

        root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(params);
        // Each row follows the same pattern: a new horizontal LinearLayout is added to root, then
        // its label view and its value view are added to that row.
        LinearLayout lt= new LinearLayout(getActivity());
        lt.setOrientation(LinearLayout.HORIZONTAL);
        lt.setLayoutParams(params);
        root.addView(lt);
        {
            pathView = new TextView(getActivity());
            pathView.setText(getResources().getString(R.string.output_info_input_path));
            pathView.setTypeface(null, Typeface.BOLD);
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(PARAMS_NAME_WIDTH,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params4.setMargins(0, 0, 10, 0);
            pathView.setLayoutParams(params4);
            pathView.setGravity(Gravity.RIGHT);
            lt.addView(pathView);
            actualPathView = new TextView(getActivity());
            actualPathView.setText(m_inputfilePath);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.setMargins(0, 0, 10, 0);
            actualPathView.setLayoutParams(params3);
            lt.addView(actualPathView);
        }
        lt= new LinearLayout(getActivity());
        lt.setOrientation(LinearLayout.HORIZONTAL);
        lt.setLayoutParams(params);
        root.addView(lt);
        {
            TextView formatNameView = new TextView(getActivity());
            formatNameView.setText(getResources().getString(R.string.output_info_format));
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(PARAMS_NAME_WIDTH,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params4.setMargins(0, 0, 10, 0);
            formatNameView.setLayoutParams(params4);
            formatNameView.setGravity(Gravity.RIGHT);
            lt.addView(formatNameView);
            TextView formatView = new TextView(getActivity());
            formatView.setText(m_format);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.setMargins(0, 0, 10, 0);
            formatView.setLayoutParams(params3);
            lt.addView(formatView);
        }
        // The video codec, resolution and fps rows all depend on a non-empty mapped video codec
        // string; m_videoCodec must be non-null here, or isEmpty throws.
        if (m_videoCodec.isEmpty()==false) {
            lt = new LinearLayout(getActivity());
            lt.setOrientation(LinearLayout.HORIZONTAL);
            lt.setLayoutParams(params);
            root.addView(lt);
            {
                TextView videoCodecNameView = new TextView(getActivity());
                videoCodecNameView.setText(getResources().getString(R.string.output_info_videocodec));
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(PARAMS_NAME_WIDTH,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params4.setMargins(0, 0, 10, 0);
                videoCodecNameView.setLayoutParams(params4);
                videoCodecNameView.setGravity(Gravity.RIGHT);
                lt.addView(videoCodecNameView);
                TextView videoCodecView = new TextView(getActivity());
                videoCodecView.setText(m_videoCodec);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params3.setMargins(0, 0, 10, 0);
                videoCodecView.setLayoutParams(params3);
                lt.addView(videoCodecView);
            }
            lt = new LinearLayout(getActivity());
            lt.setOrientation(LinearLayout.HORIZONTAL);
            lt.setLayoutParams(params);
            root.addView(lt);
            {
                TextView formatNameView = new TextView(getActivity());
                formatNameView.setText(getResources().getString(R.string.output_info_resolution));
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(PARAMS_NAME_WIDTH,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params4.setMargins(0, 0, 10, 0);
                formatNameView.setLayoutParams(params4);
                formatNameView.setGravity(Gravity.RIGHT);
                lt.addView(formatNameView);
                TextView formatView = new TextView(getActivity());
                formatView.setText(m_resolution);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params3.setMargins(0, 0, 10, 0);
                formatView.setLayoutParams(params3);
                lt.addView(formatView);
            }
            lt = new LinearLayout(getActivity());
            lt.setOrientation(LinearLayout.HORIZONTAL);
            lt.setLayoutParams(params);
            root.addView(lt);
            {
                TextView formatNameView = new TextView(getActivity());
                formatNameView.setText(getResources().getString(R.string.output_info_fps));
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(PARAMS_NAME_WIDTH,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params4.setMargins(0, 0, 10, 0);
                formatNameView.setLayoutParams(params4);
                formatNameView.setGravity(Gravity.RIGHT);
                lt.addView(formatNameView);
                TextView formatView = new TextView(getActivity());
                formatView.setText(m_fps);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params3.setMargins(0, 0, 10, 0);
                formatView.setLayoutParams(params3);
                lt.addView(formatView);
            }

        }
        // The audio row is left out when the mapped audio codec string is empty.
        if (!m_audioCodec.isEmpty()) {
            lt = new LinearLayout(getActivity());
            lt.setOrientation(LinearLayout.HORIZONTAL);
            lt.setLayoutParams(params);
            root.addView(lt);
            {
                TextView audioCodecNameView = new TextView(getActivity());
                audioCodecNameView.setText(getResources().getString(R.string.output_info_audiocodec));
                LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(PARAMS_NAME_WIDTH,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params4.setMargins(0, 0, 10, 0);
                audioCodecNameView.setLayoutParams(params4);
                audioCodecNameView.setGravity(Gravity.RIGHT);
                lt.addView(audioCodecNameView);
                TextView audioCodecView = new TextView(getActivity());
                audioCodecView.setText(m_audioCodec);
                audioCodecView.setGravity(Gravity.RIGHT);

                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params3.setMargins(0, 0, 10, 0);
                audioCodecView.setLayoutParams(params3);
                lt.addView(audioCodecView);
            }

        }

        // The duration and size rows are always added, even when their values are empty after a
        // failed parse.
        lt= new LinearLayout(getActivity());
        lt.setOrientation(LinearLayout.HORIZONTAL);
        lt.setLayoutParams(params);
        root.addView(lt);
        {
            TextView durationNameView = new TextView(getActivity());
            durationNameView.setText(getResources().getString(R.string.output_info_duration));
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(PARAMS_NAME_WIDTH,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params4.setMargins(0, 0, 10, 0);
            durationNameView.setLayoutParams(params4);
            durationNameView.setGravity(Gravity.RIGHT);
            lt.addView(durationNameView);
            TextView durationView = new TextView(getActivity());
            durationView.setText(m_inputDuration);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.setMargins(0, 0, 10, 0);
            durationView.setLayoutParams(params3);
            lt.addView(durationView);
        }
        lt= new LinearLayout(getActivity());
        lt.setOrientation(LinearLayout.HORIZONTAL);
        lt.setLayoutParams(params);
        root.addView(lt);
        {
            TextView sNameView = new TextView(getActivity());
            sNameView.setText(getResources().getString(R.string.output_info_size));
            LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(PARAMS_NAME_WIDTH,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params4.setMargins(0, 0, 10, 0);
            sNameView.setLayoutParams(params4);
            sNameView.setGravity(Gravity.RIGHT);
            lt.addView(sNameView);
            TextView sView = new TextView(getActivity());
            sView.setText(m_inputSize);
            LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params3.setMargins(0, 0, 10, 0);
            sView.setLayoutParams(params3);
            lt.addView(sView);
        }
        // The dialog carries the launcher icon and a single positive button whose handler
        // dismisses this fragment.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder
                .setView(root)
                .setIcon(R.drawable.ic_launcher)
                // Add action buttons
                .setPositiveButton(R.string.output_info_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        InputFileInfoFragment.this.dismiss();
                    }
                });
        return builder.create();
    }

}
