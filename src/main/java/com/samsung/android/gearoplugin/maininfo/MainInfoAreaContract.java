package com.samsung.android.gearoplugin.maininfo;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The areas of the watch home screen (inline cue, customization, settings): MainInfoActivity
 * hands each View its life-cycle and the watch's connection; each View's Presenter holds its data.
 */
public interface MainInfoAreaContract {

    interface View {
        void onCreate(AppCompatActivity activity, String deviceId);

        void onResume();

        void onPause();

        void onDestroy();

        void onUpdate();

        void onConfigurationChanged();

        void onConnectToCompanionService();

        void onTransInlineCueCalled();

        void notifyWatchConnectionStatusChanged(Boolean isConnected);

        void startWaitingProgress();

        void closeWaitingProgress();

        void startTimeoutHandler();
    }

    interface Presenter {
        void init(Context context, View view);

        RecyclerView.Adapter getAdapter();

        /** Whether the watch's settings resource files are on the phone. */
        default boolean isResourceExisted() {
            return false;
        }
    }
}
