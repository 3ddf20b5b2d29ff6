/*
 * Shows a grid of watch background images and tells the wearable which one is chosen, identifying
 * it only by its grid position. onStart picks the image source: PNG files from a per-device
 * settings folder when the wearable reports a resource feature, otherwise drawables packaged with
 * the app, with a legacy set for a fixed list of Bluetooth names. Tapping a tile syncs the
 * position as a string, stores it in the cached DisplaySetting and redraws, so getView highlights
 * the tile whose index equals the stored style. updateSettingValue refreshes that cached setting,
 * asks for a full sync when there is none, and only then calls updateUI.
 */
package com.samsung.android.gearoplugin.activity.mirroring.displaysetting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.DisplaySetting;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class HMBackgroundStyleFragment extends DisplayFragment {
    private static final String TAG = HMBackgroundStyleFragment.class.getSimpleName();
    private GridView mGridView;
    private HMBackgroundStyleAdapter mHMBackgroundStyleAdapter;
    /**
     * Null until updateSettingValue fetches it; both click handlers write the chosen position into
     * it, and getView reads it back to decide which tile is highlighted.
     */
    private DisplaySetting mDisplaySetting = null;
    /**
     * Drawables used when isSupportedLegacyImage is true; their order fixes the grid positions 0
     * to 7.
     */
    private int[] ImageResource = {
            R.drawable.wallpaper_01,
            R.drawable.wallpaper_02,
            R.drawable.wallpaper_03,
            R.drawable.wallpaper_04,
            R.drawable.wallpaper_05,
            R.drawable.wallpaper_06,
            R.drawable.wallpaper_07,
            R.drawable.wallpaper_08,
    };

    /**
     * Drawable names resolved at runtime by getImageResources; array order becomes grid order.
     */
    private String[] newImageResource = {
            "pop_wallpaper_01",
            "pop_wallpaper_02",
            "pop_wallpaper_03",
            "pop_wallpaper_04",
            "pop_wallpaper_05",
            "pop_wallpaper_06",
            "pop_wallpaper_07",
            "pop_wallpaper_08",
            "pop_wallpaper_09",
            "pop_wallpaper_10",
            "pop_wallpaper_11"
    };

    /**
     * Accessibility labels indexed by grid position; positions past its eleven entries fall back
     * to the 1-based position, so position 11 is announced as 12.
     */
    private int [] backgroundNameList = new int [] {
        R.string.watch_wallpaper_01,
        R.string.watch_wallpaper_02,
        R.string.watch_wallpaper_03,
        R.string.watch_wallpaper_04,
        R.string.watch_wallpaper_05,
        R.string.watch_wallpaper_06,
        R.string.watch_wallpaper_07,
        R.string.watch_wallpaper_08,
        R.string.watch_wallpaper_09,
        R.string.watch_wallpaper_10,
        R.string.watch_wallpaper_11,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.background_style, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Looked up through the activity rather than getView(), so this relies on the fragment's
        // layout already being attached when onStart runs.
        mGridView = getActivity().findViewById(R.id.background_style_gridview);

        // Devices reporting this feature supply their wallpapers as files; all others use images
        // packaged with the app.
        if (Utilities.isSupportFeatureWearable(HostManagerUtils.getCurrentDeviceID(getActivity()),
                "support.setting.resource.ft")) {
            // getImageFilePath can return null, in which case the adapter reports zero items and
            // the grid stays empty.
            mHMBackgroundStyleAdapter = new HMBackgroundStyleAdapter(getActivity(),R.layout.background_style_item, getImageFilePath());
        } else {
            mHMBackgroundStyleAdapter = new HMBackgroundStyleAdapter(getActivity(),R.layout.background_style_item, isSupportedLegacyImage(getActivity())  ? ImageResource : getImageResources(newImageResource));
        }
        mGridView.setAdapter(mHMBackgroundStyleAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position, as a string, is the style value both sent and stored; getView
                // later compares that same index to choose the highlighted tile.
                HostManagerInterface.getInstance().settingSync(11,
                        "backgroundStyle",
                        "displaySetting", String.valueOf(position));
                mDisplaySetting.setBackgroundStyle(String.valueOf(position));
                mHMBackgroundStyleAdapter.notifyDataSetChanged();
            }
        });

        // The screen id given to setUpButtonListener matches the one used for the analytics event
        // in the adapter's click handler.
        initActionBar(getString(R.string.background_style_title));
        setUpButtonListener("225");
        addSettingHandler("display");
    }

    /**
     * Exact, case-sensitive match of the connected device's Bluetooth name against five fixed
     * names; any other name, null included, gives false.
     */
    private boolean isSupportedLegacyImage(final Context context) {
        final String deviceName = HostManagerUtils.getBTName(context);
        boolean result = "Gear S2".equals(deviceName) || "Gear C".equals(deviceName) ||
                "Gear S3".equals(deviceName) || "Gear S4".equals(deviceName) ||
                "Galaxy Watch".equals(deviceName);

        Log.d(TAG, "isSupportedLegacyImage() - result : " + result);

        return result;

    }


    @Override
    protected void updateSettingValue() {
        // When no setting exists yet, a full sync is requested and the method returns, so updateUI
        // only runs with a non-null setting and an attached activity.
        mDisplaySetting = HostManagerInterface.getInstance().getDisplaySetting();
        if (mDisplaySetting == null || getActivity() == null) {
            if(mDisplaySetting == null){
                /* No display setting available yet, so request a full setting sync */
                HostManagerInterface.getInstance().settingSync(15,
                    null, null, "fullsync");
            }
            return;
        }
        updateUI();
    }

    @Override
    protected void updateUI() {
        android.util.Log.d(TAG, "updateUI()");
        if (null != mDisplaySetting.getBackgroundStyle() ) {
            // The stored style is a decimal grid position; setSelection scrolls to it and the
            // redraw moves the highlight.
            mGridView.setSelection(Integer.parseInt(mDisplaySetting.getBackgroundStyle()));
            mHMBackgroundStyleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves tiles from either drawable ids (img) or file paths (path), set by whichever
     * constructor is used; getCount and getView check img first.
     */
    class HMBackgroundStyleAdapter extends BaseAdapter {

        Context mContext;
        LayoutInflater inf;
        int layout;
        int[] img;
        String []path;
        ViewHolder mView;

        public HMBackgroundStyleAdapter(Context context, int layout, final int[] ImageResource) {
            mContext = context;
            this.layout = layout;
            this.img = ImageResource;
            inf = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        public HMBackgroundStyleAdapter(Context context, int layout, final String[] imagePath){
            mContext = context;
            this.layout = layout;
            this.path = imagePath;
            inf = (LayoutInflater) mContext.
                    getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // With neither array set, for example when the settings folder is missing, the count
            // is 0.
            if(img != null) return img.length;
            else return path != null ? path.length : 0;
        }

        @Override
        public Object getItem(int position) {
            return img[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public class ViewHolder {
            public FrameLayout layout;
            public ImageView image;
            public RelativeLayout container;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Held as a final local so the click listener created below reports this tile's
            // position.
            final int pos = position;
            // Rows are recycled: a new row is inflated and its child views cached in a ViewHolder
            // tag, while a recycled row reuses that tag instead of searching again.
            if (convertView == null) {
                convertView = inf.inflate(R.layout.background_style_item, null);
                mView = new ViewHolder();
                mView.layout = convertView
                        .findViewById(R.id.background_style_item_layout);
                mView.container = convertView
                        .findViewById(R.id.background_style_container);
                mView.image = convertView
                        .findViewById(R.id.background_style_image);
                convertView.setTag(mView);
            } else {
                mView = (ViewHolder) convertView.getTag();
            }

            // File images are decoded from disk on every bind, since nothing here caches the
            // bitmaps.
            if(img != null) mView.image.setBackgroundResource(img[position]);
            else mView.image.setImageBitmap(BitmapFactory.decodeFile(path[position]));
            // A new listener is set on each bind so a recycled row reports its current position,
            // not the one it was first created for.
            mView.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same sync as the grid's item listener, but this path null-checks the cached
                    // setting and also logs an analytics event with the 1-based position.
                    HostManagerInterface.getInstance().settingSync(11,
                        "backgroundStyle", "displaySetting", String.valueOf(pos));
                    if (mDisplaySetting != null) {
                        mDisplaySetting.setBackgroundStyle(String.valueOf(pos));
                    }
                    SALogUtil.insertSALog("225", 2154L,
                            "Background style_Detail", String.valueOf(pos + 1));
                    HMBackgroundStyleAdapter.this.notifyDataSetChanged();
                }
            });
            // A tile is selected when its position equals the parsed stored style; for example,
            // style "3" highlights the fourth tile and its description ends with the selected
            // phrase, while every other tile gets a transparent frame and the not-selected phrase.
            if (mDisplaySetting != null && mDisplaySetting.getBackgroundStyle() != null
                    && pos == Integer.parseInt(mDisplaySetting.getBackgroundStyle())) {
                    mView.container.setBackgroundResource(R.drawable.background_style_selected_shape);
                    String description = (pos<backgroundNameList.length? getString(backgroundNameList[pos]):String.valueOf(
                        pos + 1)) + "\n" +
                            mContext.getString(R.string.accs_opt_selected_tts);
                        mView.layout.setContentDescription(description);
               } else {
                    mView.container.setBackgroundResource(R.color.transparent);
                    String description = (pos<backgroundNameList.length? getString(backgroundNameList[pos]):String.valueOf(
                        pos + 1)) + "\n" +
                            mContext.getString(R.string.accs_opt_not_selected_tts);
                    mView.layout.setContentDescription(description);
            }
            return convertView;
        }

        /**
         * Returns a new bitmap with brightness added to the red, green and blue channels and alpha
         * unchanged; with brightness 20, a channel of 100 becomes 120, and the color matrix filter
         * clamps results to 0..255.
         */
        public Bitmap changeBitmapContrastBrightness(Bitmap bmp, float brightness) {
            ColorMatrix cm = new ColorMatrix();
            cm.set(new float[]{
                    1f, 0, 0, 0, brightness,
                    0, 1f, 0, 0, brightness,
                    0, 0, 1f, 0, brightness,
                    0, 0, 0, 1f, 0
            });
            Bitmap ret = Bitmap.createBitmap(bmp.getWidth(), bmp.getHeight(), bmp.getConfig());

            Canvas canvas = new Canvas(ret);

            Paint paint = new Paint();
            paint.setColorFilter(new ColorMatrixColorFilter(cm));

            canvas.drawBitmap(bmp, 0, 0, paint);

            return ret;
        }
    }

    /**
     * Each name is resolved in the app package, so output positions line up with the input; a name
     * with no matching drawable gives 0.
     */
    private int[] getImageResources(final String[] ImageResource) {
        int[] ImageResources = new int[ImageResource.length];
        for (int i = 0; i < ImageResource.length; i++)
            ImageResources[i] = getResources().getIdentifier(ImageResource[i], "drawable", getActivity().getPackageName());
        return ImageResources;
    }

    /**
     * Builds the path from the encryption context's files directory, the address path, the device
     * type and "settings", then collects the PNG files found there.
     */
    private String[] getImageFilePath(){
        String deviceID = HostManagerUtils.getCurrentDeviceID(getActivity());
        String deviceType = HostManagerUtils.getDeviceType(deviceID);
        Context context = FileEncryptionUtils
                .getEncryptionContext(getActivity());
        StringBuffer filePath = new StringBuffer(context.getFilesDir().getAbsolutePath());
        filePath.append(File.separator);
        filePath.append(HostManagerUtils.getAddressPath(getActivity(), true));
        filePath.append(deviceType);
        filePath.append(File.separator);
        filePath.append("settings");
        String imageFilePath = filePath.toString() + File.separator;
        File file = new File(imageFilePath);
        // A missing folder yields null rather than an empty array, which the adapter counts as
        // zero tiles.
        if(!file.isDirectory()) return null;
        File []fileArray = file.listFiles();
        ArrayList<String> filePathArray = new ArrayList<String>();
        for(File f : fileArray){
            if(f.isFile()){
                String name = f.getName();
                // contains rather than endsWith, so any file name with ".png" anywhere in it is
                // accepted.
                if(name.contains(".png")){
                    android.util.Log.d(TAG,f.getAbsolutePath());
                    filePathArray.add(f.getAbsolutePath());
                }
            }
        }
        // Sorting the full paths fixes the grid order, so position N is the Nth path in sorted
        // order, and that index is what gets synced to the wearable.
        Collections.sort(filePathArray);
        return filePathArray.toArray(new String[filePathArray.size()]);
    }


}
