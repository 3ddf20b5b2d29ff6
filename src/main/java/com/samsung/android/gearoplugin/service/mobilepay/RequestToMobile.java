/*
 * Queues requests from this app to a mobile service found by the ACTION_RECEIVE_FROM_GEAR intent
 * and relays that service's answers to a single client ICommonCallback. registerCommonCallback
 * stores the client callback and binds; onServiceConnected then registers mServiceResponseListener
 * with the peer and starts processing. addTask puts a Task with an absolute deadline into a static
 * deque, which TaskHandler drains one task at a time on the main thread through handleMessage and
 * requestMessage. Sent tasks move to sentMsgList so replies can be matched by id and dropped once
 * past their deadline. Failures lead to reconnectService or a delayed retry message.
 */
package com.samsung.android.gearoplugin.service.mobilepay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.service.Log;
import com.samsung.android.samsungpaygearsdk.ICommonCallback;
import com.samsung.android.samsungpaygearsdk.IRequestToMobileInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class RequestToMobile {
    public static final String ACTION_RECEIVE_FROM_GEAR = "com.samsung.android.samsungpaygearsdk.ACTION_RECEIVE_FROM_GEAR";
    static final int MSG_PROCESS_TASK = 0;
    static final int MSG_RECONNECT_SERVICE = 1;
    /**
     * Delay in milliseconds before a scheduled MSG_RECONNECT_SERVICE retry is handled.
     */
    static final int RECONNECT_SERVICE_INTERVAL_CHECK = 4000;
    protected static String TAG = "RequestToMobile";
    private static String PACKAGE_SAMSUNPAYMOBILE_APP = null;
    protected static String mPackageMobile = PACKAGE_SAMSUNPAYMOBILE_APP;
    /**
     * The three lock objects and the two task lists are static, so every RequestToMobile instance
     * shares one queue and one sent list, while connection state, callbacks and handler belong to
     * each instance.
     */
    private static Object mTaskSyncObj = new Object();
    private static Object mBindSyncObj = new Object();
    private static Object mCallbackSyncObj = new Object();
    /**
     * Pending tasks, head first; a task stays here until handleMessage gets a result other than
     * SERVICE_NOT_CONNECTED for it.
     */
    protected static Deque<Task> mTaskQueues = new LinkedList();
    /**
     * Copies of sent tasks awaiting a reply, one entry per expected response, matched and removed
     * by id in onResponse.
     */
    protected static ArrayList<Task> sentMsgList = new ArrayList();
    protected ICommonCallback mCommonCallback;
    protected Context mContext;
    final String sdkVersion;
    protected ConnectStatus mMobileConnectStatus;
    /**
     * Listener handed to the peer service; it filters replies against sentMsgList before passing
     * them to mCommonCallback.
     */
    public ICommonCallback mServiceResponseListener;
    protected IRequestToMobileInterface mMobileService;
    /**
     * Set after a failed bind schedules a retry; registerCommonCallback uses it to allow only one
     * automatic retry in a row.
     */
    protected boolean isServiceAutoReconnect;
    private TaskHandler mTaskHandler;
    private ServiceConnection mMobileServiceConnection;

    public RequestToMobile(Context context) {
        this.sdkVersion = "1.0.3.0";
        this.mMobileConnectStatus = ConnectStatus.NOT_CONNECTED;
        this.mServiceResponseListener = new com.samsung.android.samsungpaygearsdk.ICommonCallback.Stub() {
            public void onResponse(String id, boolean success, Bundle bundle) throws RemoteException {
                Log.i(RequestToMobile.TAG, "onResponse - forward event to client - type: " + id + " value: " + bundle);
                if (RequestToMobile.this.mCommonCallback != null) {
                    synchronized (RequestToMobile.mTaskSyncObj) {
                        // Walks sentMsgList for entries with this id. An expired entry is removed
                        // and the index stepped back so the next entry is not skipped. The first
                        // unexpired entry is removed, forwarded to the client, and ends the
                        // search. A reply with no matching unexpired entry is dropped.
                        for (int i = 0; i < RequestToMobile.sentMsgList.size(); ++i) {
                            Task task = (Task) RequestToMobile.sentMsgList.get(i);
                            if (task.id.equals(id)) {
                                long timeout = task.timeout.longValue();
                                // With a deadline of T+5000, a reply at T+4000 is delivered and
                                // one at T+6000 is discarded.
                                if (System.currentTimeMillis() <= timeout) {
                                    RequestToMobile.sentMsgList.remove(task);
                                    RequestToMobile.this.mCommonCallback.onResponse(id, success, bundle);
                                    break;
                                }

                                RequestToMobile.sentMsgList.remove(task);
                                --i;
                            }
                        }
                    }
                } else {
                    Log.e(RequestToMobile.TAG, "mCommonCallback != null");
                }

            }
        };
        this.mMobileService = null;
        this.isServiceAutoReconnect = false;
        // The handler runs on the main looper, so task processing and reconnect retries all happen
        // on the main thread.
        this.mTaskHandler =  new TaskHandler(this);
        this.mMobileServiceConnection = new ServiceConnection() {
            public void onServiceConnected(ComponentName cName, IBinder iBinder) {
                Log.d(RequestToMobile.TAG, "onServiceConnected - Mobile service is connected");
                synchronized (RequestToMobile.mBindSyncObj) {
                    RequestToMobile.this.mMobileConnectStatus = ConnectStatus.CONNECTED;
                }

                RequestToMobile.this.mMobileService = IRequestToMobileInterface.Stub.asInterface(iBinder);
                boolean isSuccessful = false;

                try {
                    Log.d(RequestToMobile.TAG, "onServiceConnected callback ? " + RequestToMobile.this.mServiceResponseListener);
                    Bundle bundle = new Bundle();
                    bundle.putString("version", "1.0.3.0");
                    if (RequestToMobile.this.mMobileService != null) {
                        try {
                            // Registration also sends this SDK's version string. A
                            // SecurityException leaves isSuccessful false.
                            isSuccessful = RequestToMobile.this.mMobileService.registerCommonCallback(RequestToMobile.this.mContext.getPackageName(), RequestToMobile.this.mServiceResponseListener, bundle);
                        } catch (SecurityException e) {
                            Log.w(RequestToMobile.TAG, e.getMessage());
                        }
                    }

                    // A refused registration unbinds fully and drops every queued and sent task
                    // through doUnregisterCommonCallback(true).
                    if (!isSuccessful) {
                        RequestToMobile.this.doUnregisterCommonCallback(true);
                        return;
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

                if (RequestToMobile.this.isServiceConnected()) {
                    RequestToMobile.this.processPendingTasks();
                }

            }

            public void onServiceDisconnected(ComponentName cName) {
                Log.e(RequestToMobile.TAG, "onServiceDisconnected - Mobile service is disconnected");
                // Only the service reference and the status are reset; queued tasks stay for a
                // later reconnect, and no retry is scheduled here.
                RequestToMobile.this.mMobileService = null;
                synchronized (RequestToMobile.mBindSyncObj) {
                    RequestToMobile.this.mMobileConnectStatus = ConnectStatus.NOT_CONNECTED;
                }

            }
        };
        Log.d(TAG, "RequestToMobile");
        this.mContext = context;
    }

    public void handleMessage(Message msg) {
        String id;
        int result;
        int responseCount;
        Task task;
        switch(msg.what) {
            // Case 0 is MSG_PROCESS_TASK: one task is handled per message, and the next is
            // scheduled through processPendingTasks after each removal.
            case 0:
                synchronized (mTaskSyncObj) {
                    responseCount = mTaskQueues.size();
                    Log.d(TAG, "MSG_PROCESS_TASK - Processing task queue...Task size: " + responseCount);
                    if (responseCount <= 0) {
                        Log.e(TAG, "MSG_PROCESS_TASK - No task");
                        return;
                    }

                    // peek, not poll: the head stays queued until the outcome is known, so a send
                    // that failed for lack of a connection can be retried.
                    task = mTaskQueues.peek();
                }

                if (task != null) {
                    id = task.id;
                    long timeout = task.timeout.longValue();
                    Log.d(TAG, "timeout = " + timeout + ", remained = " + (timeout - System.currentTimeMillis()));
                    Bundle params = task.params;
                    // An expired task is reported to the client as error 1000 with message
                    // Timeout, then removed like a finished task (result 0), copies included.
                    if (System.currentTimeMillis() > timeout) {
                        result = 0;
                        notifyError(id, 1000, "Timeout");
                    } else {
                        result = this.requestMessage(id, params);
                    }

                    // 4 is RESULT_REQUEST.SERVICE_NOT_CONNECTED. The task stays at the head and no
                    // further processing is queued here; processing resumes from
                    // onServiceConnected.
                    if (result == 4) {
                        this.reconnectService();
                    } else {
                        synchronized (mTaskSyncObj) {
                            Log.i(TAG, "Task: " + id + " is removed from task queue");
                            // Removes the head and puts responseCount copies into sentMsgList; a
                            // task with responseCount 2 therefore accepts two replies with its id
                            // before its deadline.
                            Task oldTask = mTaskQueues.poll();
                            if (oldTask != null) {
                                int sentCount = oldTask.responseCount;
                                for (;sentCount > 0; --sentCount) {
                                    sentMsgList.add(oldTask.clone());
                                }
                            }
                        }

                        this.processPendingTasks();
                    }
                }
                break;
            case MSG_RECONNECT_SERVICE:
                Log.d(TAG, "MSG_RECONNECT_SERVICE");
                // Drops any duplicate retry messages before acting; an instance that is already
                // connected does nothing.
                this.mTaskHandler.removeMessages(MSG_RECONNECT_SERVICE);
                if (!this.isServiceConnected()) {
                    this.reconnectService();
                }
                break;
        }
    }

    /**
     * Stores the callback even if binding fails, so later reconnects reuse it. When no service
     * exists or binding fails, the flag alternates. The first failure sets it and schedules a
     * retry in 4000 ms. A failure during that retry clears it without scheduling, so automatic
     * retries stop after one attempt until another call comes in.
     */
    public boolean registerCommonCallback(ICommonCallback callback) {
        Log.d(TAG, "registerCommonCallback : " + callback);
        boolean isSuccessful = false;
        this.mCommonCallback = callback;
        if (this.isExistMobileApps()) {
            isSuccessful = this.bindMobileService();
        }

        if (!isSuccessful) {
            if (!this.isServiceAutoReconnect) {
                this.isServiceAutoReconnect = true;
                this.sendReconnectRequest();
            } else {
                this.isServiceAutoReconnect = false;
            }
        }

        return isSuccessful;
    }

    /**
     * Returns a RESULT_REQUEST code, which handleMessage uses to keep or remove the head task.
     */
    protected int requestMessage(String type, Bundle params) {
        Log.d(TAG, "requestMessage type : " + type);
        printBundleOnENGBin(params);
        int ret = RESULT_REQUEST.SUCCESS;

        try {
            if (this.mMobileService != null) {
                // Checks whether the peer still holds this app's listener and registers it again
                // if not; a peer without that API is left as is.
                int hasCallback = mMobileService.hasCallback(mContext.getPackageName());
                if (hasCallback == RESULT_HAS_CALLBACK.HAS_NOT_API) {
                    Log.d(TAG, "MobileService hasn't hasCallback API");
                } else if (hasCallback == RESULT_HAS_CALLBACK.HAS_NOT_CALLBACK) {
                    Log.d(TAG, "peer hasn't my callback. re-register using saved callback");
                    Bundle bundle = new Bundle();
                    bundle.putString("version", "1.0.3.0");
                    try {
                        mMobileService.registerCommonCallback(mContext.getPackageName(), mServiceResponseListener, bundle);
                    } catch (SecurityException e) {
                        Log.w(TAG, e.getMessage());
                    }
                }
            } else {
                // With no service reference, reconnectService starts a new bind whose connection
                // arrives later through onServiceConnected.
                this.reconnectService();
            }
        } catch (RemoteException e) {
            Log.w(TAG, e.toString());
        }

        try {
            switch (type) {
                case "getLatestTransaction":
                    ret = this.mMobileService != null ? this.mMobileService.getLatestTransaction(params) : RESULT_REQUEST.SERVICE_NOT_CONNECTED;
                    break;
                // Any other type is answered at once with ERR_NO_API, and ret stays SUCCESS, so
                // the task leaves the queue.
                default:
                    if (this.mCommonCallback != null) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("errorCode", ErrorCodes.ERR_NO_API);
                        bundle.putString("errorMessage", "PEER SDK VERSION IS LOW");
                        this.mCommonCallback.onResponse(type, false, bundle);
                    }
            }
        } catch (DeadObjectException e) {
            Log.w(TAG, e.toString());
            this.reconnectService();
            ret = RESULT_REQUEST.SERVICE_NOT_CONNECTED;

        } catch (Exception e) {
            Log.w(TAG, e.toString());
            ret = RESULT_REQUEST.SERVICE_NOT_CONNECTED;
        }

        return ret;
    }

    /**
     * timeout is relative, in milliseconds. The reply arrives later through the client callback;
     * the return value only tells whether the service was connected when the task was queued.
     */
    public int getLatestTransaction(long timeout) {
        Log.d(TAG, "getLatestTransaction");
        return this.addTask("getLatestTransaction", timeout, new Bundle());
    }

    protected boolean isServiceConnected() {
        boolean ret = this.mMobileConnectStatus == ConnectStatus.CONNECTED;
        if (!ret && this.mMobileConnectStatus != ConnectStatus.CONNECTED) {
            Log.e(TAG, "SSP Mobile service is not connected");
        }

        return ret;
    }

    protected void sendReconnectRequest() {
        // Removing first keeps at most one pending retry, so repeated calls push the retry to 4000
        // ms after the latest call.
        this.mTaskHandler.removeMessages(MSG_RECONNECT_SERVICE);
        this.mTaskHandler.sendEmptyMessageDelayed(MSG_RECONNECT_SERVICE, RECONNECT_SERVICE_INTERVAL_CHECK);
    }

    public void reconnectService() {
        synchronized (mBindSyncObj) {
            Log.d(TAG, "reconnectService...");
            // clear=false keeps the peer registration and queued tasks and only marks the state
            // NOT_CONNECTED, which lets bindMobileService bind again.
            this.doUnregisterCommonCallback(false);
            this.registerCommonCallback(this.mCommonCallback);
        }

    }

    /**
     * clear=true tears everything down: it clears the retry flag, unregisters the listener from
     * the peer, unbinds, and drops all queued and sent tasks, so their clients get no timeout
     * error. Either way the status ends as NOT_CONNECTED.
     */
    private void doUnregisterCommonCallback(boolean clear) {
        synchronized (mBindSyncObj) {
            if (clear) {
                this.isServiceAutoReconnect = false;
            }

            Log.d(TAG, "unregisterCommonCallback : clear? " + clear);
            if (this.mMobileService != null && clear) {
                try {
                    mMobileService.unregisterCommonCallback(this.mServiceResponseListener, new Bundle());
                } catch (RemoteException e) {
                    Log.w(TAG, e.toString());
                } catch (SecurityException e) {
                    Log.w(TAG, e.getMessage());
                }
                this.mContext.unbindService(this.mMobileServiceConnection);
                this.mMobileService = null;
                Log.d(TAG, "mMobileService clear");
            }

            if (clear) {
                synchronized (mTaskSyncObj) {
                    mTaskQueues.clear();
                    sentMsgList.clear();
                }
            }

            this.mMobileConnectStatus = ConnectStatus.NOT_CONNECTED;
        }

    }

    protected boolean bindMobileService() {
        synchronized (mBindSyncObj) {
            boolean isSuccessful = false;
            // Only NOT_CONNECTED starts a bind; CONNECTING or CONNECTED returns true at once,
            // which registerCommonCallback counts as success.
            if (this.mMobileConnectStatus == ConnectStatus.NOT_CONNECTED) {
                Log.d(TAG, "bindMobileService mMobileConnectStatus == ConnectStatus.NOT_CONNECTED");
                ArrayList<String> appList = getExistMobileApps();
                if (appList.size() > 0) {
                    try {
                        Intent serviceIntent = new Intent("com.samsung.android.samsungpaygearsdk.ACTION_RECEIVE_FROM_GEAR");
                        // Binds to the first package listed for the action, even when several
                        // exist.
                        serviceIntent.setPackage(appList.get(0));
                        isSuccessful = this.mContext.bindService(serviceIntent, this.mMobileServiceConnection, Context.BIND_AUTO_CREATE);
                        if (isSuccessful) {
                            // Stays CONNECTING until onServiceConnected sets CONNECTED; a false
                            // bind result leaves NOT_CONNECTED so a caller can retry.
                            this.mMobileConnectStatus = ConnectStatus.CONNECTING;
                        }
                    } catch (SecurityException e) {
                        Log.w(TAG, e.toString());
                    } catch (RuntimeException e) {
                        Log.w(TAG, e.toString());
                    }

                    return isSuccessful;
                } else {
                    return false;
                }
            } else {
                Log.e(TAG, "No need to reconnect. MobileService is " + this.mMobileConnectStatus);
                return true;
            }
        }
    }

    private void notifyError(String type, int errCode, String errMsg) {
        // Uses the same errorCode and errorMessage Bundle keys as the ERR_NO_API reply; with no
        // client callback nothing is sent.
        synchronized (mCallbackSyncObj) {
            if (this.mCommonCallback != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("errorCode", errCode);
                bundle.putString("errorMessage", errMsg);
                try {
                    this.mCommonCallback.onResponse(type, false, bundle);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Default overload: one expected response, appended at the tail.
     */
    protected int addTask(String type, long timeoutMillis, Bundle args) {
        return this.addTask(type, timeoutMillis, args, 1, false);
    }

    protected int addTask(String type, long timeoutMillis, Bundle args, boolean needCheckFirst) {
        return this.addTask(type, timeoutMillis, args, 1, needCheckFirst);
    }

    /**
     * The deadline is absolute: a task queued at time T with timeoutMillis 5000 gets T+5000, which
     * is checked when it is sent and again when its reply arrives.
     */
    protected int addTask(String type, long timeoutMillis, Bundle args, int responseCount, boolean needCheckFirst) {
        synchronized(mTaskSyncObj) {
            Task task = new Task(type, Long.valueOf(System.currentTimeMillis() + timeoutMillis), args, responseCount);
            Iterator removeList = mTaskQueues.iterator();

            // Matches are collected first and removed afterwards, because removing from the deque
            // while iterating it would throw ConcurrentModificationException. Only queued tasks
            // are replaced; copies already in sentMsgList stay.
            ArrayList<Task> list = new ArrayList<>();

            while(removeList.hasNext()) {
                Task oldTask = (Task)removeList.next();
                if (TextUtils.equals(oldTask.id, type)) {
                    list.add(oldTask);
                }
            }

            removeList = (Iterator) list.iterator();

            while(removeList.hasNext()) {
                Task oldTask = (Task)removeList.next();
                Log.i(TAG, "Task: " + oldTask.id + " is duplicated");
                mTaskQueues.remove(oldTask);
            }

            // needCheckFirst puts the task ahead of all others, so it is sent next.
            if (needCheckFirst) {
                mTaskQueues.addFirst(task);
                Log.i(TAG, "Task: " + type + " is added first to task queue");
            } else {
                mTaskQueues.add(task);
                Log.i(TAG, "Task: " + type + " is added last to task queue");
            }
        }

        // The task is queued either way. When not connected, a retry is scheduled and the task
        // waits in its place for the reconnect.
        if (this.isServiceConnected()) {
            this.processPendingTasks();
            return RESULT_REQUEST.SUCCESS;
        }
        else {
            this.sendReconnectRequest();
            return RESULT_REQUEST.SERVICE_NOT_CONNECTED;
        }
    }

    protected void processPendingTasks() {
        Log.d(TAG, "processPendingTasks");
        this.mTaskHandler.sendEmptyMessage(MSG_PROCESS_TASK);
    }

    protected boolean isExistMobileApps() {
        Log.d(TAG, "isExistMobileApps");
        return getExistMobileApps().size() > 0;
    }

    protected ArrayList<String> getExistMobileApps() {
        Log.d(TAG, "getExistMobileApps");
        ArrayList<String> appList = new ArrayList<>();
        // Lists the package of every service answering ACTION_RECEIVE_FROM_GEAR, in the order
        // returned; an empty list means no peer app is installed.
        List<ResolveInfo> info = this.mContext.getPackageManager().queryIntentServices(new Intent("com.samsung.android.samsungpaygearsdk.ACTION_RECEIVE_FROM_GEAR"), 128);
        if (info.size() > 0) {
            Iterator mIterator = info.iterator();

            while(mIterator.hasNext()) {
                ResolveInfo resInfo = (ResolveInfo)mIterator.next();
                Log.d(TAG, "registered receiver : " + resInfo.serviceInfo.packageName);
                appList.add(resInfo.serviceInfo.packageName);
            }
        }

        return appList;
    }

    public static void printBundleOnENGBin(Bundle bundle) {
        if (bundle != null) {
            Set<String> keySet = bundle.keySet();
            String value = "";

            String key;
            // The loop's update part logs each key after its value is read; values are rendered by
            // string concatenation, so a null value prints as null.
            for(Iterator iterator = keySet.iterator(); iterator.hasNext(); Log.v(TAG, "##### " + key + " : " + value)) {
                key = (String)iterator.next();
                value = "" + bundle.get(key);
            }
        }

    }

    protected static enum ConnectStatus {
        NOT_CONNECTED,
        CONNECTING,
        CONNECTED;
    }

    /**
     * Clones are shallow: each copy in sentMsgList shares the id, deadline and params Bundle of
     * the sent task.
     */
    protected static class Task implements Cloneable {
        String id;
        Long timeout;
        Bundle params;
        int responseCount = 1;

        public Task(String id, Long timeout, Bundle params) {
            this.id = id;
            this.timeout = timeout;
            this.params = params;
        }

        public Task(String id, Long timeout, Bundle params, int responseCount) {
            this(id, timeout, params);
            this.responseCount = responseCount;
        }

        protected Task clone() {
            Task o = null;

            try {
                o = (Task)super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            return o;
        }
    }

    /**
     * Holds its owner only weakly, so queued messages do not keep a RequestToMobile alive;
     * messages that arrive after the owner is collected are ignored.
     */
    private static class TaskHandler extends Handler {
        private final WeakReference<RequestToMobile> wRef;

        public TaskHandler(RequestToMobile service) {
            super(Looper.getMainLooper());
            this.wRef = new WeakReference(service);
        }

        public void handleMessage(Message msg) {
            RequestToMobile engine = (RequestToMobile)this.wRef.get();
            if (engine != null) {
                engine.handleMessage(msg);
            }

        }
    }

    /**
     * Of these codes, only ERR_TIME_OUT (passed as 1000 to notifyError) and ERR_NO_API are used in
     * this class.
     */
    public interface ErrorCodes {
        int ERR_TIME_OUT = 1000;
        int ERR_DISCONNECTED = 1001;
        int ERR_GEAR_PAY_NOT_FOUND = 1002;
        int ERR_CA_COULD_NOT_REACH_MOBILE = 1003;
        int ERR_CA_NO_LISTENER = 1004;
        int ERR_NO_API = 6600;
        int ERR_PROCESSING = 6601;
    }

    interface Params {
        String ERROR_CODE = "errorCode";
        String ERROR_MSG = "errorMessage";
    }

    interface UPDATE_STATUS {
        int FAIL = 3;
        int SUCCESS = 2;
        int DOWNLOADING = 1;
    }

    /**
     * Return codes of requestMessage and addTask; handleMessage keeps a task only on
     * SERVICE_NOT_CONNECTED.
     */
    interface RESULT_REQUEST {
        int FAIL = 0;
        int IN_PROGRESS_SAME_REQUEST = 1;
        int SUCCESS = 2;
        int GEARMANAGER_NOT_INSTALLED_OR_HAS_NOT_FUNCTION = 3;
        int SERVICE_NOT_CONNECTED = 4;
        int WAIT_FOR_CA_SERVICE_BINDING = 5;
    }

    /**
     * Answers of the peer's hasCallback, read in requestMessage.
     */
    interface RESULT_HAS_CALLBACK {
        int HAS_NOT_API = 0;
        int HAS_CALLBACK = 1;
        int HAS_NOT_CALLBACK = 2;
    }
}
