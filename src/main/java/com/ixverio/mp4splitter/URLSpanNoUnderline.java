/*
 * Link span that keeps URLSpan's click handling and link styling but draws the text without an
 * underline.
 */
package com.ixverio.mp4splitter;

import android.text.TextPaint;
import android.text.style.URLSpan;

public class URLSpanNoUnderline extends URLSpan {
    public URLSpanNoUnderline(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint p_ds) {
        // The superclass sets the link colour and underline, so the underline is cleared after it
        // runs.
        super.updateDrawState(p_ds);
        p_ds.setUnderlineText(false);
    }
}
