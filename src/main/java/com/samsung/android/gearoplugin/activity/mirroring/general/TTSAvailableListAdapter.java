/*
 * Draws each installed voice as a row with a radio button, name, gender label, update link and
 * progress bar. Download state comes from two structures owned by the fragment: the status list,
 * index-aligned with the voices, and the progress map, keyed by the string built in getKey.
 * Tapping a row selects that voice locally and sends its index to the host manager. Tapping the
 * update link marks the voice as downloading, saves that status and sends the voice's code and
 * gender. Completion is detected during binding, where a stored 100 clears the saved status and
 * requests a full sync.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SeslProgressBar;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.HorizontalProgressBar;
import com.samsung.android.hostmanager.aidl.AvailableTTS;
import com.samsung.android.hostmanager.aidl.TTSSettings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSAvailableListAdapter extends ArrayAdapter<AvailableTTS> {
    private static final String TAG = TTSAvailableListAdapter.class.getSimpleName();
    /** Data **/
    private TTSSettings mTTSSettings;
    private HMTTSLanguages mHMTTSLanguages;
    private static final String DOWNLOADING = "downloading";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Holder of the row being bound; the set* helpers write through it, so they are valid only
     * inside getView after it is assigned.
     */
    private TTSAvailableListAdapter.ViewHolder mView;


    public TTSAvailableListAdapter(Context context, int textViewResourceId, TTSSettings aTTSSettings,
                                   ArrayList<AvailableTTS> availableTTS, HMTTSLanguages aHMTTSLanguages) {
        super(context, textViewResourceId, availableTTS);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTTSSettings = aTTSSettings;
        mHMTTSLanguages = aHMTTSLanguages;
    }

    /**
     * Inflates a row and its holder only when no recycled view is given; otherwise reuses the
     * holder kept in the view's tag. Listeners are reattached on every bind because a recycled
     * view can show a different position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.tts_available_list_item, null);
            mView = new TTSAvailableListAdapter.ViewHolder();
            mView.layout = (LinearLayout) view.findViewById(R.id.layout);
            mView.button = (RadioButton) view.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) view.findViewById(R.id.text);
            mView.subText = (TextView) view.findViewById(R.id.subtext);
            mView.progressBar = (HorizontalProgressBar) view.findViewById(R.id.progress);
            mView.updateText = (TextView) view.findViewById(R.id.update_text);
            mView.divider = view.findViewById(R.id.setting_divider);
            view.setTag(mView);
        } else {
            mView = (TTSAvailableListAdapter.ViewHolder) view.getTag();
        }
        // Final local so the click listener changes this row's widgets even after mView has moved
        // on to another row.
        final TTSAvailableListAdapter.ViewHolder holder = mView;
        mView.updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "updateText click");
                //initialize progressbar status
                mHMTTSLanguages.setStringToHMPref("tts_setting_mirroring", getKey(position), DOWNLOADING);
                // The cached status is switched as well, so the next bind keeps the progress bar
                // visible before any progress message arrives.
                mHMTTSLanguages.getAvailableStatusList().set(position, "downloading");
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.updateText.setVisibility(View.GONE);

                JSONObject jObject = new JSONObject();
                try {
                    jObject.put("code", mTTSSettings.getAvailableTTSList()
                            .get(position).getCode());
                    jObject.put("gender", String.valueOf(mTTSSettings.getAvailableTTSList()
                            .get(position).getGender()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Code and gender are sent as strings, the same fields onProgressUpdate reads back
                // from progress messages.
                HostManagerInterface.getInstance().settingSync(
                        94, null, null, jObject.toString());

                notifyDataSetChanged();
            }
        });
        mView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "layout click");
                dataRefresh(position);
                notifyDataSetChanged();
            }
        });
        // setButtonStatus runs before the progress block below, which reads the visibility it
        // sets.
        setCheckButton(position);
        setText(position);
        setSubText(position);
        setButtonStatus(position);

        // Only a visible bar with a progress entry gets a value; the holder's widget wraps either
        // a SeslProgressBar or a plain ProgressBar, hence the cast chosen by type.
        if (mView.progressBar.getVisibility() == View.VISIBLE
                && mHMTTSLanguages.getDownloadingList().containsKey(getKey(position))) {
            if (mView.progressBar.isSupportSeslProgressBar()) {
                ((SeslProgressBar) mView.progressBar.getProgress()).
                        setProgress(mHMTTSLanguages.getDownloadingList().get(getKey(position)));
            } else {
                ((ProgressBar) mView.progressBar.getProgress()).
                        setProgress(mHMTTSLanguages.getDownloadingList().get(getKey(position)));
            }

            if (mHMTTSLanguages.getDownloadingList().containsKey(getKey(position))) {
                if (mView.progressBar.isSupportSeslProgressBar()) {
                    ((SeslProgressBar) mView.progressBar.getProgress()).
                            setProgress(mHMTTSLanguages.getDownloadingList().get(getKey(position)));
                } else {
                    ((ProgressBar) mView.progressBar.getProgress()).
                            setProgress(mHMTTSLanguages.getDownloadingList().get(getKey(position)));
                }
            }
        }

        // The row's accessibility description joins the voice name with the selected or
        // not-selected phrase.
        StringBuilder sb = new StringBuilder();
        if (mView.button.isChecked()) {
            mView.button
                    .setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts));
        } else {
            mView.button
                    .setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts));
        }
        sb.append(mView.text.getText()).append(mView.button.getContentDescription());
        mView.layout.setContentDescription(sb.toString());

        // The last row gets no divider; a single-row list is covered by the same test.
        if(mTTSSettings.getAvailableTTSList().size() == 1 || position == mTTSSettings.getAvailableTTSList().size() - 1) {
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.divider.setVisibility(View.VISIBLE);
        }
        
        return view;
    }

    /**
     * Sets the local selection first so the redraw that follows shows the new radio state, then
     * sends the index as the index attribute of availableTTS within ttsSettings.
     */
    private void dataRefresh(int position){
        mTTSSettings.setSelectedIndex(position);

        HostManagerInterface.getInstance()
                .settingSyncWithAttribute(92,
                        "availableTTS", "ttsSettings", "index", String.valueOf(position));
    }

    private void setText(int position) {
        mView.text.setText(
            mTTSSettings.getAvailableTTSList().get(position).getName());
    }

    private void setSubText(int position){
        mView.subText.setText(mTTSSettings.getAvailableTTSList()
                .get(position).getGender() == 1 ? R.string.tts_languages_gender_male : R.string.tts_languages_gender_female);
    }

    /**
     * Single choice: only the row whose position equals the selected index is checked.
     */
    private void setCheckButton(int position) {
        if (position == mTTSSettings.getSelectedIndex()) {
            mView.button.setChecked(true);
        } else {
            mView.button.setChecked(false);
        }
    }

    /**
     * Two passes. First the cached status decides visibility: downloading shows the bar for
     * updatable voices, and anything else shows the update link only when updatable. Then the
     * progress map overrides it: 100 hides both, removes the saved status and requests a full
     * sync; any other non-zero value saves downloading again and shows the bar; 0 leaves the first
     * pass's result.
     */
    private void setButtonStatus(int position) {

        // The size check skips the first pass for positions beyond the cached status list.
        if (mHMTTSLanguages.getAvailableStatusList() != null && mHMTTSLanguages.getAvailableStatusList().size() > position) {
            switch (mHMTTSLanguages.getAvailableStatusList().get(position)) {
                case "downloading":
                    if(mTTSSettings.getAvailableTTSList().get(position).isUpdateable()) {
                        mView.progressBar.setVisibility(View.VISIBLE);
                        mView.updateText.setVisibility(View.GONE);
                    }
                    break;
                default:
                    mView.progressBar.setVisibility(View.GONE);
                    mView.updateText.setVisibility(mTTSSettings.getAvailableTTSList()
                            .get(position).isUpdateable() ? View.VISIBLE : View.GONE);
                    break;
            }
        }

        if (mHMTTSLanguages.getDownloadingList().containsKey(getKey(position))) {
            if (mHMTTSLanguages.getDownloadingList().get(getKey(position)) == 100) {
                mHMTTSLanguages.removeValueToHMPref("tts_setting_mirroring", getKey(position));
                mView.progressBar.setVisibility(View.GONE);
                mView.updateText.setVisibility(View.GONE);
                //add full sync
                HostManagerInterface.getInstance().settingSync(
                        95, null, null, "fullsync");
            } else if (mHMTTSLanguages.getDownloadingList().get(getKey(position)) != 0) {
                mHMTTSLanguages.setStringToHMPref("tts_setting_mirroring", getKey(position), DOWNLOADING);
                mView.progressBar.setVisibility(View.VISIBLE);
                mView.updateText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must match the key format in HMTTSLanguages, or this row finds neither its progress nor its
     * saved status; code ab with gender 1 gives ab_male_status.
     */
    private String getKey(int position) {
        return mTTSSettings.getAvailableTTSList().get(position).getCode()
                + "_" + (mTTSSettings.getAvailableTTSList().get(position).getGender() == 1 ? "male" : "female")
                + "_" + "status";
    }

    /**
     * Replaces the settings used for names, keys and selection; the item list given to the
     * constructor is left unchanged.
     */
    public void setTTSSettings(TTSSettings data) {
        mTTSSettings = data;
    }

    /**
     * Widget references cached per row view through its tag, so a recycled row skips the
     * findViewById lookups.
     */
    public static class ViewHolder {
        public LinearLayout layout;
        public RadioButton button;
        public TextView text;
        public HorizontalProgressBar progressBar;
        public TextView updateText;
        public TextView subText;
        public View divider;
    }
}
