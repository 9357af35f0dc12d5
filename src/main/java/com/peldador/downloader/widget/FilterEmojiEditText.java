/*
 * Rejects any typed or pasted text that contains a surrogate or other-symbol character, which
 * covers most emoji. Every constructor installs the one input filter that does this.
 */
package com.peldador.downloader.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class FilterEmojiEditText extends AppCompatEditText {

    public FilterEmojiEditText(Context context) {
        super(context);
        addEmojiFilter();
    }

    /**
     * Replaces the whole filter array, so filters set earlier, such as a length limit from layout
     * attributes, no longer apply.
     */
    public final void addEmojiFilter() {
        InputFilter[] filter=new InputFilter[1];
        filter[0] = new EmojiExcludeFilter();
        setFilters(filter);
    }
    public FilterEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addEmojiFilter();
    }

    public FilterEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addEmojiFilter();
    }

    public class EmojiExcludeFilter implements InputFilter
    {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

            for (int index = start; index < end; index++) {

                int type = Character.getType(source.charAt(index));

                // One such character rejects the whole insertion, so pasting "hi" followed by an
                // emoji adds nothing. Returning null keeps the source unchanged, and deletions
                // pass because their source range is empty.
                if (type == Character.SURROGATE || type == Character.OTHER_SYMBOL) {
                    return "";
                }
            }

            return null;
        }
    }
}
