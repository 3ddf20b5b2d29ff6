/*
 * Fans out SCS token updates to subscribed observers and announces each one with an app-wide
 * broadcast, through a single shared instance. Callers register with subscribe and unregister with
 * unsubscribe. When a token arrives through onReceivedToken, it is queued as a message on a
 * main-looper Handler, and the broadcast is sent straight away. Later the handler calls every
 * observer in the list at that moment. So observers always run on the main thread, after
 * onReceivedToken has already returned.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gearoplugin.HostManagerApplication;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SCSSubscriber implements SCSObserver {
    private static final String TAG = SCSSubscriber.class.getSimpleName();
    /**
     * The Message.what value that tags token messages for accessTokenHandler.
     */
    private static final int accesTokenMsg = 1;

    /**
     * CopyOnWriteArrayList lets the main-thread loop in notifyReceivedToken iterate over a
     * snapshot while other threads subscribe or unsubscribe, with no
     * ConcurrentModificationException.
     */
    private List<SCSObserver> mList = new CopyOnWriteArrayList<SCSObserver>();

    /**
     * Holder idiom: the JVM builds the instance on the first getInstance call, and class
     * initialization keeps that to a single instance across threads.
     */
    private static class Holder {
        private static SCSSubscriber instance = new SCSSubscriber();
    }

    public static SCSSubscriber getInstance() {
        return Holder.instance;
    }

    public void subscribe(SCSObserver observer) {
        Log.d(TAG, "subscribe [" + observer + "]");
        if (observer != null) {
            add(observer);
        }
    }

    public void unsubscribe(SCSObserver observer) {
        Log.d(TAG, "unsubscribe [" + observer + "]");
        if (observer != null) {
            remove(observer);
        }
    }

    /**
     * The contains check means an observer subscribed twice is still notified only once.
     */
    private void add(SCSObserver observer) {
        if (!mList.contains(observer)) {
            mList.add(observer);
        }
    }

    private void remove(SCSObserver observer) {
        if (mList != null) {
            mList.remove(observer);
        }
    }

    @Override
    public void onReceivedToken(String token) {
        Log.d(TAG, "onReceivedToken");
        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "onReceivedToken starts");
        }
        // The size check is made now, when the token is posted. The observer list is read later,
        // when the message is handled, so an observer added in between still gets the token. Zero
        // subscribers means nothing is posted, but the broadcast below is still sent.
        if(mList != null && mList.size() > 0 && accessTokenHandler != null) {
            accessTokenHandler.obtainMessage(accesTokenMsg, token).sendToTarget();
        }
        //send broad cast
        sendBroadcastNotify();
        Log.d(TAG, "onReceivedToken ends");
    }

    private void notifyReceivedToken(String token){
        Log.d(TAG, "notifyReceivedToken");
        if (SharedCommonUtils.DEBUGGABLE()) {
            Log.d(TAG, "notifyReceivedToken starts");
        }
        if (mList != null) {
            for (SCSObserver observer : mList) {
                observer.onReceivedToken(token);
            }
        }
        Log.d(TAG, "notifyReceivedToken ends");

    }

    /**
     * Built on the main looper, so the fan-out always runs on the UI thread, whichever thread
     * delivered the token.
     */
    private Handler accessTokenHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "accessTokenHandler msg:"+msg.what);
            super.handleMessage(msg);

            switch (msg.what) {
                case accesTokenMsg:
                    String token = (String) msg.obj;
                    notifyReceivedToken(token);
                    break;
            }
        }
    };


    /**
     * Hands the fixed action and the permission string to BroadcastHelper. The token value itself
     * is not put in the intent.
     */
    private void sendBroadcastNotify() {
        Log.d(TAG, "sendBroadcastNotify");
        Intent intent = new Intent("com.samsung.android.hostmanager.SCSTOKEN_UPDATED");
        BroadcastHelper.sendBroadcast(HostManagerApplication.getAppContext(), intent, "com.samsung.android.hostmanager.permission.ACCESS_UNIFIED_HOST_MANAGER");

    }
}
