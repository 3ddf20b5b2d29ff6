/*
 * A screen that shows and edits six watch volume levels (ringtone, accessibility, media,
 * notifications, system and the mBixbySeekBar row), each with a seek bar, icon and optional mute
 * splash. onStart wires the views and hands refresh to SoundFragment, and updateSettingValue later
 * pulls a SoundSetting snapshot and redraws rows through setMenuVisibility and updateUI. updateUI
 * sets progress and icons, then dims or enables rows from the sound mode and from phone or watch
 * do-not-disturb state through the update*Status helpers. Releasing a seek bar sends its new level
 * through HostManagerInterface.settingSync and logs an event, and onStop sends a closing sync.
 */
package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SeslSeekBar;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.UIUtils;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.SoundSetting;
import com.samsung.android.hostmanager.constant.SettingConstant;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

public class HMVolumeFragment extends SoundFragment implements SeslSeekBar.OnSeekBarChangeListener {
    private static final String TAG = HMVolumeFragment.class.getSimpleName();
    /**
     * Latest SoundSetting snapshot from HostManagerInterface, reloaded in onStart and
     * updateSettingValue; every drawing method reads levels from it as decimal strings, and a null
     * getter means that row is hidden.
     */
    private SoundSetting mSoundSetting;
    private SeslSeekBar mRingtoneSeekBar = null;
    private SeslSeekBar mAccessibilitySeekBar = null;
    private SeslSeekBar mMediaSeekBar = null;
    private SeslSeekBar mNotificationsSeekBar = null;
    private SeslSeekBar mSystemSeekBar = null;
    private SeslSeekBar mBixbySeekBar = null;
    private LinearLayout mMediaContainer = null;
    private ImageView mMediaMuteSplash = null;
    private ImageView mSystemMuteSplash = null;
    /**
     * Mute splash shown over the notification icon when its level is 0.
     */
    private ImageView mNotifcationSplash = null;
    /**
     * Event id for the last released seek bar, set only in onStopTrackingTouch; -1 until a known
     * bar is released.
     */
    private long mEventId = -1;
    /**
     * Watch id used for the DND preference and the feature check; set in onStart.
     */
    private String mDeviceId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached here (false) so the fragment host adds the view; onStart later finds child
        // views through the activity, which works only after that attach.
        return inflater.inflate(R.layout.sound_volume, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first snapshot is taken here and reloaded in updateSettingValue, so a level that
        // changes later only shows after that hook runs.
        mSoundSetting = HostManagerInterface.getInstance().getSoundSetting();
        mRingtoneSeekBar = getActivity().findViewById(R.id.ringtone_seekbar);
        mAccessibilitySeekBar = getActivity().findViewById(R.id.accessibility_seekbar);
        mMediaSeekBar = getActivity().findViewById(R.id.media_seekbar);
        mNotificationsSeekBar = getActivity().findViewById(R.id.notifications_seekbar);
        mSystemSeekBar = getActivity().findViewById(R.id.system_seekbar);
        mBixbySeekBar = getActivity().findViewById(R.id.bixby_seekbar);
        mMediaContainer = getActivity().findViewById(R.id.media_note_icon_container);
        mMediaMuteSplash = getActivity().findViewById(R.id.media_mute_drawable);
        mSystemMuteSplash = getActivity().findViewById(R.id.system_mute_drawable);
        mNotifcationSplash = getActivity().findViewById(R.id.notification_mute_drawable);

        // One listener serves all six bars; the callbacks tell them apart by view id.
        mRingtoneSeekBar.setOnSeekBarChangeListener(this);
        mAccessibilitySeekBar.setOnSeekBarChangeListener(this);
        mMediaSeekBar.setOnSeekBarChangeListener(this);
        mBixbySeekBar.setOnSeekBarChangeListener(this);
        mNotificationsSeekBar.setOnSeekBarChangeListener(this);
        mSystemSeekBar.setOnSeekBarChangeListener(this);
        mRingtoneSeekBar.setSeamless(true);
        mAccessibilitySeekBar.setSeamless(true);
        mMediaSeekBar.setSeamless(true);
        mBixbySeekBar.setSeamless(true);
        mNotificationsSeekBar.setSeamless(true);
        mSystemSeekBar.setSeamless(true);
        // Needed before updateUI, which reads the DND preference and feature flag for this id.
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());

