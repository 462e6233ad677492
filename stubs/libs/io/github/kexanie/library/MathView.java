// Stand-in for io.github.kexanie.library.MathView (WebView that renders TeX), written from the app's callers.
package io.github.kexanie.library;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that shows the text it is given. The text (HTML, possibly holding TeX) is put as it is
 * into the body of a minimal UTF-8 page whose direction follows the text's first letters (dir=auto);
 * TeX is not typeset.
 */
public class MathView extends WebView {

    private String text = "";

    public MathView(Context context) {
        super(context);
    }

    public MathView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the given text. A null text shows an empty page. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
        String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"></head>"
                + "<body dir=\"auto\">" + this.text + "</body></html>";
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** The text last given to setText, or "" before any. */
    public String getText() {
        return text;
    }
}
