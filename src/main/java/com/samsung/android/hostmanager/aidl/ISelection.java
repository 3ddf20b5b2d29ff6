package com.samsung.android.hostmanager.aidl;

import java.util.ArrayList;

/**
 * One choice of a watch-face or settings item, as Selection and its subclasses hold it.
 */
public interface ISelection {
    String getId();

    void setId(String id);

    String getIconImage();

    void setIconImage(String iconImage);

    String getIconColor();

    void setIconColor(String iconColor);

    void addDisplayContent(DisplayContent.Type type, String content);

    DisplayContent getDisplayContent(DisplayContent.Type type);

    String getText();

    String getEditable();

    void setText(String text);

    boolean isDefault();

    void setDefault(boolean isDefault);

    ArrayList<Target> getTargets();

    void addTarget(Target target);

    void setSettingSubItem(SettingsItemInfo settingInfo);

    SettingsItemInfo getSettingSubItem();

    void addResultSubItem(SubItem data);

    ArrayList<SubItem> getResultSubItem();
}
