/*
 * Keeps a connected accessory peer's calendar view in step with the phone's calendar, and carries
 * the peer's alert actions and edits back to the phone. Intents passed to onStartCommand are
 * queued to a background handler thread, which turns provider, locale, preference and alert events
 * into JSON indications sent through send(String, int, int). Requests arriving on channel 101 are
 * routed by onDataAvailableOnChannel to responders that reply through sendMessage on the socket
 * registered for that peer id. Indications that cannot go out yet wait in mSendMessages until a
 * host-manager callback or a new socket registration flushes them through sendMsgRetry. A delayed
 * mStopRunnable is restarted on every socket send and cancelled when work arrives; after a quiet
 * period it flushes pending DB differences and releases the agent.
 */
package com.samsung.accessory.saproviders.sacalendar;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.collection.SparseArrayCompat;
import androidx.core.app.ActivityCompat;

import com.samsung.accessory.saproviders.sacalendar.db.DBUtils;
import com.samsung.accessory.saproviders.sacalendar.db.DifferenceChecker;
import com.samsung.accessory.saproviders.sacalendar.db.EventContentProviderRepository;
import com.samsung.accessory.saproviders.sacalendar.db.SQLiteManager;
import com.samsung.accessory.saproviders.sacalendar.message.AlertActionReq;
import com.samsung.accessory.saproviders.sacalendar.message.ChangeReq;
import com.samsung.accessory.saproviders.sacalendar.message.CommonRsp;
import com.samsung.accessory.saproviders.sacalendar.message.DateChangedReq;
import com.samsung.accessory.saproviders.sacalendar.message.GearChangeReq;
import com.samsung.accessory.saproviders.sacalendar.message.IntentReq;
import com.samsung.accessory.saproviders.sacalendar.message.ListWithOptionReq;
import com.samsung.accessory.saproviders.sacalendar.message.SendMessage;
import com.samsung.accessory.saproviders.sacalendar.message.SequenceRsp;
import com.samsung.accessory.saproviders.sacalendar.message.StartDayOfWeekInd;
import com.samsung.accessory.saproviders.sacalendar.message.StartDayOfWeekRsp;
import com.samsung.accessory.saproviders.sacalendar.message.TimezoneInd;
import com.samsung.accessory.saproviders.sacalendar.message.TimezoneRsp;
import com.samsung.accessory.saproviders.sacalendar.model.ReceivedEventModel;
import com.samsung.accessory.saproviders.sacalendar.utils.CalendarPrefsUtils;
import com.samsung.accessory.saproviders.sacalendar.utils.CommonUtils;
import com.samsung.accessory.saproviders.sacalendar.utils.GearInfo;
import com.samsung.accessory.saproviders.sacalendar.utils.Log;
import com.samsung.accessory.saproviders.sacalendar.utils.SAHostManager;
import com.samsung.accessory.saproviders.sacalendar.utils.SAPrefsUtils;
import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the SAHostManager listener: completed() is called back once the host manager
 * binding created in onCreate finishes.
 */
public class SACalendarProviderImpl extends SAAgentV2 implements SAHostManager.ConnectionCompleteListener {
	private static final String TAG = "SACalendarProviderImpl";
	/**
	 * Handed to the SAAgentV2 constructor as the socket type, so accepted connections arrive as
	 * SACalendarProviderConnection instances.
	 */
	private static final Class<SACalendarProviderConnection> SA_SOCKET_CLASS = SACalendarProviderConnection.class;

	/**
	 * Window in ms within which a repeated alert intent for the same event id is dropped by
	 * receivedIntentQuickly.
	 */
	private static final int DELAY_HANDLE_INTENT = 1000;
	private static final int STOP_SERVICE_DELAY = 1000;
	/**
	 * Stop delay used after a connection is lost, longer than the normal idle delay so a reconnect
	 * can arrive first.
	 */
	private static final int RETRY_SERVICE_DELAY = 15000;
	/**
	 * How long a sent indication waits for its matching ack before its delayed copy reaches the
	 * retry handler.
	 */
	private static final int RETRY_SERVICE_ACK_DELAY = 5000;
	/**
	 * Idle time after which mStopRunnable flushes DB changes and releases the agent.
	 */
	private static final int STOP_SELF_SERVICE_DELAY = 60000;
	/**
	 * Message type for ServiceHandler only; it must differ from 0 because intents from
	 * onStartCommand arrive with the default type 0.
	 */
	private static final int INIT_PREFERENCE = 10000;
	/**
	 * Static, so the duplicate-alert filter state is shared by every instance and outlives a
	 * released agent.
	 */
	private static long sPrevEventId = 0;
	private static long sPrevTimeInMillis = 0;

	/**
	 * Used both when sending and to filter incoming data in onReceive; data on any other channel
	 * is ignored.
	 */
	private final static int CALENDAR_DATA_CHANNEL_ID = 101;

	// Retry handler message types
	private static final int MSG_ACTION_STOP_SERVICE = 0;
	/**
	 * Posted after a failed connection attempt while no socket exists.
	 */
	private static final int MSG_ON_SERVICE_CONNECTION_RESPONSE = 1;
	/**
	 * Posted 3 s after a find-peer attempt reports that no device is connected.
	 */
	private static final int MSG_CONNECT_PEER = 2;
	/**
	 * Posted 1 s after an action-update indication is sent in processAlertAck.
	 */
	private static final int MSG_ACTION_UPDATE_SET = 3;

	// Outgoing message types, also used as retry handler message types
	private static final int CALENDAR_ACTION_UPDATE = 4;
	/**
	 * These values also key mSendMessages, so at most one pending message per type is queued; a
	 * newer message of the same type replaces the older one.
	 */
	private static final int CALENDAR_REQUEST_ACTION = 5;
	private static final int CALENDAR_PROVIDER_CHANGE = 6;
	private static final int START_DAY_OF_WEEK_UPDATE = 7;
	private static final int HOME_TIMEZONE_UPDATE = 8;

	private final IBinder mBinder = new LocalBinder();
	private GearInfo mGearInfo;
	private ServiceHandler mServiceHandler;
	private Looper mServiceLooper;
	private final SACalendarRetryHandler mRetryHandler = new SACalendarRetryHandler(this);
	private SAHostManager mHostManager;

