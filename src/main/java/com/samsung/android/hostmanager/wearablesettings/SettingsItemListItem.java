/*
 * Mutable holder for one list entry: a screen value, a display name, a package name and a class
 * name, all null until set. Getters return whatever was last stored.
 */
package com.samsung.android.hostmanager.wearablesettings;

public class SettingsItemListItem {
    String Screen = null;
    String Name = null;
    String PackageName = null;
    String className = null;

    public SettingsItemListItem() {

    }

    /**
     * Arguments arrive as package, class, screen, then name, an order unlike the field
     * declarations, so callers must pass them in this sequence.
     */
    public SettingsItemListItem(String pkg,String cls,String scr, String value) {
        Screen = scr;
        Name = value;
        PackageName = pkg;
        className = cls;
    }

    public void setScreen(String pos) {
        Screen = pos;
    }

    public void setName(String value) {
        Name = value;
    }

    public void setPackageName(String pkg) {
        PackageName = pkg;
    }

    public void setClassName(String cls) {
        className = cls;
    }

    public String getScreen() {
        return Screen;
    }

    public String getName() {
        return Name;
    }

    public String getPackageName(){
        return PackageName;
    }
    public String getClassName(){
        return className;
    }
}
