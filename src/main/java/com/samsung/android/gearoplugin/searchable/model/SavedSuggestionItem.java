package com.samsung.android.gearoplugin.searchable.model;

/**
 * A suggested search word (a saved tag or a fixed topic) shown as "#word"; view type 1001 is a
 * suggestion row.
 */
public class SavedSuggestionItem {
    private final String mSuggestionString;
    private final String mSubText;
    private final int mViewType;

    public SavedSuggestionItem(String suggestionString, String subText, int viewType) {
        mSuggestionString = suggestionString;
        mSubText = subText;
        mViewType = viewType;
    }

    public String getSuggestionString() {
        return mSuggestionString;
    }

    public int getViewType() {
        return mViewType;
    }
}
