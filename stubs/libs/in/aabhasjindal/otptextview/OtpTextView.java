// Stand-in for in.aabhasjindal.otptextview.OtpTextView (one-time-code entry view), written from the app's callers.
package in.aabhasjindal.otptextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;

/**
 * A one-line digit field that keeps the typed code, at most {@code app:length} digits (4 when the
 * layout gives none). The attribute is declared in the app's res/values/attrs_stubs.xml and found
 * by name, so this class does not depend on the app's R.
 */
public class OtpTextView extends EditText {

    private static final int DEFAULT_LENGTH = 4;

    public OtpTextView(Context context) {
        this(context, null);
    }

    public OtpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int length = readLength(context, attrs);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setMaxLines(1);
        setGravity(Gravity.CENTER);
        setLayoutDirection(LAYOUT_DIRECTION_LTR);
        setTextDirection(TEXT_DIRECTION_LTR);
        setLetterSpacing(0.5f);
    }

    private static int readLength(Context context, AttributeSet attrs) {
        int id = context.getResources().getIdentifier("length", "attr", context.getPackageName());
        if (attrs == null || id == 0) {
            return DEFAULT_LENGTH;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.getInt(0, DEFAULT_LENGTH);
        } finally {
            a.recycle();
        }
    }

    /** Puts a whole code in the field, as if typed. */
    public void setOTP(CharSequence otp) {
        setText(otp);
    }

    /** The code typed so far, "" when none. */
    public String getOtp() {
        return getText().toString();
    }
}
