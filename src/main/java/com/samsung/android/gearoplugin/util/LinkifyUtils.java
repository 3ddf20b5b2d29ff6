package com.samsung.android.gearoplugin.util;

import com.samsung.android.gearoplugin.commonui.LinkSpanTextView;

/**
 * Turns the part of a message between the markers %1$s and %2$s into a link: the markers are taken
 * out and a tap on the link text calls the listener. A message without both markers shows as plain
 * text.
 */
public class LinkifyUtils {
    private static final String LINK_START = "%1$s";
    private static final String LINK_END = "%2$s";

    public static void linkify(LinkSpanTextView textView, StringBuilder text, LinkSpanTextView.ClickListener listener) {
        int start = text.indexOf(LINK_START);
        int end = start < 0 ? -1 : text.indexOf(LINK_END, start);
        if (end < 0) {
            textView.setText(text.toString());
            return;
        }
        text.delete(end, end + LINK_END.length());
        text.delete(start, start + LINK_START.length());
        end -= LINK_START.length();
        textView.initSpannableText(text.toString(), new int[]{start}, new int[]{end},
                new LinkSpanTextView.ClickListener[]{listener}, 1);
    }
}