	private SAPeerAgent mPeerAgent;
	/**
	 * Sockets keyed by an id in 0..255 chosen in onServiceConnectionResponse; mPeerId holds the
	 * most recently registered key.
	 */
	private final HashMap<Integer, SACalendarProviderConnection> mConnectionsMap = new HashMap<>();
	/**
	 * Messages that could not be sent yet, keyed by command type; cleared on a change request and
	 * after connection attempts are exhausted.
	 */
	private final SparseArrayCompat<String> mSendMessages = new SparseArrayCompat<>();
	private static final int FIND_PEER_DELAY = 3000;
	/**
	 * Socket key that send(String, int, int) writes to; only updated when a new connection is
	 * registered.
	 */
	private int mPeerId;
	/**
	 * Set after one action-update indication is sent and cleared by the next alert, so repeated
	 * update intents between two alerts send at most one indication.
	 */
	private boolean mSkipResponse = false;
	/**
	 * True while ServiceHandler is processing a message; mStopRunnable does not release the agent
	 * during that time.
	 */
	private final AtomicBoolean mIsThreadRunning = new AtomicBoolean(false);

	/**
	 * Successful list-with-option responses since the last change request; 3 marks the full sync
	 * as complete, and waitForDataSyncComplete delays outgoing indications while it is below 3.
	 */
	private int mListWithOptionRspCount;
	private Context mContext;

	/**
	 * Runs on the retry handler when the idle timer expires; pending differences are written first
	 * so they survive the release.
	 */
	private final Runnable mStopRunnable = new Runnable() {
		@Override
		public void run() {
			Log.i(TAG, "stopSelf service");
			try {
				updateDBChanges();
				// If the handler thread is busy the release is skipped, and the agent is only
				// released by a later timer expiry that finds the thread idle.
				if (!mIsThreadRunning.get()) {
					releaseAgent();
				}
			} catch (Exception e) {
				Log.i(TAG, "Exception on mStopRunnable : " + e.getMessage());
			}

		}
	};

	/**
	 * -1 means not yet determined; initFirstDayOfWeek or a locale or preference change fills it
	 * with a Calendar day constant.
	 */
	private int mFirstDayOfWeek = -1;
	private int mRetryCount = 0;
	/**
	 * Values seen: -1 not connected, 1 while findPeer has a search running, 2 when a Bluetooth
	 * peer was found, 3 while a connection is being accepted or retried, and 4, set once a socket
	 * is registered or data arrives, which completed() treats as ready to send.
	 */
	private int mConnectionStatus = -1;
	private static final int CONNECTION_NOT_CONNECTED = -1;
	private static final int CONNECTION_IS_CONNECTING = 3;
	private static final int CONNECTION_BT_CONNECTED = 2;

