/*
 * Backs a checkable list of watch items to uninstall, laid out as one flat sequence: apps first,
 * then a header row and the fonts if any, then a header row and the input methods if any. Row
 * positions are mapped back to indices in the three lists by subtracting the app count and the
 * header rows before each section. The section sizes live in static fields that the constructor
 * and the set...List methods refresh. Each tap flips a row's checkbox, copies that state onto the
 * item's checked flag and a running count, and tells the owning fragment. uninstallApp opens a
 * confirmation dialog whose OK button gathers every checked item into one uninstall request for
 * the current device.
 */
package com.samsung.android.gearoplugin.activity.watchapps;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDividerTextItem;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.FontsSetup;
import com.samsung.android.hostmanager.aidl.IMESetup;
import com.samsung.android.hostmanager.aidl.MyAppsSetup;
import com.samsung.android.hostmanager.aidl.UninstallApp;

import java.util.ArrayList;

/**
 * The superclass is given only the app list; getCount and getView are overridden so that fonts and
 * input methods appear after the apps in the same list.
 */
public class HMWatchAppsUninstallFragmentAdapter extends ArrayAdapter<MyAppsSetup> {
    private LayoutInflater mInflater;
    private static String TAG = "HMWatchAppsUninstallFragmentAdapter";
    private Context mContext;
    private HMWatchAppsUninstallFragment mWatchAppsUninstallFragment;
    /**
     * Icons for mAppList, kept at the same index as their item; saveAppsIconsAppList rebuilds them
     * whenever the app list is replaced.
     */
    private ArrayList<Drawable> mAppIconsList = null;
    private ArrayList<MyAppsSetup> mAppList;
    private ArrayList<FontsSetup> mFontList;
    private ArrayList<IMESetup> mIMElist;
    /**
     * Section sizes are static, so every instance of this adapter shares them and the latest
     * constructor or set...List call wins. The constructor leaves mFontSize and mIMESize unchanged
     * when the matching list is null.
     */
    private static int mFontSize = 0;
    private static int mAppsSize = 0;
    private static int mIMESize = 0;

    private static final int ADD_TAG_DIALOG = 3378;
    private CommonDialog mCommonDialog = null;
    private boolean isCheckBox = false;
    /**
     * Number of rows currently checked across apps, fonts and input methods. Row taps raise and
     * lower it, setCheck sets it in bulk and clearCount zeroes it. The uninstall dialog's message
     * uses this count.
     */
    private int countCheck = 0;
    private String mDeviceId;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;
    /**
     * True when the matching list has at least one item; each adds one header row to getCount and
     * shifts every later position by one.
     */
    private boolean isFontPresent;
    private boolean isIMEPresent;


    /**
     * Keeps the three lists by reference and builds the app icon cache from appList. It then
     * records each list's size and whether the font and input-method sections exist. The icon
     * cache only needs mAppList, which is why it can be built before the sizes are recorded.
     */
    public HMWatchAppsUninstallFragmentAdapter(HMWatchAppsUninstallFragment watchAppsUninstallfragment, Context context, int textViewResourceId, ArrayList<MyAppsSetup> appList, ArrayList<IMESetup> IMEList,ArrayList<FontsSetup> fontlist) {
        super(context, textViewResourceId, appList);
        Log.i(TAG, "HMWatchAppsUninstallFragmentAdapter() - Constructor");
        mContext = context;
        mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        mWatchAppsUninstallFragment = watchAppsUninstallfragment;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mAppList = appList;
        mIMElist = IMEList;
        mFontList = fontlist;

        saveAppsIconsAppList();
        Log.i(TAG, "*** mAppList ***");
        if(mAppList != null) {
            mAppsSize = mAppList.size();
            Log.i(TAG, "mAppsSize : " + mAppsSize);
            for (MyAppsSetup setup : mAppList) {
                Log.i(TAG, "getName : " + setup.getName());
            }
        }else{
            Log.e(TAG, "mAppList is null!!!");
        }
        if(mFontList != null) {
            mFontSize = mFontList.size();
            Log.i(TAG, "mFontSize : " + mFontSize );
            if(mFontSize >0){
                isFontPresent = true;
            }else{
                isFontPresent = false;
            }
            for (FontsSetup setup : mFontList) {
                Log.i(TAG, "Font getName : " + setup.getName());
            }
        }
        if(mIMElist != null) {
            mIMESize = mIMElist.size();
            Log.i(TAG, "mIMESize : " + mIMESize );
            if(mIMESize >0){
                isIMEPresent = true;
            }else{
                isIMEPresent = false;
            }
            for (IMESetup setup : mIMElist) {
                Log.i(TAG, "IME getName : " + setup.getName());
            }
        }
    }

