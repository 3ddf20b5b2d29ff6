/*
 * Links cue cards into a chain. show(flags) displays a cue's own content when canShow() allows,
 * and otherwise hands control to the next cue through doNext. When a skipped cue has no next, its
 * onCompleted() ends the chain. Chained calls use the no-argument show(), which passes flag 4, so
 * a card reached by skipping appears without delay.
 */
package com.samsung.android.gearoplugin.activity.inlinecue;

import com.samsung.android.gearoplugin.util.Log;

public abstract class BaseInlineCue implements InlineCueInterface {
    private final static String TAG = BaseInlineCue.class.getSimpleName();
    private InlineCueInterface next;

    protected void doNext(){
        Log.d(TAG, "doNext starts");
        if (next != null){
            next.show();
        } else {
            Log.e(TAG, "doNext, finished. Calling onCompleted");
            onCompleted();
        }
        Log.d(TAG, "doNext ends");
    }

    @Override
    public boolean show(int flags) {
        Log.d(TAG, "show starts");
        boolean result = canShow();
        if (result) {
            showContent(getDelay(flags));
        } else {
            doNext();
        }
        Log.d(TAG, "show ends [" + result + "]");
        return result;
    }

    @Override
    public boolean show() {
        return show(4);
    }

    @Override
    public InlineCueInterface getNext() {
        return next;
    }

    @Override
    public void setNext(InlineCueInterface inlineCue) {
        next = inlineCue;
    }

    protected abstract void onCompleted();

    protected void showContent(int delay) {
        Log.d(TAG, "showContent");
    }

    // flag 4 shows without delay, otherwise the card is shown after 500 ms
    protected int getDelay(int flags) {
        int delay = ((flags & 4) == 4) ? 0 : 500;
        Log.d(TAG, "get Delay for flags [" + flags + "] is " + delay + " ms");
        return delay;
    }

    @Override
    public boolean canShow() {
        // This default of false makes any subclass that keeps it always skip ahead to its next
        // cue.
        return false;
    }
}
