package com.samsung.android.gearoplugin.activity.inlinecue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A chain of tip cues shows the first cue that can show; a chain with none left ends.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseInlineCueTest {
    private final List<String> events = new ArrayList<>();

    private class Cue extends BaseInlineCue {
        private final String name;
        private final boolean canShow;

        Cue(String name, boolean canShow) {
            this.name = name;
            this.canShow = canShow;
        }

        @Override
        public boolean canShow() {
            return canShow;
        }

        @Override
        protected void showContent(int delay) {
            events.add(name + " shown after " + delay);
        }

        @Override
        protected void onCompleted() {
            events.add(name + " completed");
        }

        @Override
        public boolean isShown() {
            return false;
        }

        @Override
        public void hide() {
        }

        @Override
        public int getPriority() {
            return 0;
        }

        @Override
        public void setPriority(int priority) {
        }

        @Override
        public InlineCueInterface getInstance() {
            return this;
        }
    }

    @Test
    public void firstCueThatCanShowIsShown() {
        Cue first = new Cue("first", false);
        first.setNext(new Cue("second", true));

        assertFalse(first.show(2));
        assertEquals("[second shown after 0]", events.toString());
    }

    @Test
    public void delayedShowAndEndOfChain() {
        Cue only = new Cue("only", true);
        assertTrue(only.show(2));
        Cue last = new Cue("last", false);
        last.show();

        assertEquals("[only shown after 500, last completed]", events.toString());
    }
}