    /**
     * Caches the child views of one row so a recycled row skips findViewById. Item rows fill every
     * field except headerText; separator rows fill only headerText.
     */
    public class ViewHolder {
        private CheckBox mCheckBox;
        public ImageView appImage;
        public TextView appName;
        public ImageView downloadAppImage;
        public RelativeLayout btnUninstall;
        private SettingDividerTextItem headerText;
        private View itemDivider;
    }

    @Override
    public int getItemViewType(int position) {

        // A position is a header when it equals the app count (the font header, or the
        // input-method header when there are no fonts) or the index just after the fonts and their
        // header. Example: 3 apps, 2 fonts and 1 IME give headers at 3 and at 3+2+1 = 6.
        return (position == mAppsSize || position==(mAppsSize+mFontSize+(isFontPresent?1:0)) ) ? TYPE_SEPARATOR : TYPE_ITEM;
    }

    @Override
    public int getViewTypeCount() {

        // Two view types keep the list from handing a separator layout to an item row or the
        // reverse, since each ViewHolder only holds the fields of its own layout.
        return 2;
    }

    @Override
    public int getCount() {
        Log.i(TAG, "mAppsSize = " + mAppsSize +" mFontSize = " + mFontSize + "mIMESize = "+mIMESize );
        // Every item plus one row for each section header that exists. Example: 3 apps, 2 fonts
        // and 1 IME give 3+2+1+1+1 = 8 rows; with no fonts and no IMEs the count is just the app
        // count.
        int mColCount = mAppsSize + mFontSize +mIMESize;
        if(isFontPresent){
            mColCount++;
        }
        if(isIMEPresent){
            mColCount++;
        }
        Log.i(TAG, "getCount = " + mColCount);
        return mColCount;
    }


