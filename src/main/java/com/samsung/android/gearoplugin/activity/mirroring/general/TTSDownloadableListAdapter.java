/*
 * Binds the list rows for downloadable TTS voices. Each row shows a name, a gender label, and
 * either a download icon or a progress bar. Tapping a row's icon container sends the voice's code
 * and gender through HostManagerInterface.settingSync and marks the row as downloading in two
 * places: the HMTTSLanguages preference and its status list. Every rebind works out the row's
 * state from that status list and from HMTTSLanguages' downloading map, keyed by getKey. A map
 * value of 100 clears the stored preference, and any other nonzero value marks the row as
 * downloading again.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SeslProgressBar;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.HorizontalProgressBar;
import com.samsung.android.hostmanager.aidl.DownloadableTTS;
import com.samsung.android.hostmanager.aidl.TTSSettings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSDownloadableListAdapter extends ArrayAdapter<DownloadableTTS> {
    private static final String TAG = "TTSDownloadableListAdapter";

    private static final String DOWNLOADING = "downloading";

    /**
     * Holder of the row currently being bound. getView sets it first, and setText, setSubText and
     * setButtonStatus read it, so those helpers are only meaningful inside a getView call.
     */
    private ViewHolder mView;

    private Context mContext;
    private TTSSettings mTTSSettings;
    private HMTTSLanguages mHMTTSLanguages;
    private LayoutInflater mInflater;

    /**
     * getView reads each row by position from ttsSettings' downloadable list, not from object. The
     * list passed to the superclass decides the row count, so both lists are indexed by the same
     * positions.
     */
    public TTSDownloadableListAdapter(Context context, int textViewResourceId,
                                      TTSSettings ttsSettings, ArrayList<DownloadableTTS> object, HMTTSLanguages hmttsLanguages) {
        super(context, textViewResourceId, object);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mTTSSettings = ttsSettings;
        this.mHMTTSLanguages = hmttsLanguages;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The first inflation caches the child views in a holder stored as the view's tag.
        // Recycled rows skip findViewById by reading the tag back.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tts_downloadable_list_item, null);
            mView = new ViewHolder();
            mView.layout = convertView.findViewById(R.id.layout);
            mView.text = convertView.findViewById(R.id.text);
            mView.subText = convertView.findViewById(R.id.subtext);
            mView.imageView = convertView.findViewById(R.id.exit);
            mView.progressBar = convertView.findViewById(R.id.progress);
            mView.exitButtonContainer = convertView.findViewById(R.id.exit_container);
            mView.divider = convertView.findViewById(R.id.setting_divider);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // Final copy for the listener to capture, because mView is replaced by the next getView
        // call before any click happens.
        final ViewHolder holder = mView;
        // The listener is attached on every bind. setButtonStatus runs after this and detaches it
        // again for rows that are downloading.
        mView.exitButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the visuals straight away. The rebind from notifyDataSetChanged then
                // sets the same state from the status list.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                // The payload carries gender as a string: for a voice with code X and gender 1 it
                // is {"code":"X","gender":"1"}. A JSONException only prints a stack trace, and the
                // object built so far is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", mTTSSettings.getDownloadableTTSList().get(position).getCode());
                    jsonObject.put("gender", String.valueOf(mTTSSettings.getDownloadableTTSList().get(position).getGender()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                HostManagerInterface.getInstance().settingSync(93, null, null, jsonObject.toString());
                // To block UI when downloading TTS
                mHMTTSLanguages.setStringToHMPref("tts_setting_mirroring", getKey(position), DOWNLOADING);
                // Updating the status list entry makes the following rebind take the DOWNLOADING
                // branch in setButtonStatus.
                mHMTTSLanguages.getDownloadableStatusList().set(position, DOWNLOADING);
                // Rebinds all rows, so the tapped row loses its click listener and background and
                // cannot start a second request.
                TTSDownloadableListAdapter.this.notifyDataSetChanged();
            }
        });

        setText(position);
        setSubText(position);
        setButtonStatus(position);
        // The bar's progress is set only when setButtonStatus left the bar visible and the
        // downloading map holds a value for this voice. isSupportSeslProgressBar decides which
        // widget class getProgress returns, and the cast must match it.
        if (mView.progressBar.getVisibility() == View.VISIBLE && mHMTTSLanguages.getDownloadingList().containsKey(getKey(position))) {
            if (mView.progressBar.isSupportSeslProgressBar()) {
                ((SeslProgressBar)mView.progressBar.getProgress()).setProgress(mHMTTSLanguages.getDownloadingList().get(getKey(position)));
            } else {
                ((ProgressBar)mView.progressBar.getProgress()).setProgress(mHMTTSLanguages.getDownloadingList().get(getKey(position)));
            }
        }

        // Hides the divider on the last row. A single-item list is also covered by the second
        // test, since position 0 is then the last row.
        if (mTTSSettings.getDownloadableTTSList().size() == 1 || position == mTTSSettings.getDownloadableTTSList().size() - 1) {
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private void setText(int position) {
        mView.text.setText(mTTSSettings.getDownloadableTTSList().get(position).getName());
    }

    private void setSubText(int position) {
        // Gender 1 shows the male label; any other value shows the female label.
        mView.subText.setText(mTTSSettings.getDownloadableTTSList().get(position).getGender() == 1 ? R.string.tts_languages_gender_male : R.string.tts_languages_gender_female);
    }

    /**
     * Runs in two passes: the status list sets the base state, then the downloading map can
     * override it.
     */
    private void setButtonStatus(int position) {
        // When the status list is null or shorter than position, this pass is skipped. The row
        // then keeps whatever visibility the recycled view last had.
        if (mHMTTSLanguages.getDownloadableStatusList() != null && mHMTTSLanguages.getDownloadableStatusList().size() > position) {
            switch (mHMTTSLanguages.getDownloadableStatusList().get(position)) {
                case DOWNLOADING:
                    mView.progressBar.setVisibility(View.VISIBLE);
                    mView.imageView.setVisibility(View.GONE);
                    // Removing the listener and the ripple background makes the container inert
                    // while the download runs.
                    mView.exitButtonContainer.setOnClickListener(null);
                    mView.exitButtonContainer.setBackground(null);
                    break;
                default:
                    mView.progressBar.setVisibility(View.GONE);
                    mView.imageView.setVisibility(View.VISIBLE);
                    mView.imageView.setImageResource(R.drawable.ic_download);
                    break;
            }
        }

        // Map value 100 clears the stored status and hides the icon. Values from 1 to 99 store the
        // downloading status again and show the bar. A value of 0 leaves the first pass's result
        // as it is.
        if (mHMTTSLanguages.getDownloadingList().containsKey(getKey(position))) {
            if (mHMTTSLanguages.getDownloadingList().get(getKey(position)) == 100) {
                mHMTTSLanguages.removeValueToHMPref("tts_setting_mirroring", getKey(position));
                mView.imageView.setVisibility(View.GONE);
            } else if (mHMTTSLanguages.getDownloadingList().get(getKey(position)) != 0) {
                mHMTTSLanguages.setStringToHMPref("tts_setting_mirroring", getKey(position), DOWNLOADING);
                mView.progressBar.setVisibility(View.VISIBLE);
                mView.exitButtonContainer.setOnClickListener(null);
                mView.imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the key used both in the preference and in the downloading map. Code X with gender 1
     * gives "X_male_status"; any other gender gives "X_female_status".
     */
    private String getKey(int position) {
        return mTTSSettings.getDownloadableTTSList().get(position).getCode() + "_" + (mTTSSettings.getDownloadableTTSList().get(position).getGender() == 1 ? "male" : "female") + "_status";
    }

    public static class ViewHolder {
        public LinearLayout layout;
        public HorizontalProgressBar progressBar;
        public TextView text;
        public TextView subText;
        public ImageView imageView;
        public View divider;
        public FrameLayout exitButtonContainer;
    }
}
