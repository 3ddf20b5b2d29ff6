/*
 * Describes one action bar button as a mutable holder of resource ids, a click listener and a
 * background value. Overloaded constructors fill these fields, and the forms that take a
 * background chain to the matching form without one.
 */
package com.samsung.android.uhm.framework.ui.actionbar;

import android.view.View;

public class ActionBarButton {
	
	/**
	 * In this field and the two text fields, a resource id of 0 means none was given; the
	 * constructors use 0 when an argument is left out.
	 */
	public int iconResId;
	public int textResId;
	public int hoverTextResId;
	/**
	 * Every constructor sets this to false, so only a direct assignment changes it.
	 */
	public boolean capital;
    /**
     * Set only by the constructors that take a trailing bg argument; otherwise it keeps the Java
     * default of 0.
     */
    public int mBtnBackground;
	public View.OnClickListener listener;
	
	public ActionBarButton() {
		capital = false;
		iconResId = 0;
		textResId = 0;
		hoverTextResId = 0;
		listener = null;
	}

    public ActionBarButton(int icon, int text, int hoverText) {
        capital = false;
        iconResId = icon;
        textResId = text;
        hoverTextResId = hoverText;
        listener = null;
    }

	public ActionBarButton(int icon, View.OnClickListener listenr) {
		capital = false;
		iconResId = icon;
		textResId = 0;
		hoverTextResId = 0;
		listener = listenr;
	}
	
	public ActionBarButton(int icon, int text, View.OnClickListener listenr) {
		capital = false;
		iconResId = icon;
		textResId = text;
		hoverTextResId = 0;
		listener = listenr;
	}

    public ActionBarButton(int icon, int text, int hoverText, View.OnClickListener listenr) {
        capital = false;
        iconResId = icon;
        textResId = text;
        hoverTextResId = hoverText;
        listener = listenr;
    }

	public ActionBarButton(int icon, View.OnClickListener listenr, int bg) {
		this(icon, listenr);
		mBtnBackground = bg;
	}
	
	public ActionBarButton(int icon, int text, View.OnClickListener listener, int bg) {
		this(icon, text, listener);
		mBtnBackground = bg;
	}

    public ActionBarButton(int icon, int text, int hoverText, View.OnClickListener listener, int bg) {
        this(icon, text, hoverText, listener);
        mBtnBackground = bg;
    }
	
	/**
	 * Differs from the three-int constructor only by its fourth int, which is the background and
	 * not another resource id.
	 */
	public ActionBarButton(int icon, int text, int hoverText, int bg) {
		this(icon, text, hoverText);
        mBtnBackground = bg;
    }
}