        // These inherited calls come last so every view field above is set before any refresh can
        // reach updateUI.
        initActionBar(getString(R.string.volume));
        setUpButtonListener("216");
        addSettingHandler("sound");
    }

    @Override
    protected void updateSettingValue() {
        // The snapshot is reloaded and assigned in the condition; drawing also needs an attached
        // activity because every view lookup goes through getActivity().
        if ((mSoundSetting = HostManagerInterface.getInstance().getSoundSetting()) != null && getActivity() != null) {
            setMenuVisibility();
            updateUI();
        } else if (mSoundSetting == null) {
            // With no snapshot yet, asks the host for a full sync instead of drawing; if a
            // snapshot exists but the activity is gone, nothing happens.
            HostManagerInterface.getInstance().settingSync(6, null, null, "fullsync");
        }
    }

    /**
     * Each pair of label and container is hidden when its SoundSetting getter returns null and
     * shown otherwise, so a row lacking data disappears entirely rather than showing a zero bar.
     */
    private void setMenuVisibility() {
        getActivity().findViewById(R.id.ringtone_text)
                .setVisibility(mSoundSetting.getRingtone() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.ringtone_layout_container)
                .setVisibility(mSoundSetting.getRingtone() == null ? View.GONE : View.VISIBLE);

        getActivity().findViewById(R.id.accessibility_text)
                .setVisibility(mSoundSetting.getAccessibility() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.accessibility_layout_container)
                .setVisibility(mSoundSetting.getAccessibility() == null ? View.GONE : View.VISIBLE);

        getActivity().findViewById(R.id.media_text)
                .setVisibility(mSoundSetting.getMedia() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.media_layout_container)
                .setVisibility(mSoundSetting.getMedia() == null ? View.GONE : View.VISIBLE);

        getActivity().findViewById(R.id.notifications_text)
                .setVisibility(mSoundSetting.getNotification() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.notifications_layout_container)
                .setVisibility(mSoundSetting.getNotification() == null ? View.GONE : View.VISIBLE);

        getActivity().findViewById(R.id.system_text)
                .setVisibility(mSoundSetting.getSystem() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.system_layout_container)
                .setVisibility(mSoundSetting.getSystem() == null ? View.GONE : View.VISIBLE);

        getActivity().findViewById(R.id.bixby_text)
                .setVisibility(mSoundSetting.getBixbyVoice() == null ? View.GONE : View.VISIBLE);
        getActivity().findViewById(R.id.bixby_layout_container)
                .setVisibility(mSoundSetting.getBixbyVoice() == null ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void updateUI() {
        Log.d(TAG, "updateUI()");
        // True only when a sound mode is present and equals SettingConstant.SOUNDMODE[0]; any
        // other or missing mode counts as false.
        boolean isSoundMode = mSoundSetting.getSoundMode() != null
                && mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0]);
        Log.d(TAG, "isSoundMode : " + isSoundMode);
        // In dark mode all six row icons get the same tint before their images are chosen below.
        if (UIUtils.isDarkMode(getActivity())) {
            int color = getActivity().getResources().getColor(R.color.volume_icon_color);
            ((ImageView) getActivity().findViewById(R.id.ringtone_layout_icon)).setColorFilter(color);
            ((ImageView) getActivity().findViewById(R.id.accessibility_layout_icon)).setColorFilter(color);
            ((ImageView) getActivity().findViewById(R.id.media_layout_icon)).setColorFilter(color);
            ((ImageView) getActivity().findViewById(R.id.notifications_layout_icon)).setColorFilter(color);
            ((ImageView) getActivity().findViewById(R.id.system_layout_icon)).setColorFilter(color);
            ((ImageView) getActivity().findViewById(R.id.bixby_layout_icon)).setColorFilter(color);
        }
        // Each row below is filled only when its value is non-null, matching the rows
        // setMenuVisibility left visible.
        if (mSoundSetting.getRingtone() != null) {
            int progress = Integer.parseInt(mSoundSetting.getRingtone());
            // Outside SOUNDMODE[0] the ringtone bar shows 0, so the vibration icon appears even if
            // a stored level exists; for example a stored "7" with another mode draws 0.
            mRingtoneSeekBar.setProgress(isSoundMode ? progress : 0);
            // Reads back the bar rather than the parsed value, so the icon follows what is
            // actually drawn after the mode override.
            if (mRingtoneSeekBar.getProgress() == 0) {
                ((ImageView) getActivity().findViewById(R.id.ringtone_layout_icon))
                        .setImageResource(R.drawable.feature_sound_mode_vibration);
            } else {
                ((ImageView) getActivity().findViewById(R.id.ringtone_layout_icon))
                        .setImageResource(R.drawable.feature_sound_mode_sound);
            }
            // The logged value is the drawn progress, so it is 0 whenever the mode override
            // applied.
            SALogUtil.registerPrefDetailSALog(getActivity(), "2132",
                    mRingtoneSeekBar.getProgress());
        }
        if (mSoundSetting.getAccessibility() != null) {
            int progress = Integer.parseInt(mSoundSetting.getAccessibility());
            // Accessibility is not gated by the sound mode, unlike ringtone, notification and
            // system.
            mAccessibilitySeekBar.setProgress(progress);
            ((ImageView) getActivity().findViewById(R.id.accessibility_layout_icon))
                    .setImageResource(R.drawable.ic_accessibility);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2133",
                    mAccessibilitySeekBar.getProgress());
        }
        if (mSoundSetting.getMedia() != null) {
            int progress = Integer.parseInt(mSoundSetting.getMedia());
            mMediaSeekBar.setProgress(progress);
            // At 0 the mute icon and splash replace the note-and-waves container; above 0 the
            // container shows a level-based picture from setMediaIconImage.
            if (mMediaSeekBar.getProgress() == 0) {
                getActivity().findViewById(R.id.media_layout_icon).setVisibility(View.VISIBLE);
                mMediaContainer.setVisibility(View.GONE);
                ((ImageView) getActivity().findViewById(R.id.media_layout_icon))
                        .setImageResource(R.drawable.ic_media_mute);
                mMediaMuteSplash.setVisibility(View.VISIBLE);
            } else {
                mMediaMuteSplash.setVisibility(View.GONE);
                getActivity().findViewById(R.id.media_layout_icon).setVisibility(View.GONE);
                setMediaIconImage(progress);
            }
            SALogUtil.registerPrefDetailSALog(getActivity(), "2134",
                    mMediaSeekBar.getProgress());
        }
        if (mSoundSetting.getNotification() != null) {
            int progress = Integer.parseInt(mSoundSetting.getNotification());
            // Same mode override as the ringtone: outside SOUNDMODE[0] the notification bar reads
            // 0 and its mute splash appears.
            mNotificationsSeekBar.setProgress(isSoundMode ? progress : 0);
            if (mNotificationsSeekBar.getProgress() == 0) {
                mNotifcationSplash.setVisibility(View.VISIBLE);
            } else {
                mNotifcationSplash.setVisibility(View.GONE);
            }
            ((ImageView) getActivity().findViewById(R.id.notifications_layout_icon))
                    .setImageResource(R.drawable.ic_noti);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2135",
                    mNotificationsSeekBar.getProgress());
        }
        if (mSoundSetting.getSystem() != null) {
            int progress = Integer.parseInt(mSoundSetting.getSystem());
            // Same mode override; a zero result shows the system mute splash directly, without
            // animation.
            mSystemSeekBar.setProgress(isSoundMode ? progress : 0);
            if (mSystemSeekBar.getProgress() == 0) {
                mSystemMuteSplash.setVisibility(View.VISIBLE);
            } else {
                mSystemMuteSplash.setVisibility(View.GONE);
            }
            ((ImageView) getActivity().findViewById(R.id.system_layout_icon)).setImageResource(R.drawable.ic_system);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2136",
                    mSystemSeekBar.getProgress());
        }
        if (mSoundSetting.getBixbyVoice() != null) {
            int progress = Integer.parseInt(mSoundSetting.getBixbyVoice());
            mBixbySeekBar.setProgress(progress);
            ((ImageView) getActivity().findViewById(R.id.bixby_layout_icon)).setImageResource(R.drawable.ic_bixby);
            SALogUtil.registerPrefDetailSALog(getActivity(), "2137",
                    mBixbySeekBar.getProgress());
        }
        // First pass of enabling: system and notification rows are dimmed and zeroed unless the
        // mode is SOUNDMODE[0]; the DND branches below may override this.
        if (mSoundSetting.getSoundMode() != null
                && !mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
            updateSystemStatus(false);
            updateNotificationStatus(false);
        } else {
            updateSystemStatus(true);
            updateNotificationStatus(true);
        }
        // Each bar's accessibility description copies its row label so screen readers announce
        // which volume it controls.
        mRingtoneSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.ringtone_text)).getText());
        mAccessibilitySeekBar.setContentDescription(((TextView) getActivity()
                .findViewById(R.id.accessibility_text)).getText());
        mNotificationsSeekBar.setContentDescription(((TextView) getActivity()
                .findViewById(R.id.notifications_text)).getText());
        mMediaSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.media_text)).getText());
        mBixbySeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.bixby_text)).getText());
        mSystemSeekBar.setContentDescription(((TextView) getActivity().findViewById(R.id.system_text)).getText());
        // Phone DND rules apply only when isNeedCheckingDNDStatus passes (which also requires
        // watch DND on) and the per-watch sync preference is true; a missing preference counts as
        // true.
        if (isNeedCheckingDNDStatus() && HostManagerInterface.getInstance().getHMPrefBoolean(mDeviceId,
                "sync_do_not_disturb_value", true)) {
            NotificationManager notificationManager
                    = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
            String policy = null;
            // The policy text is read only on API 23 and above; below that policy stays null and
            // the category parsing is skipped.
            if (Build.VERSION.SDK_INT >= 23) {
                policy = notificationManager.getNotificationPolicy().toString();
            }
            Log.d(TAG, "policy :" + policy);

            // Sender values from the policy; they are compared with 3 below after the category
            // check may overwrite them.
            int priorityCallSenders = notificationManager.getNotificationPolicy().priorityCallSenders;
            int priorityMessageSenders = notificationManager.getNotificationPolicy().priorityMessageSenders;
            if (policy != null) {
                // Each allowed category is found by searching the policy's string form for its
                // constant name, so these flags depend on that text listing allowed categories by
                // name.
                final boolean isPriorityCategoryMedia = policy.contains("PRIORITY_CATEGORY_MEDIA");
                final boolean isPriorityCategorySystem = policy.contains("PRIORITY_CATEGORY_SYSTEM");
                final boolean isPriorityCategoryRepeatCallers = policy.contains("PRIORITY_CATEGORY_REPEAT_CALLERS");
                final boolean isPriorityCategoryEvents = policy.contains("PRIORITY_CATEGORY_EVENTS");
                final boolean isPriorityCategoryReminders = policy.contains("PRIORITY_CATEGORY_REMINDERS");
                final boolean isPriorityCategoryCalls = policy.contains("PRIORITY_CATEGORY_CALLS");
                final boolean isPriorityCategoryMessages = policy.contains("PRIORITY_CATEGORY_MESSAGES");
                // Calls or messages not allowed through DND count as sender value 3
                if (!isPriorityCategoryCalls) {
                    priorityCallSenders = 3;
                }
                // With both overrides, a policy that allows neither calls nor messages leaves both
                // senders at 3, so only repeat callers, events or reminders can keep notifications
                // enabled.
                if (!isPriorityCategoryMessages) {
                    priorityMessageSenders = 3;
                }

                // Both the media and mBixbySeekBar rows follow the media category: allowed means
                // enabled at stored level, otherwise dimmed at 0.
                updateMediaStatus(isPriorityCategoryMedia);
                updateBixbyStatus(isPriorityCategoryMedia);
                // When the mode already dimmed system and notification above, DND is not allowed
                // to re-enable them.
                if (mSoundSetting.getSoundMode() != null
                        && !mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
                    Log.d(TAG, "System, Notification are already dimed.");
                } else {
                    // Example: a policy allowing CALLS with priorityCallSenders 0 gives 0 != 3, so
                    // notifications stay enabled; a policy allowing only MEDIA dims both system
                    // and notification.
                    updateSystemStatus(isPriorityCategorySystem);
                    updateNotificationStatus(isPriorityCategoryRepeatCallers
                            || isPriorityCategoryEvents
                            || isPriorityCategoryReminders
                            || priorityCallSenders != 3
                            || priorityMessageSenders != 3);
                }
            }
        } else if(isGearDNDTunOn()) {
            // Watch DND on without the phone checks passing dims system and notification; media
            // and the other bar keep whatever state an earlier call set.
            updateSystemStatus(false);
            updateNotificationStatus(false);
        } else {
            // No DND applies: rows are re-enabled only under SOUNDMODE[0], otherwise the dimming
            // from the first pass stays.
            if (mSoundSetting.getSoundMode() != null
                    && !mSoundSetting.getSoundMode().equals(SettingConstant.SOUNDMODE[0])) {
                Log.d(TAG, "System, Notification are already dimed.");
            } else {
                updateSystemStatus(true);
                updateNotificationStatus(true);
            }
        }
    }

    /**
     * Enables or dims the media row: alpha 1 or 0.4 on label and icon, bar enabled state, and
     * progress reset to the stored level or to 0 when disabled or unparsable.
     */
    private void updateMediaStatus(final boolean enable) {
        final float alpha = enable ? 1f : 0.4f;
        getActivity().findViewById(R.id.media_text).setAlpha(alpha);
        getActivity().findViewById(R.id.media_icon_container).setAlpha(alpha);
        mMediaSeekBar.setEnabled(enable);
        if (mSoundSetting != null && mSoundSetting.getMedia() != null) {
            try {
                int progress = Integer.parseInt(mSoundSetting.getMedia());
                // A disabled row always reads 0 even with a stored level, so reenabling restores
                // the level from mSoundSetting.
                mMediaSeekBar.setProgress(enable ? progress : 0);
            } catch (Exception e) {
                mMediaSeekBar.setProgress(0);
            }
        }
        // Swallow touches while disabled
        mMediaSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
        if (enable) {
            // Progress is read back after the reset above, so a stored 0 shows the mute icon and
            // animated splash just like a disabled row.
            if (mMediaSeekBar.getProgress() == 0) {
                startSplashAnimation(mMediaMuteSplash);
                mMediaContainer.setVisibility(View.GONE);
                getActivity().findViewById(R.id.media_layout_icon).setVisibility(View.VISIBLE);
                ((ImageView) getActivity().findViewById(R.id.media_layout_icon))
                        .setImageResource(R.drawable.ic_media_mute);
            } else {
                mMediaMuteSplash.setVisibility(View.GONE);
                setMediaIconImage(mMediaSeekBar.getProgress());
            }
        } else {
            ((ImageView) getActivity().findViewById(R.id.media_layout_icon)).setImageResource(R.drawable.ic_media_mute);
            startSplashAnimation(mMediaMuteSplash);
        }
    }

    /**
     * Same enable, alpha, progress reset and touch blocking as updateMediaStatus, applied to
     * mBixbySeekBar; it has no splash, only a mute or normal icon.
     */
    private void updateBixbyStatus(final boolean enable) {
        final float alpha = enable ? 1f : 0.4f;
        getActivity().findViewById(R.id.bixby_text).setAlpha(alpha);
        getActivity().findViewById(R.id.bixby_layout).setAlpha(alpha);
        mBixbySeekBar.setEnabled(enable);
        if (mSoundSetting != null && mSoundSetting.getBixbyVoice() != null) {
            try {
                int progress = Integer.parseInt(mSoundSetting.getBixbyVoice());
                mBixbySeekBar.setProgress(enable ? progress : 0);
            } catch (Exception e) {
                mBixbySeekBar.setProgress(0);
            }
        }
        mBixbySeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
        if (enable) {
            if (mBixbySeekBar.getProgress() == 0) {
                ((ImageView) getActivity().findViewById(R.id.bixby_layout_icon))
                        .setImageResource(R.drawable.ic_bixby_mute);
            } else {
                ((ImageView) getActivity().findViewById(R.id.bixby_layout_icon))
                        .setImageResource(R.drawable.ic_bixby);
            }
        } else {
            ((ImageView) getActivity().findViewById(R.id.bixby_layout_icon)).setImageResource(R.drawable.ic_bixby_mute);
        }
    }

    /**
     * Same pattern for the system row; at 0 or when disabled the mute icon and an animated splash
     * appear.
     */
    private void updateSystemStatus(final boolean enable) {
        final float alpha = enable ? 1f : 0.4f;
        getActivity().findViewById(R.id.system_text).setAlpha(alpha);
        getActivity().findViewById(R.id.system_icon_container).setAlpha(alpha);
        mSystemSeekBar.setEnabled(enable);
        if (mSoundSetting != null && mSoundSetting.getSystem() != null) {
            try {
                int progress = Integer.parseInt(mSoundSetting.getSystem());
                mSystemSeekBar.setProgress(enable ? progress : 0);
            } catch (Exception e) {
                mSystemSeekBar.setProgress(0);
            }
        }
        mSystemSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
        if (enable) {
            if (mSystemSeekBar.getProgress() == 0) {
                ((ImageView) getActivity().findViewById(R.id.system_layout_icon))
                        .setImageResource(R.drawable.ic_system_mute);
                startSplashAnimation(mSystemMuteSplash);
            } else {
                mSystemMuteSplash.setVisibility(View.GONE);
                ((ImageView) getActivity().findViewById(R.id.system_layout_icon))
                        .setImageResource(R.drawable.ic_system);
            }
        } else {
            startSplashAnimation(mSystemMuteSplash);
            ((ImageView) getActivity().findViewById(R.id.system_layout_icon))
                    .setImageResource(R.drawable.ic_system_mute);
        }
    }

    /**
     * Same pattern for the notification row, except the disabled state hides the splash and shows
     * the vibrate icon instead of the mute one.
     */
    private void updateNotificationStatus(final boolean enable) {
        final float alpha = enable ? 1f : 0.4f;
        getActivity().findViewById(R.id.notifications_text).setAlpha(alpha);
        getActivity().findViewById(R.id.notification_icon_container).setAlpha(alpha);
        mNotificationsSeekBar.setEnabled(enable);
        if (mSoundSetting != null && mSoundSetting.getNotification() != null) {
            try {
                int progress = Integer.parseInt(mSoundSetting.getNotification());
                mNotificationsSeekBar.setProgress(enable ? progress : 0);
            } catch (Exception e) {
                mNotificationsSeekBar.setProgress(0);
            }
        }
        mNotificationsSeekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return !enable;
            }
        });
        if (enable) {
            if (mNotificationsSeekBar.getProgress() == 0) {
                ((ImageView) getActivity().findViewById(R.id.notifications_layout_icon))
                        .setImageResource(R.drawable.ic_noti_mute);
                startSplashAnimation(mNotifcationSplash);
            } else {
                mNotifcationSplash.setVisibility(View.GONE);
                ((ImageView) getActivity().findViewById(R.id.notifications_layout_icon))
                        .setImageResource(R.drawable.ic_noti);
            }
        } else {
            mNotifcationSplash.setVisibility(View.GONE);
            ((ImageView) getActivity().findViewById(R.id.notifications_layout_icon))
                    .setImageResource(R.drawable.ic_noti_vibrate);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Sends a closing sync for the volume screen each time the fragment stops; its argument
        // meaning belongs to HostManagerInterface.
        HostManagerInterface.getInstance().settingSync(5,
                "volume", "soundSetting", "finish");
    }

    @Override
    public void onProgressChanged(SeslSeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar.getId() == R.id.ringtone_seekbar) {
            if (progress == 0) {
                ((ImageView) getActivity().findViewById(R.id.ringtone_layout_icon))
                        .setImageResource(R.drawable.feature_sound_mode_vibration);
            } else {
                ((ImageView) getActivity().findViewById(R.id.ringtone_layout_icon))
                        .setImageResource(R.drawable.feature_sound_mode_sound);
            }
        } else if (seekBar.getId() == R.id.accessibility_seekbar) {
            ((ImageView) getActivity().findViewById(R.id.accessibility_layout_icon))
                    .setImageResource(R.drawable.ic_accessibility);
        } else if (seekBar.getId() == R.id.media_seekbar) {
            // Level 0 swaps the note container for the mute icon and animates the splash; any
            // other level hides both and redraws the note and waves for that level.
            if (progress == 0) {
                mMediaContainer.setVisibility(View.GONE);
                getActivity().findViewById(R.id.media_layout_icon).setVisibility(View.VISIBLE);
                ((ImageView) getActivity().findViewById(R.id.media_layout_icon))
                        .setImageResource(R.drawable.ic_media_mute);
                // The splash animates only if it was hidden, so dragging through 0 repeatedly does
                // not restart it.
                startSplashAnimation(mMediaMuteSplash);
            } else {
                getActivity().findViewById(R.id.media_layout_icon).setVisibility(View.GONE);
                mMediaMuteSplash.setVisibility(View.GONE);
                setMediaIconImage(progress);
            }
        } else if (seekBar.getId() == R.id.notifications_seekbar) {
            if (progress == 0) {
                ((ImageView) getActivity().findViewById(R.id.notifications_layout_icon))
                        .setImageResource(R.drawable.ic_noti_mute);
                startSplashAnimation(mNotifcationSplash);
            } else {
                mNotifcationSplash.setVisibility(View.GONE);
                ((ImageView) getActivity().findViewById(R.id.notifications_layout_icon))
                        .setImageResource(R.drawable.ic_noti);
            }
        } else if (seekBar.getId() == R.id.system_seekbar) {
            if (progress == 0) {
                ((ImageView) getActivity().findViewById(R.id.system_layout_icon))
                        .setImageResource(R.drawable.ic_system_mute);
                startSplashAnimation(mSystemMuteSplash);
            } else {
                mSystemMuteSplash.setVisibility(View.GONE);
                ((ImageView) getActivity().findViewById(R.id.system_layout_icon)).setImageResource(R.drawable.ic_system);
            }
        } else if (seekBar.getId() == R.id.bixby_seekbar) {
            if (progress == 0) {
                ((ImageView) getActivity().findViewById(R.id.bixby_layout_icon))
                        .setImageResource(R.drawable.ic_bixby_mute);
            } else {
                ((ImageView) getActivity().findViewById(R.id.bixby_layout_icon))
                        .setImageResource(R.drawable.ic_bixby);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeslSeekBar seekBar) {

    }

    /**
     * Runs when a drag ends: maps the bar's id to a setting key, event id and log label, then
     * sends the current progress once per drag rather than on every step.
     */
    @Override
    public void onStopTrackingTouch(SeslSeekBar seekBar) {
        String key = null;
        String changedSaValue = "";
        // Example: releasing the media bar at 9 sets key "media" and event 2129, then sends
        // settingSync(1, "media", "volume", "9").
        if (seekBar.getId() == R.id.ringtone_seekbar) {
            mEventId = 2127L;
            key = "ringtone";
            changedSaValue = "Ringtone volume";
        } else if (seekBar.getId() == R.id.accessibility_seekbar) {
            mEventId = 2128L;
            key = "voice";
            changedSaValue = "Accessibility volume";
        } else if (seekBar.getId() == R.id.media_seekbar) {
            mEventId = 2129L;
            key = "media";
            changedSaValue = "Media volume";
        } else if (seekBar.getId() == R.id.notifications_seekbar) {
            mEventId = 2130L;
            key = "notification";
            changedSaValue = "Notifications volume";
        } else if (seekBar.getId() == R.id.system_seekbar) {
            mEventId = 2131L;
            key = "system";
            changedSaValue = "System volume";
        } else if (seekBar.getId() == R.id.bixby_seekbar) {
            mEventId = 2132L;
            key = "bixby";
            changedSaValue = "Bixby volume";
        }
        // An unknown bar leaves key null, so nothing is sent or logged and mEventId keeps its
        // previous value.
        if (key != null) {
            String message = String.valueOf(seekBar.getProgress());
            HostManagerInterface.getInstance().settingSync(1,
                    key, "volume", message);
            SALogUtil.insertSALog("216", mEventId, changedSaValue);
        }
    }

    /**
     * All five checks must pass: the device check, API 28 or higher, phone notification-policy
     * access, the watch's "support.dnd.sync" feature and watch DND on; short-circuiting stops the
     * later calls once one fails.
     */
    public boolean isNeedCheckingDNDStatus() {
        boolean ret = SharedCommonUtils.isSamsungDevice()
                && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
                && isNotificationPolicyAccessGranted()
                && Utilities.isSupportFeatureWearable(mDeviceId, "support.dnd.sync")
                && isGearDNDTunOn();
        return ret;
    }

    /**
     * Asks the phone NotificationManager whether this app may read the DND policy; updateUI reads
     * the policy only after this returns true.
     */
    public boolean isNotificationPolicyAccessGranted() {
        return ((NotificationManager)getActivity().getSystemService(
                Context.NOTIFICATION_SERVICE)).isNotificationPolicyAccessGranted();
    }

    /**
     * Returns false when AdvancedFeatures is null or reading the flag throws; otherwise it is the
     * flag converted with Boolean.valueOf.
     */
    public boolean isGearDNDTunOn() {
        boolean ret = false;
        AdvancedFeatures mAdvancedFeatures = HostManagerInterface.getInstance().getAdvancedFeatures();
        if (mAdvancedFeatures != null) {
            try {
                ret = Boolean.valueOf(mAdvancedFeatures.getIsTurnOnNowEnabled());
            } catch (Exception e) {
                ret = false;
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * Grows a hidden splash horizontally from 0 to full width with a spring; a splash already
     * visible is left as it is.
     */
    private void startSplashAnimation(final ImageView splash) {
        Log.i(TAG, "startSplashAnimation");
        if( splash.getVisibility() == View.GONE ) {
            splash.setVisibility(View.VISIBLE);
            // Scale starts at 0 so the splash is invisible in its first frame while already
            // VISIBLE.
            splash.setScaleX(0f);

            SpringAnimation animation = new SpringAnimation(splash, DynamicAnimation.SCALE_X);
            animation.cancel();
            animation.setStartVelocity(0f);
            animation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
                @Override
                public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                    // Once an update reports zero velocity, the pivot moves to the top-left
                    // corner.
                    if (velocity == 0) {
                        splash.setPivotX(0f);
                        splash.setPivotY(0f);
                    }
                }
            });
            // Damping 0.5 is below 1, so the spring overshoots scale 1 and settles after a few
            // bounces; stiffness 300 sets how fast.
            animation.setSpring(new SpringForce()
                    .setStiffness(300f)
                    .setDampingRatio(0.5f));
            animation.setStartValue(0f);
            animation.animateToFinalPosition(1f);
        }
    }

    /**
     * Picks how many sound waves the media note shows from the level, and makes the container
     * visible so callers need not.
     */
    private void setMediaIconImage(int progress) {
        if (getActivity() != null) {
            mMediaContainer.setVisibility(View.VISIBLE);
            ImageView note = getActivity().findViewById(R.id.media_note);
            ImageView wave_s = getActivity().findViewById(R.id.media_wave_s);
            ImageView wave_l = getActivity().findViewById(R.id.media_wave_l);

            // Example: level 2 shows only the note; 5 adds both waves with the large one faint
            // (alpha 0.1); 8 or above, or any negative value, shows both waves at alpha 0.5.
            if (0 <= progress && progress <= 3) {
                note.setVisibility(View.VISIBLE);
                wave_s.setVisibility(View.GONE);
                wave_l.setVisibility(View.GONE);
            } else if (4 <= progress && progress <= 7) {
                note.setVisibility(View.VISIBLE);
                wave_s.setVisibility(View.VISIBLE);
                wave_l.setVisibility(View.VISIBLE);
                wave_s.setAlpha(0.5f);
                wave_l.setAlpha(0.1f);
            } else {
                note.setVisibility(View.VISIBLE);
                wave_s.setVisibility(View.VISIBLE);
                wave_l.setVisibility(View.VISIBLE);
                wave_s.setAlpha(0.5f);
                wave_l.setAlpha(0.5f);
            }
        } else {
            Log.d(TAG, "setMediaIconImage():: activity is null");
        }
    }
}
