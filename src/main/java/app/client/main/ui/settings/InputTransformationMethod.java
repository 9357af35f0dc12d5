package app.client.main.ui.settings;

import android.content.Context;
import android.text.method.ReplacementTransformationMethod;

/**
 * Shows the letters typed into the country code field in upper case, the form in which
 * CountryCodeDialogListener saves the code.
 */
public class InputTransformationMethod extends ReplacementTransformationMethod {

    /**
     * Only a to z are mapped. Digits and other characters show as typed.
     */
    private static final char[] LOWER_CASE = "abcdefghijklmnopqrstuvwxyz".toCharArray();
    private static final char[] UPPER_CASE = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * The context is not used.
     */
    public InputTransformationMethod(Context context) {
    }

    /**
     * Only the display changes; the text itself keeps the case it was typed in.
     */
    @Override
    protected char[] getOriginal() {
        return LOWER_CASE;
    }

    @Override
    protected char[] getReplacement() {
        return UPPER_CASE;
    }
}
