/*
 * Acts as the presenter for the content card: the constructor links itself to the view through
 * setPresenter, subscribes to connection events and asks PepperMintManager to set its content
 * list. Connect and disconnect events are forwarded to the view, and onDestroy unsubscribes from
 * ConnectionManager.
 */
package com.samsung.android.gearoplugin.cards.discover;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.activity.pm.peppermint.PepperMintManager;

public class SMPPresenter implements SMPStatus.Presenter {
    private static final String TAG = "SMPPresenter";
    SMPStatus.View mView;
    Context mContext;
    ConnectionManager.IEvents mConnectionManager = new ConnectionManager.IEvents() {

        @Override
        public void onConnected() {
            mView.deviceConnected();
        }

        @Override
        public void onDisconnected() {
            mView.deviceDisconnected();
        }

        @Override
        public void onReceived(Intent intent) {

        }
    };
    public SMPPresenter(SMPStatus.View view, Context context) {
        mContext = context;
        mView = view;
        mView.setPresenter(this);
        ConnectionManager.getInstance().subscribe(mConnectionManager);
        start();
    }

    @Override
    public void start() {
        PepperMintManager.getInstance().setPpmtContentList(mContext, "", 0);
    }

    @Override
    public void onDestroy() {
        ConnectionManager.getInstance().unsubscribe(mConnectionManager);
    }
}
