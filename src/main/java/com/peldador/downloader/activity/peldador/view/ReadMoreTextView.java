package com.peldador.downloader.activity.peldador.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.download.readmore.ReadMoreLayoutListener;

import com.peldador.downloader.R;

/**
 * A text view that shows a long text cut to a few lines with a "read more" label; a tap shows
 * the whole text, another tap cuts it again.
 */
public class ReadMoreTextView extends TextView implements View.OnClickListener {
    public int collapsedLines = 3;
    public CharSequence fullText = "";
    /**
     * Where the cut text ends, or -1 when the whole text fits in collapsedLines.
     */
    public int collapsedEnd = -1;
    /**
     * Meaningful only while collapsedEnd >= 0; a tap flips it only then.
     */
    public boolean expanded = false;

    public ReadMoreTextView(Context context) {
        this(context, null);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * Shows the text whole first; once it is laid out, ReadMoreLayoutListener cuts it if needed.
     */
    public void setContent(CharSequence text) {
        // Null shows as empty text. Each call resets the cut and adds a new layout listener, so
        // the text is measured again.
        fullText = text == null ? "" : text;
        collapsedEnd = -1;
        expanded = false;
        setText(fullText);
        getViewTreeObserver().addOnGlobalLayoutListener(new ReadMoreLayoutListener(this));
    }

    public static void afterLayout(ReadMoreTextView view) {
        Layout layout = view.getLayout();
        // With no layout yet, or few enough lines, there is no cut and taps do nothing.
        if (layout == null || layout.getLineCount() <= view.collapsedLines) {
            view.collapsedEnd = -1;
            return;
        }
        // The last shown line is cut until the ellipsis and the label fit behind it.
        int lineStart = layout.getLineStart(view.collapsedLines - 1);
        int lineEnd = layout.getLineEnd(view.collapsedLines - 1);
        String tail = "\u2026 " + view.getResources().getString(R.string.read_more);
        float room = layout.getWidth() - view.getPaint().measureText(tail);
        // Widths are measured from the line start, so only this line counts against room. If
        // nothing fits, collapsedEnd stays at lineStart and the cut ends with the line before.
        while (lineEnd > lineStart && view.getPaint().measureText(view.fullText, lineStart, lineEnd) > room) {
            lineEnd--;
        }
        view.collapsedEnd = lineEnd;
    }

    public void refreshText() {
        // With no cut, the plain text is shown without a label.
        if (collapsedEnd < 0) {
            setText(fullText);
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String label;
        if (expanded) {
            builder.append(fullText).append(' ');
            label = getResources().getString(R.string.read_less);
        } else {
            builder.append(fullText, 0, collapsedEnd).append("\u2026 ");
            label = getResources().getString(R.string.read_more);
        }
        // Only the label is coloured, since start is taken after the text has been appended.
        int start = builder.length();
        builder.append(label);
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_theme)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(builder);
    }

    @Override
    public void onClick(View v) {
        if (collapsedEnd >= 0) {
            expanded = !expanded;
            refreshText();
        }
    }
}
