package com.samsung.android.gearoplugin.activity.inlinecue;

/**
 * A cue in a chain of tip cards: show(flags) shows this cue or hands over to the next one.
 * Bit 4 of the flags means "without delay".
 */
public interface InlineCueInterface {
    boolean show(int flags);

    boolean show();

    InlineCueInterface getNext();

    void setNext(InlineCueInterface inlineCue);

    boolean canShow();

    boolean isShown();

    void hide();

    int getPriority();

    void setPriority(int priority);

    /**
     * The cue itself; a wrapper returns the cue it wraps.
     */
    InlineCueInterface getInstance();
}
