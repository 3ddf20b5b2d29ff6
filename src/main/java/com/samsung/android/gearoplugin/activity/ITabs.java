package com.samsung.android.gearoplugin.activity;

/**
 * Listeners of the main screen's tabs, kept by HMTabsSubscriber: told the index of the tab that
 * was selected, left, or selected while the watch is connected.
 */
public interface ITabs {
    interface TabListener {
        void action(int tabId);
    }

    interface ISelectTabListener extends TabListener {
    }

    interface IUnSelectTabListener extends TabListener {
    }

    interface IConnectTabListener extends TabListener {
    }
}