    /**
     * Inflates or reuses a row of the right type, then picks the section by position: apps below
     * the app count, fonts after the font header, input methods after their header, and header
     * text otherwise. Each item section sets a background from the row's place in its section and
     * binds the item. It also installs a fresh click listener, because the listener captures this
     * position.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        int type = getItemViewType(position);
        final ViewHolder mView;
        // Only a new row is inflated; a recycled row of the same type already carries its
        // ViewHolder as the tag.
        if (convertView == null) {
            mView = new ViewHolder();
            switch (type) {
                case TYPE_ITEM:
                    convertView = mInflater.inflate(R.layout.item_watchappuninstalllist_fragment, null);
                    mView.appImage = (ImageView) convertView.findViewById(R.id.watchapp_icon);
                    mView.mCheckBox = (CheckBox) convertView.findViewById(R.id.cbuninstall);
                    mView.downloadAppImage = (ImageView) convertView.findViewById(R.id.watchapp_icon_downloaded);
                    mView.appName = (TextView) convertView.findViewById(R.id.watchapp_name);
                    mView.btnUninstall = (RelativeLayout) convertView.findViewById(R.id.uninstall_app_list_item);
                    mView.itemDivider = (View) convertView.findViewById(R.id.app_uninstall_item_divider);
                    // __Check_Direction__
                    if(mContext.getApplicationContext().getResources().getConfiguration().getLayoutDirection() ==
                            View.LAYOUT_DIRECTION_RTL) {
                        mView.appName.setGravity(Gravity.RIGHT);
                    }
                    break;
                case TYPE_SEPARATOR:
                    convertView = mInflater.inflate(R.layout.separator, parent, false);
                    mView.headerText =(SettingDividerTextItem) convertView.findViewById(R.id.textSeparator);
                    break;
            }
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }
        final int itemCount = mAppsSize ;
        int fontCount = mFontSize ;
        int imeCount = mIMESize;
        // one header row precedes the fonts when any are present
        int tempOffset = isFontPresent ? 1 : 0;
        // The app section needs at least one app; with no apps, position 0 falls through to the
        // header branch.
        if (itemCount >= 1 && position < itemCount) {


            // Background shape follows the row's place in the section. A lone row is rounded on
            // all corners; the first is rounded on top and shows a divider. The last is rounded at
            // the bottom without a divider, and middle rows are square with a divider.
            if ( mAppsSize == 1) {
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.GONE);
            } else if (position == 0) {
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.VISIBLE);
            } else if ( position == mAppsSize - 1) {
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.list_ripple_effect);
                mView.itemDivider.setVisibility(View.VISIBLE);
            }

            // Binds the name, cached icon and checkbox state from the model, so a recycled row
            // does not keep the previous item's check.
            setUpAppList(position, mView);

            mView.btnUninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // The checkbox is toggled first, and its new state drives both countCheck and
                    // the item's checked flag. The fragment is then refreshed; only app rows also
                    // pass the whole app list to updateButton.
                    mView.mCheckBox.setChecked(!mView.mCheckBox.isChecked());
                    if (mView.mCheckBox.isChecked()) {
                        countCheck++;
                        mAppList.get(position).setChecked(true);
                    } else {
                        countCheck--;
                        mAppList.get(position).setChecked(false);
                    }
                    mWatchAppsUninstallFragment.updateCountCheck();
                    mWatchAppsUninstallFragment.updateButton(mAppList);
                    mWatchAppsUninstallFragment.checkUninstallApp();
                }
            });


        } else if ((position > itemCount) && (position < itemCount +fontCount+ 1) && isFontPresent) {

            // Font rows run from itemCount+1 to itemCount+fontCount inclusive. Example: 3 apps and
            // 2 fonts put the header at 3 and fonts at 4 and 5, so 4 is top-rounded and 5
            // bottom-rounded.
            if (fontCount == 1) {
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.GONE);
            } else if (position ==itemCount + 1) {
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.VISIBLE);
            } else if (position == itemCount +fontCount) {
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.GONE);
            } else {
                convertView.setBackgroundResource(R.drawable.list_ripple_effect);
                mView.itemDivider.setVisibility(View.VISIBLE);
            }

            setUpFontList( position,mView);

            mView.btnUninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.mCheckBox.setChecked(!mView.mCheckBox.isChecked());
                    if (mView.mCheckBox.isChecked()) {
                        countCheck++;
                        // Subtracting the apps and the one font header gives the font index;
                        // position 4 with 3 apps maps to font 0.
                        mFontList.get((position - (mAppsSize + 1) )).setChecked(true);
                    } else {
                        countCheck--;
                        mFontList.get((position - (mAppsSize + 1))).setChecked(false);
                    }
                    mWatchAppsUninstallFragment.updateCountCheck();
                    mWatchAppsUninstallFragment.checkUninstallApp();
                }
            });

        }else if((position > itemCount+fontCount+ tempOffset) && isIMEPresent){
            // Input-method rows follow the fonts and every header that exists. Example: with 3
            // apps, 2 fonts and 1 IME the header is at 6 and the only IME at 7, which takes the
            // lone-row case.
            if(imeCount==1){
                convertView.setBackgroundResource(R.drawable.rounded_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.GONE);
            }else if(position== itemCount+fontCount+ tempOffset +1){
                convertView.setBackgroundResource(R.drawable.top_round_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.VISIBLE);
            }else if(position == itemCount+fontCount+tempOffset+imeCount){
                convertView.setBackgroundResource(R.drawable.bottom_rounded_corner_ripple_effect);
                mView.itemDivider.setVisibility(View.GONE);
            }else{
                convertView.setBackgroundResource(R.drawable.list_ripple_effect);
                mView.itemDivider.setVisibility(View.VISIBLE);
            }
            setUpIMEList(position,mView);

            mView.btnUninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mView.mCheckBox.setChecked(!mView.mCheckBox.isChecked());
                    if (mView.mCheckBox.isChecked()) {
                        countCheck++;
                        // The index is the position minus all apps, all fonts and each existing
                        // header: 7 - (3+2+1+1) = 0. isIMEPresent is always true inside this
                        // branch.
                        mIMElist.get((position - (mAppsSize + mFontSize + (isFontPresent ? 1 : 0) + (isIMEPresent ? 1 : 0)) )).setChecked(true);
                    } else {
                        countCheck--;
                        mIMElist.get((position - (mAppsSize + mFontSize + (isFontPresent ? 1 : 0) + (isIMEPresent ? 1 : 0)))).setChecked(false);
                    }
                    mWatchAppsUninstallFragment.updateCountCheck();
                    mWatchAppsUninstallFragment.checkUninstallApp();
                }
            });



        }else{
            // Only separator rows reach here. The font header is the row right after the apps, and
            // the input-method header is the row after the fonts and the font header. A header row
            // whose section does not exist gets no text set.
            if(position == itemCount && isFontPresent){
                mView.headerText.setText(R.string.font_heading);
            }else if(position == itemCount+fontCount+tempOffset && isIMEPresent) {
                mView.headerText.setText(R.string.setting_textinput_keyboard);
            }
        }

        return convertView;
    }


    /**
     * Marks every item in all three lists with the given state. countCheck becomes the total item
     * count when checking and zero when unchecking, but only if all three lists are non-null;
     * otherwise it keeps its old value. Visible checkboxes catch up on the next bind, since the
     * setUp... methods read isChecked.
     */
    public void setCheck(boolean ischeck) {
        isCheckBox = ischeck;
        Log.i(TAG, "isCheckBoxAll:" + ischeck);

        if (mAppList != null) {
            if (mAppList.size() > 0) {
                for (int i = 0; i < mAppList.size(); i++) {
                    mAppList.get(i).setChecked(isCheckBox);
                }
            }
        }
        if (mIMElist != null) {
            if (mIMElist.size() > 0) {
                for (int i = 0; i < mIMElist.size(); i++) {
                    mIMElist.get(i).setChecked(isCheckBox);
                }
            }
        }
        if (mFontList != null) {
            if (mFontList.size() > 0) {
                for (int i = 0; i < mFontList.size(); i++) {
                    mFontList.get(i).setChecked(isCheckBox);
                }
            }
        }
        if (mAppList != null && mIMElist != null && mFontList != null) {
            countCheck = 0;
            if (ischeck) {
                countCheck = (mAppList.size() + mIMElist.size() + mFontList.size());
            }
        } else {
            Log.i(TAG, "mAppList||mIMElist||mFontList is null");
        }
    }
    /**
     * Replaces the app list and its size and rebuilds the icon cache so icon indices match the new
     * list. The list must be non-null, since size() is called on it.
     */
    public void setAppsList(ArrayList<MyAppsSetup> AppList ){

        mAppList = AppList;
        mAppsSize = mAppList.size();

        saveAppsIconsAppList();

    }

