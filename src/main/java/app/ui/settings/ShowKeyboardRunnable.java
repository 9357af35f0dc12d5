/*
 * Runnable that opens the soft keyboard for the given input and puts the cursor after its last
 * character.
 */
package app.ui.settings;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.peldador.downloader.activity.settings.DeveloperActivity;

public class ShowKeyboardRunnable implements Runnable {

    public final DeveloperActivity activity;
    public final EditText input;

    public ShowKeyboardRunnable(DeveloperActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 asks for the keyboard with no extra options.
        imm.showSoftInput(input, 0);
        // Selecting at the text length places the cursor at the end: for "US" the index is 2.
        input.setSelection(input.getText().length());
    }
}
