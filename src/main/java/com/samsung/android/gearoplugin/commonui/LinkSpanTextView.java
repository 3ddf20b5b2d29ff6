/*
 * Turns a plain string into text with several tappable, underlined ranges, each of which calls the
 * listener at the same index. initSpannableText stores its arguments, builds a
 * SpannableStringBuilder with one ColorClickableSpan per range plus a SpanChanger watcher, and
 * installs LinkMovementMethod so taps reach the spans. When the selection end moves onto a
 * clickable span, SpanChanger sets the view's highlight colour to that span's bg and marks it
 * selected, so only that span keeps a background when drawn. A click clears the highlight, runs
 * the listener and rebuilds the whole text from the stored fields, which drops the selection
 * state.
 */
package com.samsung.android.gearoplugin.commonui;

import android.content.Context;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;

public class LinkSpanTextView extends TextView
{
    public static final String TAG = "LinkSpanTextView";
    /**
     * Arguments of the last initSpannableText call, kept so a click can rebuild identical text;
     * the three arrays are indexed by span number and need at least mCount entries each.
     */
    private ClickListener[] mListeners;
    private String mText = "";
    private int mCount;
    private int[] mStartLn;
    private int[] mEndLn;
    /**
     * Text colour of every link, read on each draw in updateDrawState, so a new value shows on the
     * next redraw.
     */
    public int linkColor = getResources().getColor(R.color.learn_more_link_color);

    public interface ClickListener
    {
        public void onClick();
    }

    /**
     * Unlike the other constructors, this one does not call init.
     */
    public LinkSpanTextView(final Context context)
    {
        super(context);
    }

    public LinkSpanTextView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        this.init(context, attrs);
    }

    public LinkSpanTextView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        this.init(context, attrs);
    }

    /**
     * For example, text "Read terms", startln {5}, endln {10}, count 1 makes "terms" clickable and
     * a tap on it calls listener[0]; a start after its end or past the text length makes setSpan
     * throw.
     */
    public void initSpannableText(final String text, final int[] startln, final int[] endln,
            final ClickListener[] listener, final int count)
    {
        this.mText = text;
        this.mCount = count;
        this.mStartLn = startln;
        this.mEndLn = endln;
        this.mListeners = listener;
        this.setMovementMethod(LinkMovementMethod.getInstance());
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final SpanChanger changer = new SpanChanger(this);
        // The watcher is inclusive at both ends and set before the text is appended, so inserting
        // at offset 0 stretches it over the whole text and it sees selection changes anywhere.
        builder.setSpan(changer, 0, 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        builder.append(text);
        for (int i = 0; i < count; ++i)
        {
            final ColorClickableSpan span = new ColorClickableSpan(getResources().getColor(R.color.link_pressed_bg_color),
                    this, i);
            // Exclusive at both ends, so the link range does not grow when text is inserted at its
            // edges.
            builder.setSpan(span, startln[i], endln[i], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.setText(builder);
    }

    protected void init(final Context context, final AttributeSet attrs)
    {
    }

    static class SpanChanger implements SpanWatcher
    {

        /**
         * Span last marked selected; it is unmarked when another span takes the selection, so at
         * most one span is drawn with a background.
         */
        private ColorClickableSpan selectedSpan = null;
        private TextView tv = null;

        public SpanChanger(final TextView text)
        {
            this.tv = text;
        }

        private void changeColor(final Spannable text, final Object what, final int start, final int end)
        {
            // Only moves of the selection end matter; every other span change passes through
            // unchanged.
            if (what == Selection.SELECTION_END)
            {
                final ColorClickableSpan[] spans = text.getSpans(start, end, ColorClickableSpan.class);
                if (spans != null)
                {
                    this.tv.setHighlightColor(spans[0].bg);
                    if (this.selectedSpan != null)
                    {
                        this.selectedSpan.selected = false;
                    }
                    spans[0].selected = true;
                    this.selectedSpan = spans[0];
                }
            }
        }

        @Override
        public void onSpanAdded(final Spannable text, final Object what, final int start, final int end)
        {
            this.changeColor(text, what, start, end);

        }

        @Override
        public void onSpanChanged(final Spannable text, final Object what, final int ostart, final int oend,
                final int nstart, final int nend)
        {
            this.changeColor(text, what, nstart, nend);

        }

        @Override
        public void onSpanRemoved(final Spannable text, final Object what, final int start, final int end)
        {
        }

    }

    /**
     * Inner class so that onClick can read the outer view's listeners and stored arguments.
     */
    class ColorClickableSpan extends ClickableSpan
    {
        private int bg;
        private int index;
        private boolean selected;

        public ColorClickableSpan(final int bg, final TextView tv, final int index)
        {
            this.bg = bg;
            this.index = index;
        }


        @Override
        public void onClick(final View widget)
        {
            widget.playSoundEffect(SoundEffectConstants.CLICK);
            ((TextView) widget).setHighlightColor(0);
            if (mListeners[this.index] != null)
            {
                mListeners[this.index].onClick();
            }
            // Reads the current fields, so a listener that called initSpannableText with new
            // arguments has those reused here.
            initSpannableText(mText, mStartLn, mEndLn, mListeners, mCount);
        }


        @Override
        public void updateDrawState(final TextPaint ds)
        {
            super.updateDrawState(ds);
            ds.setColor(linkColor);
            ds.setUnderlineText(true);
            // Clears the background for every span except the one SpanChanger marked selected.
            if (!this.selected)
            {
                ds.bgColor = 0;
            }
        }
    }
}