    /**
     * Replaces the fonts and recomputes whether the font header row is shown; the list must be
     * non-null.
     */
    public void setFontList(ArrayList<FontsSetup> FontList){


        mFontList=  FontList;
        mFontSize = mFontList.size();
        isFontPresent = mFontSize > 0 ? true : false;

    }

    /**
     * Replaces the input methods and recomputes whether their header row is shown; the list must
     * be non-null.
     */
    public void setIMEList(ArrayList<IMESetup> IMEList){

        mIMElist= IMEList;
        mIMESize = mIMElist.size();
        isIMEPresent = mIMESize > 0 ? true : false;
    }

    public int countCheckAppList() {
        return countCheck;
    }

    /**
     * Returns true when at least one row is checked and false when none is.
     */
    public boolean isHideUninstall() {
        boolean isHide = false;
        if (countCheck != 0) {
            isHide = true;
        }
        return isHide;
    }

    /**
     * True when the checked count equals the sum of all three list sizes. All three lists must be
     * non-null, since size() is called on each.
     */
    public boolean isCheckBoxAll() {
        boolean isCheckAll = false;
        int appSize = mAppList.size();
        int imeSize = mIMElist.size();
        int fontSize = mFontList.size();

        if (countCheck == (appSize + imeSize + fontSize)) {
            isCheckAll = true;
        }

        return isCheckAll;
    }

    /**
     * Zeroes the running count only; the items' checked flags are left as they are.
     */
    public void clearCount() {
        countCheck = 0;
    }