	/**
	 * Calls onCreate directly; any exception from setup is printed and swallowed, so construction
	 * itself never fails.
	 */
	public SACalendarProviderImpl(Context context) {
		super("CalendarProviderImplService", context, SA_SOCKET_CLASS);
		try {
			mContext = context;
			onCreate();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only when the peer supports sync: collects the current changes if none are recorded yet,
	 * then writes them to the sync DB for the range held in mGearInfo.
	 */
	private void updateDBChanges() {
		if (mGearInfo != null && mGearInfo.isSupportSync()) {
			if (!DifferenceChecker.getInstance().isChanged()) {
				DifferenceChecker.getInstance().updateChanges(mContext);
			}
			DifferenceChecker.getInstance().updateDBChanges(mContext, mGearInfo);
		}
	}

	@Override
	public void releaseAgent() {
		Log.i(TAG, "releaseAgent()");
		onDestroy();
		super.releaseAgent();
	}

	/**
	 * Package-private so code outside this class in the package can change the flag as well.
	 */
	void setSkipResponse(boolean responseAction) {
		mSkipResponse = responseAction;
	}

	/**
	 * Returns a LocalBinder whose getService() hands out this instance directly.
	 */
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	/**
	 * Order matters: preferences are loaded before any intent can be handled, and INIT_PREFERENCE
	 * is the first message on the new thread, so the week-start day is computed before any queued
	 * intent runs. The idle timer starts at once, so an agent that receives nothing releases
	 * itself after 60 s.
	 */
	public void onCreate() {
		Log.i(TAG, "onCreate of Provider Service. V.2021-03-22.");
		mHostManager = new SAHostManager(mContext, this);
		mHostManager.bindServices();
		SQLiteManager.getInstance().connect(mContext);
		loadPreferences();
		mGearInfo = new GearInfo(mContext);
		// Priority 10 is the platform's background thread priority.
		HandlerThread thread = new HandlerThread(TAG, 10);
		thread.start();
		mServiceLooper = thread.getLooper();
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mServiceHandler.sendEmptyMessage(INIT_PREFERENCE);

		runStopHandler(STOP_SELF_SERVICE_DELAY);
	}

	private void loadPreferences() {
		// With no stored value the default 99 counts as a finished sync (at least 3), so
		// waitForDataSyncComplete does not sleep.
		mListWithOptionRspCount = SAPrefsUtils.getSharedPreference(mContext, "ListWithOptionCount", 99);
	}

	/**
	 * A stored preference wins; -1, or a build where CommonUtils.supportSamsungFeature() is false,
	 * falls back to the locale default. For example, a stored 2 keeps Calendar.MONDAY whatever the
	 * locale says.
	 */
	private void initFirstDayOfWeek() {
		Log.i(TAG, "Start initFirstDayOfWeek : " + mFirstDayOfWeek);

		if (CommonUtils.supportSamsungFeature()) {
			mFirstDayOfWeek = CalendarPrefsUtils.getPreference(mContext, "preferences_week_start_day", -1);
		}

		if (mFirstDayOfWeek == -1) {
			mFirstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
		}
		Log.i(TAG, "Finish initFirstDayOfWeek : " + mFirstDayOfWeek);
	}

	/**
	 * Clears every pending retry and the stop runnable; once the looper quits, messages sent later
	 * by onStartCommand are not handled.
	 */
	public void onDestroy() {
		closeConnection();
		if (mHostManager != null) {
			mHostManager.disConnect();
			mHostManager = null;
		}
		mRetryHandler.removeCallbacksAndMessages(null);
		Log.i(TAG, "onDestroy");
		if (mServiceLooper != null) {
			mServiceLooper.quit();
		}
	}

	/**
	 * Each non-null intent becomes a type-0 message on the service thread, so ServiceHandler
	 * passes it to onHandleIntent; null intents are ignored.
	 */
	public void onStartCommand(final Intent intent, int flags, int startId) {
		if (intent == null) {
			return;
		}
		try {
			Message msg = mServiceHandler.obtainMessage();
			msg.arg1 = startId;
			msg.obj = intent;
			mServiceHandler.sendMessage(msg);
		} catch (Exception e) {
			Log.i(TAG, "Exception on onStartCommand : " + e.getMessage());
		}
	}

	/**
	 * Actions are matched case-insensitively; unknown actions are ignored. Provider, timezone and
	 * share changes are skipped while mGearInfo reports a negative sequence, and
	 * sendChangeResponse sets the sequence to 0 through initializeSyncPreferences.
	 */
	private void onHandleIntent(Intent intent) {
		String action = intent.getAction();
		Log.i(TAG, "onHandleIntent : " + action);

		if ("android.intent.action.PROVIDER_CHANGED".equalsIgnoreCase(action)
				|| "android.intent.action.TIMEZONE_CHANGED".equalsIgnoreCase(action)
				|| "com.samsung.android.calendar.EVENT_CONTENT_URI_CHANGED".equalsIgnoreCase(action)) {
			if(mGearInfo.getSequence() < 0) {
				Log.i(TAG, "gearInfo sequence : " + mGearInfo.getSequence());
				return;
			}
			processProviderChanged();
		} else if ("android.intent.action.LOCALE_CHANGED".equalsIgnoreCase(action)) {
			processLocaleChanged();
		} else if ("com.android.calendar.SEND_ALERTINFO_ACTION".equalsIgnoreCase(action)) {
			// Alert broadcasts can repeat for the same event; a repeat inside the window is
			// dropped here before any work is done.
			if (receivedIntentQuickly(intent)) {
				Log.i(TAG, "No need to handle the received message quickly, action = " + action);
				return;
			}
			processSendAlert(intent);
		} else if ("com.android.calendar.NEED_UPDATE_ACTION".equalsIgnoreCase(action)) {
			processAlertAck();
		} else if ("com.sec.android.intent.CHANGE_SHARE".equalsIgnoreCase(action)) {
			if(mGearInfo.getSequence() < 0) {
				Log.i(TAG, "gearInfo sequence : " + mGearInfo.getSequence());
				return;
			}
			processPreferenceChanged(intent);
		}
	}

	/**
	 * A repeat is dropped without updating the stored values, so the window counts from the last
	 * accepted intent. Example: event 7 at 5000 ms is accepted; event 7 again at 5600 ms gives 600
	 * < 1000, so it is dropped. A missing "eventid" extra reads as 0 and still takes part in the
	 * check.
	 */
	private boolean receivedIntentQuickly(Intent intent) {
		long eventId = intent.getLongExtra("eventid", 0);
		long timeInMillis = System.currentTimeMillis();
		if (((timeInMillis - sPrevTimeInMillis) < DELAY_HANDLE_INTENT) && (sPrevEventId == eventId)) {
			return true;
		}
		sPrevEventId = eventId;
		sPrevTimeInMillis = timeInMillis;
		return false;
	}

	/**
	 * Shared by provider-change intents and applyToCalendarDB: builds an update indication for the
	 * range held in mGearInfo; when DBUtils returns null, stopService restarts the idle timer only
	 * if no connection is active.
	 */
	private void processProviderChanged() {
		cancelStopHandler();
		waitForDataSyncComplete();
		SendMessage message = DBUtils.getUpdateIndMessage(mContext, mGearInfo);
		// In gear even list is not changed, then message will be null.
		if (message != null) {
			send(message, CALENDAR_PROVIDER_CHANGE);
		} else {
			stopService();
		}
	}

	/**
	 * The locale default is replaced by the calendar's week-start preference unless that
	 * preference is -1, and the result is stored before it is sent.
	 */
	private void processLocaleChanged() {
		int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
		if (CommonUtils.supportSamsungFeature()) {
			int weekStartDayValue = CalendarPrefsUtils.getPreference(mContext, "preferences_week_start_day", -1);
			if (weekStartDayValue != -1) {
				firstDayOfWeek = weekStartDayValue;
			}
		}
		mFirstDayOfWeek = firstDayOfWeek;
		waitForDataSyncComplete();
		send(new StartDayOfWeekInd(Integer.toString(firstDayOfWeek)), START_DAY_OF_WEEK_UPDATE);
	}

	/**
	 * Clears mSkipResponse so the next NEED_UPDATE intent sends its indication again. Alerts
	 * flagged as non-event are ignored, as are events for which DBUtils builds no message.
	 */
	private void processSendAlert(Intent intent) {
		cancelStopHandler();

		setSkipResponse(false);
		long eventId = intent.getLongExtra("eventid", 0);
		int notificationId = intent.getIntExtra("notificationid", 0);
		boolean isEventAlert = intent.getBooleanExtra("isEventAlert", true);
		Log.i(TAG, "Event notification received: EventID" + eventId + " isEventAlert " + isEventAlert + " notificationID " + notificationId);
		if (isEventAlert) {
			SendMessage message = DBUtils.getActionIndMessage(mContext, eventId, notificationId, mGearInfo);
			if (message != null) {
				send(message, CALENDAR_REQUEST_ACTION);
			}
		}
	}

	/**
	 * Only the first update intent after an alert sends; it schedules MSG_ACTION_UPDATE_SET 1 s
	 * later and sets mSkipResponse so repeats are ignored until processSendAlert clears it.
	 */
	private void processAlertAck() {
		cancelStopHandler();

		if (mSkipResponse) {
			Log.i(TAG, "skip MSG_ACTION_UPDATE_SET");
		} else {
			mRetryHandler.sendEmptyMessageDelayed(MSG_ACTION_UPDATE_SET, STOP_SERVICE_DELAY);
			setSkipResponse(true);
			send(new CommonRsp("calendar-actionupdate-ind", "success", 100), CALENDAR_ACTION_UPDATE);
		}
	}

	/**
	 * The "key" extra picks one of three paths: week start day, any of the three timezone keys, or
	 * anything else, which is treated like a provider change.
	 */
	private void processPreferenceChanged(Intent intent) {
		cancelStopHandler();
		String key = intent.getStringExtra("key");
		if ("preferences_week_start_day".equalsIgnoreCase(key)) {
			// A missing or non-numeric "value" throws NumberFormatException, which ServiceHandler
			// catches and logs, so nothing is sent; -1 falls back to the locale default.
			int intValue = Integer.valueOf(intent.getStringExtra("value"));
			if (intValue == -1) {
				intValue = Calendar.getInstance().getFirstDayOfWeek();
			}
			mFirstDayOfWeek = intValue;
			waitForDataSyncComplete();
			send(new StartDayOfWeekInd(Integer.toString(intValue)), START_DAY_OF_WEEK_UPDATE);
		} else if ("preferences_home_tz_enabled".equalsIgnoreCase(key) || "preferences_home_tz".equalsIgnoreCase(key)
				|| "preferences_today_tz".equalsIgnoreCase(key)) {
			waitForDataSyncComplete();
			send(new TimezoneInd(mContext), HOME_TIMEZONE_UPDATE);
			Log.i(TAG, "Calendar Lock Timezone setting is changed");
		} else {
			waitForDataSyncComplete();
			SendMessage message = DBUtils.getUpdateIndMessage(mContext, mGearInfo);
			// In gear even list is not changed, then message will be null.
			if (message != null) {
				send(message, CALENDAR_PROVIDER_CHANGE);
			} else {
				stopService();
			}
		}
	}

	/**
	 * Only restarts the idle timer while no connection is active.
	 */
	private void stopService() {
		if (mConnectionStatus == CONNECTION_NOT_CONNECTED) {
			Log.i(TAG, "No service connection, stop " + mConnectionStatus);
			runStopHandler(STOP_SELF_SERVICE_DELAY);
		}
	}

	/**
	 * Removing before posting keeps only one pending stop, so each call pushes the deadline out:
	 * calls at 0 s and 30 s with 60 s delays make it fire at 90 s.
	 */
	private void runStopHandler(int delayMS) {
		mRetryHandler.removeCallbacks(mStopRunnable);
		mRetryHandler.postDelayed(mStopRunnable, delayMS);
		Log.i(TAG, "Service will stop after. Delay : " + delayMS);
	}

	private void cancelStopHandler() {
		mRetryHandler.removeCallbacks(mStopRunnable);
	}

	/**
	 * Blocks the calling thread for 1 s per missing list response: a count of 1 sleeps 2000 ms, a
	 * count of 0 sleeps 3000 ms. The count is not checked again after the sleep.
	 */
	private void waitForDataSyncComplete() {
		if (mListWithOptionRspCount < 3) {
			Log.i(TAG, "Need to wait for sync. mListWithOptionRspCount : " + mListWithOptionRspCount);
			try {
				Thread.sleep((3 - mListWithOptionRspCount) * 1000L);
			} catch (InterruptedException e) {
				Log.e(TAG, e.getMessage());
				Log.e(TAG, "Sleep InterruptedException");
			}
		}
	}

	/**
	 * Reconnects and resets the sync DB that holds the peer's event data.
	 */
	private void initializeSyncDB() {
		Log.i(TAG, "initializeSyncDB");
		SQLiteManager.getInstance().connectAndReset(mContext);
	}

	/**
	 * Start is set to Long.MAX_VALUE and end to 0 so the first list request's range replaces both
	 * through the min/max checks in sendEventListWithOptionResponse; the zeroed count is persisted
	 * so a restart also waits for a fresh sync.
	 */
	private void initializeSyncPreferences() {
		Log.i(TAG, "initializeSyncPreferences");
		mListWithOptionRspCount = 0;
		SAPrefsUtils.setSharedPreference(mContext, "ListWithOptionCount", mListWithOptionRspCount);

		mGearInfo.setStartTime(Long.MAX_VALUE);
		mGearInfo.setEndTime(0L);
		mGearInfo.setSequence(0L);
	}

	/**
	 * Once the peer has acknowledged an update or the full sync finished, recorded differences and
	 * stored modification rows are discarded.
	 */
	private void syncCompleted() {
		if (mGearInfo.isSupportSync()) {
			DifferenceChecker.getInstance().clearChanges();
			SQLiteManager sqLiteManager = SQLiteManager.getInstance();
			sqLiteManager.connect(mContext);
			sqLiteManager.deleteAllModificationData();
		}
	}

	/**
	 * An end time of 0 means no list request has arrived since the last reset, so the peer gets a
	 * failure. Otherwise success is sent first, the range is replaced (not widened), and any
	 * update indication goes straight to the requesting socket with no ack retry.
	 */
	private void sendDateChangedResponse(String jsonMessage, int peerId) {
		try {
			if (mGearInfo.getEndTime() == 0) {
				sendErrorMsg("calendar-datechanged-rsp", peerId);
				return;
			}

			DateChangedReq request = new DateChangedReq();
			try {
				request.fromJSON(jsonMessage);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
				sendErrorMsg("calendar-datechanged-rsp", peerId);
				return;
			}
			sendMessage(new CommonRsp("calendar-datechanged-rsp", "success", 0), peerId);

			long startTime = request.getStartTime();
			long endTime = request.getEndTime();
			mGearInfo.setStartTime(startTime);
			mGearInfo.setEndTime(endTime);
			SendMessage message = DBUtils.getUpdateIndMessage(mContext, mGearInfo);
			// In gear even list is not changed, then message will be null.
			if (message != null) {
				sendMessage(message, peerId);
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}
	}

	/**
	 * The stored value defaults to mFirstDayOfWeek, so a missing entry compares equal. Example:
	 * the peer last got 1 (Sunday) and the current value is 2, so a week-start response follows
	 * the sequence.
	 */
	private void sendSequenceResponse(int peerId) {
		sendMessage(new SequenceRsp(mGearInfo.getSequence()), peerId);
		int dayOfWeek = SAPrefsUtils.getSharedPreference(mContext, "preferences_week_start_day_in_gear",
				mFirstDayOfWeek);
		if (dayOfWeek == -1 || (mFirstDayOfWeek != dayOfWeek)) {
			sendFirstDayOfWeekUpdateResponse(peerId);
		}
	}

	/**
	 * The peer's max count must be positive and at least the all-day max: 10 and 3 pass, 2 and 5
	 * are rejected with no reply. The stored range only widens, but the response covers the
	 * requested range alone.
	 */
	private void sendEventListWithOptionResponse(String jsonMessage, int peerId) {
		try {
			ListWithOptionReq request = new ListWithOptionReq();
			try {
				request.fromJSON(jsonMessage);
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
				sendErrorMsg("calendar-listwithoption-rsp", peerId);
			}

			int maxEventCount = request.getMaxEventCnt();
			int maxAllDayEventCount = request.getMaxAlldayEventCnt();
			if (maxEventCount <= 0 || maxEventCount < maxAllDayEventCount) {
				Log.i(TAG, "Event Count Error : " + maxEventCount + ", " + maxAllDayEventCount);
				return;
			}
			mGearInfo.setMaxEventCount(maxEventCount);
			mGearInfo.setMaxAllDayEventCount(maxAllDayEventCount);
			mGearInfo.setSupportReminder(request.getReminder());

			long startTime = request.getStartTime();
			if (mGearInfo.getStartTime() > startTime) {
				mGearInfo.setStartTime(startTime);
			}
			long endTime = request.getEndTime();
			if (mGearInfo.getEndTime() < endTime) {
				mGearInfo.setEndTime(endTime);
			}

			// Only a successful socket write counts; the count is persisted when it reaches
			// exactly 3, and later requests raise it further without persisting again.
			if (sendMessage(DBUtils.getListWithOptionRspMessage(mContext, startTime, endTime, mGearInfo), peerId)) {
				mListWithOptionRspCount++;
				if (mListWithOptionRspCount == 3) {
					Log.e(TAG, "All data sync is completed.");
					SAPrefsUtils.setSharedPreference(mContext, "ListWithOptionCount",
							mListWithOptionRspCount);
					syncCompleted();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "[sendEventListWithOptionResponse] Exception : " + e.getMessage());
		}

	}

	/**
	 * A change request restarts the full sync: queued messages are dropped, sync support is taken
	 * from the request (left unchanged if parsing fails), and the DB and range are reset before
	 * success is sent.
	 */
	private void sendChangeResponse(String jsonMessage, int peerId) {
		mSendMessages.clear();

		ChangeReq request = new ChangeReq();
		try {
			request.fromJSON(jsonMessage);
			mGearInfo.setSupportSync(request.isSupportSync());
		} catch (JSONException e) {
			Log.e(TAG, "[sendChangeResponse] JSONException : " + e.getMessage());
		}

		mListWithOptionRspCount = 0;
		// If there is pending messages in the queue.
		mRetryHandler.removeMessages(START_DAY_OF_WEEK_UPDATE);
		mRetryHandler.removeMessages(CALENDAR_PROVIDER_CHANGE);
        mRetryHandler.removeMessages(HOME_TIMEZONE_UPDATE);

		initializeSyncDB();
		initializeSyncPreferences();

		sendMessage(new CommonRsp("calendar-change-rsp", "success", 0), peerId);
	}

	/**
	 * Success is sent before the action is applied. Any message action containing "dis" counts as
	 * a dismissal; the resulting intent is built by CommonUtils and broadcast through
	 * BroadcastHelper.
	 */
	private void sendEventActionResponse(String jsonMessage, int peerId) {
		AlertActionReq request = new AlertActionReq();
		try {
			request.fromJSON(jsonMessage);
		} catch (JSONException e) {
			Log.e(TAG, "[sendEventActionResponse] JSONException : " + e.getMessage());
			sendErrorMsg("calendar-action-rsp", peerId);
			return;
		}

		sendMessage(new CommonRsp("calendar-action-rsp", "success", 0), peerId);

		long eventId = request.getEventId();
		int notificationId = request.getNotifyId();
		boolean isEvent = request.isEvent();
		boolean dismiss = request.getMessageAction().contains("dis");

		Intent intent = CommonUtils.getAlertIntent(mContext, eventId, notificationId, isEvent, dismiss);
		BroadcastHelper.sendBroadcast(mContext, intent);
	}

	/**
	 * Computes the value lazily if still unset and records what was sent, which
	 * sendSequenceResponse compares against later. Sent directly, with no ack retry.
	 */
	private void sendFirstDayOfWeekUpdateResponse(int peerId) {
		if (mFirstDayOfWeek == -1) {
			initFirstDayOfWeek();
		}
		sendMessage(new StartDayOfWeekRsp(Integer.toString(mFirstDayOfWeek)), peerId);
		SAPrefsUtils.setSharedPreference(mContext, "preferences_week_start_day_in_gear", mFirstDayOfWeek);
	}

	private void sendHomeTimezoneUpdateResponse(int peerId) {
		sendMessage(new TimezoneRsp(mContext), peerId);
	}

	/**
	 * Confirms receipt before applying the peer's events to the phone calendar.
	 */
	private void sendGearChangeResponse(String data, int peerId) {
		GearChangeReq request = new GearChangeReq();
		try {
			request.fromJSON(data);
		} catch (JSONException e) {
			Log.e(TAG, "[sendGearChangeResponse] JSONException : " + e.getMessage());
			sendErrorMsg("calendar-gearchange-rsp", peerId);
			return;
		}

		sendMessage(new CommonRsp("calendar-gearchange-rsp", "success", 0), peerId);
		applyToCalendarDB(request.getEvents());
	}

	/**
	 * Same flow as sendGearChangeResponse, answered under the reconnect response name.
	 */
	private void sendReconnectGearChangeResponse(String data, int peerId) {
		GearChangeReq request = new GearChangeReq();
		try {
			request.fromJSON(data);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			sendErrorMsg("calendar-reconnect-gearchange-rsp", peerId);
			return;
		}
		sendMessage(new CommonRsp("calendar-reconnect-gearchange-rsp", "success", 0), peerId);
		applyToCalendarDB(request.getEvents());
	}

	/**
	 * Without calendar read permission nothing is applied and no indication is sent.
	 */
	private void applyToCalendarDB(List<ReceivedEventModel> eventList) {
		// Read permission should be granted by user before perform DB operation.
		if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
			Log.i(TAG, "Calendar Read Permission is not granted");
			return;
		}

		Log.i(TAG, "[applyToCalendarDB] Received eventList from Watch : " + eventList.size());
		// A pending provider-change retry is dropped because processProviderChanged below builds a
		// fresh indication.
		mRetryHandler.removeMessages(CALENDAR_PROVIDER_CHANGE);

		//Set up for the change from mobile. All modified list and deleted list will be updated.
		updateDBChanges();
		List<Long> deletedEventIdList = new EventContentProviderRepository(mContext).applyToCalendarDB(eventList);
		// Ids the repository reports as deleted are also removed from the local sync DB.
		if (!deletedEventIdList.isEmpty()) {
			SQLiteManager sqLiteManager = SQLiteManager.getInstance();
			sqLiteManager.connect(mContext);
			sqLiteManager.deleteEvents(deletedEventIdList);
		}
		//After applied to Calendar DB, do the below actions.
		//Send modified changed if there is modified event. Else, stop service.
		processProviderChanged();
	}

	private void sendIntentResponse(String jsonMessage, int peerId) {
		IntentReq request = new IntentReq();
		try {
			request.fromJSON(jsonMessage);
		} catch (JSONException e) {
			Log.e(TAG, e.getMessage());
			sendErrorMsg("calendar-intent-rsp", peerId);
			return;
		}
		sendMessage(new CommonRsp("calendar-intent-rsp", "success", 0), peerId);
		CommonUtils.showEvent(mContext, request.getEventId(), request.getStartTime(), request.getEndTime());
	}

	/**
	 * Converts to JSON and starts with a retry count of 0; a null message or null JSON sends
	 * nothing.
	 */
	private void send(SendMessage sendMessage, int command) {
		if (sendMessage != null) {
			try {
				Log.i(TAG, "[send] : " + sendMessage.toString());
				JSONObject json = sendMessage.toJSON();
				if (json != null) {
					send(json.toString(), command, 0);
				}
			} catch (JSONException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	/**
	 * Checks in order: an empty text is dropped; without a connected host manager the text is
	 * queued for completed(); without a connected device, or for alert messages when calendar
	 * notifications are off, it is dropped and the idle timer restarts. A successful write
	 * schedules a delayed copy (type, text, retry count) that fires after 5 s unless an ack
	 * removes it; a failed write queues the text and starts a peer search.
	 */
	synchronized void send(String message, int command, int retryCnt) {
		Log.i(TAG, "JSON Message to send");
		if (TextUtils.isEmpty(message)) {
			Log.i(TAG, "Message is empty.");
			return;
		}

		if (mHostManager == null || !mHostManager.isHostManagerConnected()) {
			Log.i(TAG, "Message is added to sendMessage list.");
			mSendMessages.put(command, message);
			return;
		} else if (!mHostManager.isGearDeviceConnected()) {
			Log.i(TAG, "Not bt connection");
			runStopHandler(STOP_SELF_SERVICE_DELAY);
			return;
		} else if ((command == CALENDAR_ACTION_UPDATE || command == CALENDAR_REQUEST_ACTION)
				&& !mHostManager.isCalendarNotificationEnabled()) {
			Log.i(TAG, "Calendar Notification does not enabled");
			runStopHandler(STOP_SELF_SERVICE_DELAY);
			return;
		}

		if (sendMessage(message, mPeerId)) {
			Log.i(TAG, "Message is sent.");
			// Removing first keeps at most one outstanding ack wait per command type.
			mRetryHandler.removeMessages(command);
			Message msg = new Message();
			msg.what = command;
			msg.obj = message;
			msg.arg1 = retryCnt;
			mRetryHandler.sendMessageDelayed(msg, RETRY_SERVICE_ACK_DELAY);
			runStopHandler(STOP_SELF_SERVICE_DELAY);
		} else {
			Log.i(TAG, "Message is added to sendMessage list. and find Peer");
			mSendMessages.put(command, message);
			findPeer();
		}
	}

	/**
	 * Replies with a "failure" response under the given command name.
	 */
	private void sendErrorMsg(String cmdName, int peerId) {
		sendMessage(new CommonRsp(cmdName, "failure", 0), peerId);
	}

	/**
	 * Starts a search only when no socket is registered and the status is below 1, which here
	 * means -1; setting 1 first blocks overlapping searches. Returns true only when a search was
	 * started.
	 */
	private boolean findPeer() {
		if (mConnectionsMap.isEmpty()) {
			if (mConnectionStatus < 1) {
				mConnectionStatus = 1;
				findPeerAgents();
				return true;
			} else {
				Log.i(TAG, "already try to find peer , mConnectionStatus = " + mConnectionStatus);
			}
		} else {
			Log.e(TAG, "ERROR !!  Already connected ");
		}
		return false;
	}

	/**
	 * Starts a search without the checks and status change that findPeer makes.
	 */
	void callFindPeerAgents() {
		findPeerAgents();
	}

	@Override
	protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
		Log.i(TAG, "onServiceConnectionRequested : " + peerAgent + " mConnectionStatus" + mConnectionStatus);
		cancelStopHandler();
		mConnectionStatus = CONNECTION_IS_CONNECTING;
		super.acceptServiceConnectionRequest(peerAgent);
	}

	@Override
	protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
		Log.i(TAG, "onFindPeerAgentResponse : " + result);

		if (result == 0) {
			Log.i(TAG,"SAPeerAgent found");
			mRetryCount = 0;
			mConnectionStatus = CONNECTION_NOT_CONNECTED;
			if (peerAgents != null) {
				int length = peerAgents.length;
				for (int i = 0; i < length; i++) {
					SAPeerAgent agent = peerAgents[i];
					// Transport type 2 is Bluetooth
					if (agent.getAccessory().getTransportType() == 2) {
						Log.i(TAG, "SAPeerAgent is connected by BT.");
						mConnectionStatus = CONNECTION_BT_CONNECTED;
						requestServiceConnection(agent);
						mPeerAgent = agent;
						return;
					}
				}
			}
			return;
		} else if (result == FINDPEER_DEVICE_NOT_CONNECTED) {
			mPeerAgent = null;
			mRetryCount += 1;
			if (mRetryCount < 3) {
				Log.i(TAG, "Peer Agents are not found, retry = " + mRetryCount);
				mConnectionStatus = 1;
				mRetryHandler.sendEmptyMessageDelayed(MSG_CONNECT_PEER, FIND_PEER_DELAY);
				return;
			} else {
				Log.i(TAG, "Peer Agents are not found, no accessory device connected.");
			}
		} else {
			Log.i(TAG, "No Peer Agent Found, Reason: " + result);
		}

		// Alert messages are dropped from the queue; other queued updates stay for completed() to
		// flush later.
		mConnectionStatus = CONNECTION_NOT_CONNECTED;
		mRetryCount = 0;
		removeNotificationMessageFromQueue();
	}

	/**
	 * Walks from the end and removes each entry before resending, so a failed send can queue the
	 * same key again through send. Alert entries are dropped if notifications are off, and unknown
	 * keys are removed without sending.
	 */
	private void sendMsgRetry() {
		String message;
		int key;
		for(int i = mSendMessages.size() - 1; i >= 0; i--) {
			message = mSendMessages.valueAt(i);
			key = mSendMessages.keyAt(i);
			mSendMessages.delete(key);
			switch(key) {
				// In case it is notification related message, send it only when calendar notification is enabled.
				case CALENDAR_ACTION_UPDATE:
				case CALENDAR_REQUEST_ACTION:
					if (!mHostManager.isCalendarNotificationEnabled()) {
						Log.i(TAG, "[sendMsgRetry] Calendar Notification does not enabled");
						break;
					}
					//fall through
				case CALENDAR_PROVIDER_CHANGE:
				case START_DAY_OF_WEEK_UPDATE:
				case HOME_TIMEZONE_UPDATE:
					Log.i(TAG, "[sendMsgRetry] try to send message after connection : " + key);
					send(message, key, 0);
					break;
			}
		}
	}

	@Override
	protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket uThisConnection, int result) {
		Log.i(TAG, getClass().getSimpleName() + " - onServiceConnectionResponse result = " + result);

		if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
			Log.i(TAG, "onServiceConnectionResponse - directboot : just return. do nothing");
			return;
		}

        cancelStopHandler();
		// 0 : connection success, 1029 : connection already exists
		if (result == 0 || result == CONNECTION_ALREADY_EXIST) {
			mRetryHandler.removeMessages(MSG_ON_SERVICE_CONNECTION_RESPONSE);
			if (uThisConnection != null) {
				mConnectionStatus = 4;
				mRetryCount = 0;
				SACalendarProviderConnection connection = (SACalendarProviderConnection) uThisConnection;
				// The cast applies before the mask, so the id is the low 8 bits of the clock,
				// always 0..255; for example, 1000 ms gives 1000 & 0xFF = 232. It becomes both the
				// map key and mPeerId. An id already in the map is moved on to the next free one.
				int socketId = (int) System.currentTimeMillis() & 0xFF;
				while (mConnectionsMap.containsKey(socketId)) {
					socketId = (socketId + 1) & 0xFF;
				}
				connection.mSocketId = socketId;
				mPeerId = socketId;
				mConnectionsMap.put(socketId, connection);
				Log.i(TAG, "getConnectedPeerAgent.AppName = " + connection.getConnectedPeerAgent().getAppName());
				Log.i(TAG, "mConnectionsMap size = " +  mConnectionsMap.size());
				// If there is any message to send, try again.
                sendMsgRetry();
			}
		}  else {
			// Failures are retried 1 s later while the count stays below 3 and no socket exists;
			// the third failure clears the queue and restarts the idle timer.
			mRetryCount += 1;
			if (mRetryCount < 3) { // try again to connect
				Log.i(TAG, "onServiceConnectionResponse() Error = " + result + " retry = " + mRetryCount);
				if (mConnectionsMap.isEmpty()) {
					mRetryHandler.sendEmptyMessageDelayed(MSG_ON_SERVICE_CONNECTION_RESPONSE, STOP_SERVICE_DELAY);
					mConnectionStatus = CONNECTION_IS_CONNECTING;
				} else {
					Log.i(TAG, "Connection was already connected, do not try to connect");
				}
			} else {
				Log.i(TAG, "Service is not connected.");
				mConnectionStatus = CONNECTION_NOT_CONNECTED;
				mRetryCount = 0;
				mRetryHandler.removeMessages(MSG_ACTION_STOP_SERVICE);
				mSendMessages.clear();
				runStopHandler(STOP_SELF_SERVICE_DELAY);
			}
		}
		Log.i(TAG, "mPeerId = " + mPeerId);
	}

	/**
	 * Keys are copied first because entries are removed while looping; the status returns to -1
	 * even when nothing was open.
	 */
	private synchronized void closeConnection() {
		Log.i(TAG, "closeConnection called. mConnectionStatus : " + mConnectionStatus);
		mConnectionStatus = -1;
		if (!mConnectionsMap.isEmpty()) {
			List<Integer> connectionList;
			connectionList = new ArrayList<>(mConnectionsMap.keySet());
			for (Integer arrayIndex : connectionList) {
				mConnectionsMap.get(arrayIndex).close();
				mConnectionsMap.remove(arrayIndex);
			}
		} else {
			Log.i(TAG, "mConnectionsMap is null");
		}
	}

	/**
	 * The first match wins, checked against the whole JSON text. Requests get their reply on the
	 * socket they came from, while acks only cancel the matching 5 s retry; an update ack also
	 * clears recorded differences.
	 */
	private void onDataAvailableOnChannel(int uConnectedPeerId, String uJsonReceived) {
		mConnectionStatus = 4;
		cancelStopHandler();

		Log.i(TAG, "Received data, uConnectedPeerId = " + uConnectedPeerId + ", mPeerId = " + mPeerId);
		try {
			if (uJsonReceived.contains("calendar-action-req")) {
				Log.i(TAG, "    Action : calendar-action-req");
				// Alert actions are only handled when CommonUtils.supportSamsungFeature() returns
				// true; otherwise no reply is sent.
				if (CommonUtils.supportSamsungFeature()) {
					sendEventActionResponse(uJsonReceived, uConnectedPeerId);
				}
			} else if (uJsonReceived.contains("calendar-change-req")) {
				Log.i(TAG, "    Action : calendar-change-req");
				sendChangeResponse(uJsonReceived, uConnectedPeerId);
			} else if (uJsonReceived.contains("calendar-listwithoption-req")) {
				Log.i(TAG, "    Action : calendar-listwithoption-req");
				sendEventListWithOptionResponse(uJsonReceived, uConnectedPeerId);
			} else if (uJsonReceived.contains("calendar-firstdayofweek-req")) {
				Log.i(TAG, "    Action : calendar-firstdayofweek-req");
				sendFirstDayOfWeekUpdateResponse(uConnectedPeerId);
			} else if (uJsonReceived.contains("calendar-datechanged-req")) {
				Log.i(TAG, "    Action : calendar-datechanged-req");
				sendDateChangedResponse(uJsonReceived, uConnectedPeerId);
			} else if (uJsonReceived.contains("calendar-sequence-req")) {
				Log.i(TAG, "    Action : calendar-sequence-req");
				sendSequenceResponse(uConnectedPeerId);
			} else if (uJsonReceived.contains("calendar-home-timezone-req")) {
				Log.i(TAG, "    Action : calendar-home-timezone-req");
				sendHomeTimezoneUpdateResponse(uConnectedPeerId);
			} else if (uJsonReceived.contains("calendar-gearchange-req")) {
				Log.i(TAG, "    Action : calendar-gearchange-req");
				sendGearChangeResponse(uJsonReceived, uConnectedPeerId);
			} else if (uJsonReceived.contains("calendar-reconnect-gearchange-req")) {
				Log.i(TAG, "    Action : calendar-reconnect-gearchange-req");
				sendReconnectGearChangeResponse(uJsonReceived, uConnectedPeerId);
			} else if (uJsonReceived.contains("calendar-intent-req")) {
				Log.i(TAG, "    Action : calendar-intent-req");
				sendIntentResponse(uJsonReceived, uConnectedPeerId);
			} else if (uJsonReceived.contains("calendar-action-ack")) {
				Log.i(TAG, "    Action : calendar-action-ack");
				mRetryHandler.removeMessages(CALENDAR_REQUEST_ACTION);
			} else if (uJsonReceived.contains("calendar-update-ack")) {
				Log.i(TAG, "    Action : calendar-update-ack");
				mRetryHandler.removeMessages(CALENDAR_PROVIDER_CHANGE);
				syncCompleted();
			} else if (uJsonReceived.contains("calendar-actionupdate-ack")) {
				Log.i(TAG, "    Action : calendar-actionupdate-ack");
				mRetryHandler.removeMessages(CALENDAR_ACTION_UPDATE);
			} else if (uJsonReceived.contains("calendar-firstdayofweek-ack")) {
				Log.i(TAG, "    Action : calendar-firstdayofweek-ack");
				mRetryHandler.removeMessages(START_DAY_OF_WEEK_UPDATE);
			} else if (uJsonReceived.contains("calendar-home-timezone-ack")) {
				Log.i(TAG, "    Action : calendar-home-timezone-ack");
				mRetryHandler.removeMessages(HOME_TIMEZONE_UPDATE);
			} else {
				Log.i(TAG, "    No matched action : " + uJsonReceived);
			}
		} catch (Exception e) {
			Log.e(TAG, "Exception on handling received data : " + e.getMessage());
		}
	}

	/**
	 * Converts to JSON; if conversion fails, null text is passed on to the string overload.
	 */
	private boolean sendMessage(SendMessage message, int uConnectedPeerId) {
		String jsonS = null;
		if (message != null) {
			try {
				Log.i(TAG, "[sendMessage] : " + message.toString());
				JSONObject json = message.toJSON();
				if (json != null) {
					jsonS = json.toString();
				}
			} catch (JSONException e) {
				Log.e(TAG, "[sendMessage] JSONException : " + e.getMessage());
			}
		}
		return sendMessage(jsonS, uConnectedPeerId);
	}

	/**
	 * An unknown peer id returns false with no write; both outcomes restart the 60 s idle timer.
	 */
	private synchronized boolean sendMessage(String message, int uConnectedPeerId) {
		SACalendarProviderConnection uConnection = mConnectionsMap.get(uConnectedPeerId);
		if (uConnection != null) {
			try {
				uConnection.send(CALENDAR_DATA_CHANNEL_ID, message.getBytes());
				Log.i(TAG, "Message sent to air, via framework");
				runStopHandler(STOP_SELF_SERVICE_DELAY);
				return true;
			} catch (IOException e) {
				Log.e(TAG, "Channel IO error while send : " + e.getMessage());
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "IllegalArgumentException, Connection is empty " + e.getMessage());
			}
		}
		runStopHandler(STOP_SELF_SERVICE_DELAY);
		return false;
	}

	@Override
	public void completed(boolean isGearConnected) {
		if (isGearConnected && mHostManager.isGearDeviceConnected()) {
			if (mSendMessages.size() != 0) {
				if (mConnectionStatus == CONNECTION_NOT_CONNECTED) {
					// findPeer returns false when a socket already exists, so that socket is used
					// directly.
					if (!findPeer() && !mConnectionsMap.isEmpty()) {
						mConnectionStatus = 4;
						sendMsgRetry();
					}
				} else if (mConnectionStatus == 4) {
					sendMsgRetry();
				} else {
					Log.i(TAG, "Check here mConnectionStatus = " + mConnectionStatus);
				}
			} else {
				stopService();
			}
		} else {
			Log.i(TAG, "Not bt connection, it will be finished");
			removeNotificationMessageFromQueue();
			stopService();
		}
	}

	/**
	 * Alert messages are only useful while the device is reachable.
	 */
	private void removeNotificationMessageFromQueue() {
		//if BT connection is disconnected, it will remove notification related msg from queue
		mSendMessages.delete(CALENDAR_ACTION_UPDATE);
		mSendMessages.delete(CALENDAR_REQUEST_ACTION);
	}

	/**
	 * Re-requests the connection only to the Bluetooth peer remembered by
	 * onFindPeerAgentsResponse.
	 */
	void retryRequestService() {
		if (mPeerAgent != null && mPeerAgent.getAccessory().getTransportType() == 2) {
			Log.i(TAG, "requestServiceConnection() " + mRetryCount + " " + mPeerAgent);
			requestServiceConnection(mPeerAgent);
		} else if (mPeerAgent == null) {
			Log.i(TAG, "mPeerAgent is null");
		}
	}

	/**
	 * One instance per accepted connection; mSocketId is assigned when onServiceConnectionResponse
	 * registers it and ties received data back to its map entry.
	 */
	private class SACalendarProviderConnection extends SASocket {
		private static final String TAG = "ServiceConnection";
		private int mSocketId;

		public SACalendarProviderConnection() {
			super(SACalendarProviderConnection.class.getName());
		}

		@Override
		public void onReceive(int channelId, byte[] intentByteArray) {
			if (channelId == CALENDAR_DATA_CHANNEL_ID) {
				String uJsonReceived = new String(intentByteArray);
				onDataAvailableOnChannel(mSocketId, uJsonReceived);
			}
		}

		@Override
		public void onError(int errorChannelId, String description, int uErrCode) {
			Log.e(TAG, "onError. SocketId : " + mSocketId + " ERROR : " + uErrCode + " ErrorString : " + description);
		}

		@Override
		protected void onServiceConnectionLost(int reason) {
			Log.e(TAG, "onServiceConnectionLost. SocketId : " + mSocketId + " ErrorCode : " + reason);
			if (!FileEncryptionUtils.isUserUnlocked(mContext)) {
				Log.i(TAG, "onServiceConnectionLost - directboot : just return. do nothing");
				return;
			}
			mConnectionsMap.remove(mSocketId);
			mConnectionStatus = -1;
			runStopHandler(RETRY_SERVICE_DELAY);
		}
	}

	/**
	 * Gives bound callers the running instance.
	 */
	private class LocalBinder extends Binder {
		public SACalendarProviderImpl getService() {
			return SACalendarProviderImpl.this;
		}
	}

	/**
	 * Runs queued intents and the first-day initialisation one at a time on the background thread.
	 * Exceptions are logged and swallowed, and the busy flag is cleared in finally so
	 * mStopRunnable can release the agent again.
	 */
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				mIsThreadRunning.set(true);
				if (msg.what == INIT_PREFERENCE) {
					initFirstDayOfWeek();
				} else {
					onHandleIntent((Intent) msg.obj);
				}
			} catch (Exception e) {
				Log.i(TAG, "Exception onHandleIntent : " + e.getMessage());
			} finally {
				mIsThreadRunning.set(false);
			}
		}
	}
}
