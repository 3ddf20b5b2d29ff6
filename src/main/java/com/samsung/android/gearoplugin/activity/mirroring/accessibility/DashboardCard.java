/*
 * Holds one accessibility dashboard card and carries it across processes as a Parcelable. The
 * public constructor turns raw inputs into display text: the title comes from the menu title
 * formatted into one of two strings chosen by card type, missing description and action fall back
 * to default strings, and an Intent is created only for a non-empty action string. writeToParcel
 * and the Parcel constructor move the already-resolved fields in a fixed order, with CREATOR
 * calling the latter. The category helpers map the four category keys to title, image and color
 * resources, and return 0 for any other key.
 */
package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.R;

/**
 * The Accessibility Dashboard Card
 */
public class DashboardCard implements Parcelable {

    /**
     * Lets Android rebuild cards from a Parcel by calling the Parcel constructor. newArray only
     * allocates empty slots.
     */
    public static final Creator<DashboardCard> CREATOR = new Creator<DashboardCard>() {
        @Override
        public DashboardCard createFromParcel(Parcel in) {
            return new DashboardCard(in);
        }

        @Override
        public DashboardCard[] newArray(int size) {
            return new DashboardCard[size];
        }
    };
    public static final String CATEGORY_KEY_HEARING = "hearing";
    public static final String CATEGORY_KEY_VOICE_SUPPORT = "voice_support";
    public static final String CATEGORY_KEY_VIEW_CLEAR = "view_clear";
    public static final String CATEGORY_KEY_MORE = "more";

    private Context mContext;
    /**
     * Initial value only. Both constructors overwrite it.
     */
    private int mCardType = 1;
    private String mCategory = null;
    private String mTitle = null;
    private String mDescription = null;
    private String mAction = null;
    private String mControllerName = null;
    private Intent mIntent = null;
    private String mMenuTitle = null;
    
    public DashboardCard(Context context, String category, int cardType, String menuTitle,
                         String description, String action, String controllerName, String intentAction) {
        mContext = context;
        mCardType = cardType;
        mCategory =  category;

        mMenuTitle = menuTitle;
        
        // Card type 1 formats the menu title into the "enabled" string. Any other value, such as
        // 2, uses the "default changed" string.
        if(cardType == 1) {
            mTitle = context.getString(R.string.my_menu_enabled, menuTitle);
        } else {
            mTitle = context.getString(R.string.my_menu_default_changed, menuTitle);
        }

        // isEmpty treats null and "" alike, so either one gets the default description. The same
        // rule applies to action below.
        if (TextUtils.isEmpty(description)) {
            mDescription = mContext.getString(R.string.my_menu_default_description);
        } else {
            mDescription = description;
        }

        if (TextUtils.isEmpty(action)) {
            mAction = mContext.getString(R.string.my_menu_default_action);
        } else {
            mAction = action;
        }

        mControllerName = controllerName;
        // With a null or empty intent action, mIntent stays null and getIntent returns null.
        if (!TextUtils.isEmpty(intentAction)) {
            mIntent = new Intent();
            mIntent.setAction(intentAction);
        }
    }

    /**
     * Fields are read in the same order writeToParcel writes them. Title, description and action
     * arrive already resolved, so no defaults are applied again. mContext is not in the parcel; a
     * card built here reads its color through the application's context.
     */
    protected DashboardCard(Parcel in) {
        mContext = HostManagerApplication.getAppContext();
        mCardType = in.readInt();
        mCategory = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mAction = in.readString();
        // Reads with the Intent class loader. A null Intent written by writeToParcel comes back as
        // null.
        mIntent = in.readParcelable(Intent.class.getClassLoader());
        mControllerName = in.readString();
        mMenuTitle = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read in DashboardCard(Parcel)
        dest.writeInt(mCardType);
        dest.writeString(mCategory);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mAction);
        dest.writeParcelable(mIntent, flags);
        dest.writeString(mControllerName);
        dest.writeString(mMenuTitle);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried in the parcel.
        return 0;
    }

    public int getType() {
        return mCardType;
    }
    
    public String getCategory() {
        return mCategory;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMenuTitle() {
        return mMenuTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getAction() {
        return mAction;
    }

    public String getControllerName() {
        return mControllerName;
    }

    public Intent getIntent() {
        return mIntent;
    }
    
    /**
     * Maps the argument, not mCategory, to a title string resource. Unknown keys give 0, and a
     * null key throws NullPointerException because Java switches on strings dereference the value.
     */
    public int getCategoryTitleResId(String category) {
        int titleResId = 0;
        switch (category) {   
            case CATEGORY_KEY_VOICE_SUPPORT:
                titleResId = R.string.screen_reader_title;
                break;
            case CATEGORY_KEY_HEARING:
                titleResId = R.string.hearing_enhancements_title;
                break;
            case CATEGORY_KEY_VIEW_CLEAR:
                titleResId = R.string.visibility_enhancements_title;
                break;
            case CATEGORY_KEY_MORE:
                titleResId = R.string.advanced_settings_title;
                break;
        }
        
        return titleResId;
    }

    /**
     * Same key mapping as the title lookup, giving drawable resources. Unknown keys give 0, and
     * null throws.
     */
    public int getCategoryImageResId(String category) {
        int imageResId = 0;
        switch (category) {
            case CATEGORY_KEY_VOICE_SUPPORT:
                imageResId = R.drawable.accessibility_ic_voice_controls_text;
                break;
            case CATEGORY_KEY_HEARING:
                imageResId = R.drawable.accessibility_ic_audio_text;
                break;
            case CATEGORY_KEY_VIEW_CLEAR:
                imageResId = R.drawable.accessibility_ic_viewclear_large;
                break;
            case CATEGORY_KEY_MORE:
                imageResId = R.drawable.accessibility_ic_more_accessibility_settings;
                break;
        }

        return imageResId;
    }

    /**
     * All four keys share one color. It is resolved through mContext's resources and the color
     * value itself is returned, so a card rebuilt from a Parcel resolves it through the
     * application context. Unknown keys give 0, and null throws.
     */
    public int getCategoryColorResId(String category) {
        int colorResId = 0;
        switch (category) {
            case CATEGORY_KEY_VOICE_SUPPORT:
            case CATEGORY_KEY_HEARING:
            case CATEGORY_KEY_VIEW_CLEAR:
            case CATEGORY_KEY_MORE:
                colorResId = mContext.getResources().getColor(R.color.accessibility_ic_color);
                break;
        }

        return colorResId;
    }
}