    public void uninstallApp() {
        // The plural form and the number in the message both come from countCheck; a count of 2,
        // for example, selects the plural form with 2 filled in.
        String countCheckApp = mContext.getResources().getQuantityString(R.plurals.uninstall_dialog_text, countCheck, countCheck);
        // A dialog is built only when none exists, so while one is open a second call does
        // nothing. The dismiss listener below clears the field, so the next call builds a new
        // dialog with the current count.
        if (mCommonDialog == null) {
            mCommonDialog = new CommonDialog(mContext, 0, 0, 3);
            mCommonDialog.createDialog();
            mCommonDialog.setMessage(countCheckApp);
            mCommonDialog.setCanceledOnTouchOutside(false);
            mCommonDialog.setTextToOkBtn(mContext.getResources().getString(R.string.title_dialog_uninstall));
            mCommonDialog.setOkBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logs the OK choice through SALogUtil before the request is sent.
                    SALogUtil.insertSALog("291", 6501L, "Uninstall");
                    // The uninstall request is sent whenever mAppList exists, even if it is empty.
                    // Checked fonts and IMEs are included in that same request.
                    if (null != mAppList) {
                        onCreateDialogUninstall();
                    }

                    mCommonDialog.dismiss();
                }
            });

            mCommonDialog.setCancelBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SALogUtil.insertSALog("291", 6500L, "Cancel");
                    new LoggerUtil.Builder(mContext, "P002")
                            .setExtra("CANCEL")
                            .buildAndSend();
                    mCommonDialog.cancel();
                }
            });
            mCommonDialog
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            Log.i(TAG, "call the onDismiss.");
                            // Clearing the field lets the next uninstallApp call build a fresh
                            // dialog with an up-to-date count.
                            mCommonDialog = null;
                        }
                    });
        }

    }

    /**
     * Position is the app index directly because apps come first. The same index reads the cached
     * icon, which requires mAppIconsList to have been built from the current mAppList. The
     * download badge is hidden and the checkbox set from the model on every bind.
     */
    public void setUpAppList(int position , ViewHolder mView){

        final int i = position ;

        MyAppsSetup setup = mAppList.get(i);

        if (setup != null) {
            mView.appName.setText(setup.getName());
            mView.downloadAppImage.setVisibility(View.GONE);
            mView.appImage.setImageDrawable(mAppIconsList.get(i));
            mView.btnUninstall.setVisibility(View.VISIBLE);
            mView.mCheckBox.setChecked(setup.isChecked());
        }

    }

    /**
     * Drops the old cache and builds one drawable per app at the same index. The icon is decoded
     * from image bytes fetched from the host manager for the current device, or left null when no
     * bytes come back. An app with no image name gets the default drawable instead. Each iteration
     * adds exactly one entry, so index i stays aligned between both lists.
     */
    public void saveAppsIconsAppList() {
        Log.i(TAG, "saveAppsIconsAppList()");
        if (mAppIconsList != null) {
            mAppIconsList.clear();
            mAppIconsList = null;
            System.gc();
        }
        mAppIconsList = new ArrayList<Drawable>();

        if (null != mAppList) {

            int count = mAppList.size();
            Log.i(TAG, " count = " + count);
            for (int i = 0; i < count; i++) {
                byte[] imgData = null;
                String imgFileName = mAppList.get(i).getImageName();
                Log.i(TAG, "count = " + i + " ::mAppList imgFileName :: "
                        + imgFileName);
                if (imgFileName != null) {
                    imgData = HostManagerInterface.getInstance()
                            .getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), imgFileName);
                    BitmapDrawable drawable = null;
                    if (imgData != null) {
                        // decodeByteArray returns null for bytes it cannot decode, in which case
                        // the drawable wraps no bitmap.
                        Bitmap bm = BitmapFactory.decodeByteArray(imgData, 0,
                                imgData.length);
                        drawable = new BitmapDrawable(getContext()
                                .getResources(), bm);
                    }
                    try {
                        mAppIconsList.add(i, drawable);
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "imgData is null, Adding dummy drawable icon");
                    mAppIconsList.add(i, mContext.getApplicationContext().getResources().getDrawable(R.drawable.galaxy_wearable));
                }

            }
        } else {
            Log.i(TAG, "saveAppsIconsAppList() mAppList is null");
        }

    }

    /**
     * Maps the row to its input method by subtracting all apps, all fonts and both header rows. It
     * then fetches and decodes the icon on every bind, without caching. With no image name or
     * bytes the icon is set to null, so a recycled row does not keep an older image.
     */
    public void setUpIMEList(int position , ViewHolder mView){

        final int i = position ;

        IMESetup setup = null;

        if (mIMElist.size() > 0) {
            setup = mIMElist.get(i - (mAppsSize+mFontSize+(isFontPresent?1:0)+(isIMEPresent?1:0)));
        }

        if (setup != null) {
            Log.i(TAG, "WatchAppsUninstallAdapter ime ok");
            byte[] data;
            String fileName = setup.getImageFileName();
            BitmapDrawable bd = null;

            if (fileName != null) {
                data =  HostManagerInterface.getInstance()
                        .getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), fileName);
                if (data != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0,
                            data.length);
                    bd = new BitmapDrawable(getContext()
                            .getResources(), bm);
                }
            }

            mView.appName.setText(setup.getName());
            mView.downloadAppImage.setVisibility(View.GONE);
            mView.appImage.setImageDrawable(bd);
            mView.mCheckBox.setChecked(setup.isChecked());

        }

    }

    /**
     * Maps the row to its font by subtracting the apps and the single font header; for example,
     * position 5 with 3 apps is font 1. The icon is then loaded the same way as for input-method
     * rows.
     */
    public void setUpFontList(int position, ViewHolder mView){
        final int i = position ;
        FontsSetup setup = null;

        if (mFontList.size() > 0) {
            setup = mFontList.get((i - (mAppsSize + 1) ));
        }

        if (setup != null) {
            Log.i(TAG, "WatchAppsUninstallAdapter font ok");
            byte[] data;
            String fileName = setup.getImageName();
            BitmapDrawable bd = null;

            if (fileName != null) {
                data =  HostManagerInterface.getInstance()
                        .getImageByteArray(HostManagerUtils.getCurrentDeviceID(mContext), fileName);
                if (data != null) {
                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0,
                            data.length);
                    bd = new BitmapDrawable(getContext()
                            .getResources(), bm);
                }
            }

            mView.appName.setText(setup.getName());
            mView.downloadAppImage.setVisibility(View.GONE);
            mView.appImage.setImageDrawable(bd);
            mView.mCheckBox.setChecked(setup.isChecked());
        }
    }

    /**
     * Collects every checked app, font and input method, in that order, into one list tagged with
     * a type code for each kind. It sends the list for the current device, then has the fragment
     * show its loading indicator and refresh its count. mFontList and mIMElist must be non-null,
     * since both are iterated.
     */
    protected void onCreateDialogUninstall() {

        ArrayList<UninstallApp> uninstallAppList = new ArrayList<UninstallApp>();
        // App List
        for (MyAppsSetup item : mAppList) {
            if (item.isChecked()) {
                uninstallAppList.add(new UninstallApp(item.getPackageName(),
                        3));

            }
        }
        // Font List
        for (FontsSetup item : mFontList) {
            if (item.isChecked()) {
                uninstallAppList.add(new UninstallApp(item.getPackageName(),
                        4));
            }
        }
        // IME List
        for (IMESetup item : mIMElist) {
            if (item.isChecked()) {
                uninstallAppList.add(new UninstallApp(item.getPackageName(),
                        6));
            }
        }

        HostManagerInterface.getInstance().uninstallApps(HostManagerUtils.getCurrentDeviceID(mContext), uninstallAppList);
        mWatchAppsUninstallFragment.showloadingIcon();
        mWatchAppsUninstallFragment.updateCountCheck();
    }

    void sendPowerKeyDoubleData(String newPkgName) {

        // Sends the given package name to the current device under the fixed setting key for the
        // power-key double press, then logs it.
        HostManagerInterface.getInstance().setSettingsSetup(HostManagerUtils.getCurrentDeviceID(mContext),"powerkeydoublepressing",newPkgName);
        Log.i(TAG, "sendPowerKeyDoubleData() newPkgName = " + newPkgName
                + " sent");
    }
}
