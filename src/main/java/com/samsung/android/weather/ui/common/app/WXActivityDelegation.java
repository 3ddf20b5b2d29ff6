package com.samsung.android.weather.ui.common.app;

import android.view.View;
import android.view.Window;

import com.samsung.android.weather.ui.common.content.precondition.WXPreconditionManager;

/**
 * What a weather screen tells about how it was launched, and the layout help it gives.
 */
public interface WXActivityDelegation {
    int getExternalFrom();

    int getInternalFrom();

    String getInteractionPackageName();

    int getWidgetId();

    String getInteractionKey();

    boolean isGearLinkage();

    boolean isCurrentAgreeLinkage();

    boolean isDayLightLinkage();

    boolean isHomeModeLinkage();

    boolean isFaceWidgetLinkage();

    boolean isEdgeLinkage();

    boolean isCalendarLinkage();

    boolean isSelectCityMode();

    boolean isBixbyCardLinkage();

    boolean launchFromGearPlugIn();

    int getLaunchMode();

    int getFlexibleSpacing();

    void setFlexiblePadding(View view, int flexibleValue);

    void setFlexibleMargin(View view, int flexibleValue);

    void setFlexibleWidth(View view, int flexibleValue);

    void setNavigationBarIconColor(Window window, int id);

    int getScreenWidth();

    int getScreenHeight();

    void setStatusBarState();

    void addPreconditionManager(int requestCode, WXPreconditionManager manager);

    WXPreconditionManager getPreconditionManager(int requestCode);

    boolean isInMultiWindowMode();
}
