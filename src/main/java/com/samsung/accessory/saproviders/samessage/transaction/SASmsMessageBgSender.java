/*
 * Relays queued outgoing SMS rows from the accessory's own SMS provider to an external background
 * sender service and reports each result back to the paired device. A start command with the send
 * action is posted to a worker thread, which sends at once if the sender is connected and
 * otherwise binds both the sender and the result-callback services. Once the sender connects, the
 * oldest queued row is marked in flight and handed over by a binder call. The sender's
 * asynchronous result arrives through the registered callback and is posted to the same worker
 * looper. There it updates the row, sends a status model to the device, and either sends the next
 * queued row or tries to stop the service. A static partial wake lock is held for up to five
 * seconds per start and is released early when the service stops at its latest start id.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.Process;
import android.os.RemoteException;
import android.telephony.PhoneNumberUtils;

import com.android.mms.transaction.IMessageBackgroundSender;
import com.android.mms.transaction.ISnsRemoteService;
import com.android.mms.transaction.ISnsRemoteServiceCallback;
import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageTransactionDataModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.providers.SASmsProvider;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SASmsMessageBgSender extends Service {

	private static final String TAG = "GM/SASmsMessageBGSender";
	/**
	 * Result value the sender callback reports for a successful send; every other value is treated
	 * as failure.
	 */
	private static final int RESULT_SENDING_SUCCESS = 1;
	/**
	 * Codes 2 and 5 are the success and failure statuses written to the local row and reported to
	 * the device.
	 */
	private static final int RESULT_GEAR_SENDING_SUCCESS = 2;
	private static final int RESULT_GEAR_SENDING_FAIL = 5;
	/**
	 * Message code the callback posts so that result handling runs on the worker looper rather
	 * than the binder thread.
	 */
	private static final int RECEIVE_MESSAGE = 100;
	private static final String MSG_TYPE_SMS = "sms";

	public static final String BACK_GROUND_MSG_SENDING = "com.android.mms.transaction.Send.BACKGROUND_MSG";
	/**
	 * Tags every request to the background sender. Results carrying any other app id are ignored,
	 * and the system SMS lookup matches rows by this app_id.
	 */
	public static final int REQUEST_APP_ID = 910208;

	private HandlerThread mThreadHandler;
	private IMessageBackgroundSender mServiceBinder = null;
	private boolean mIsServiceConnected = false;
	private ISnsRemoteService mCallbackBinder = null;
	private boolean mCallbackConnected = false;
	/**
	 * Start id of the most recent start command. Finishing with it stops the service only if no
	 * newer start has arrived since.
	 */
	private int mStartId;

	private Looper mServiceLooper;
	private MsgSenderHandler mMsgSenderHandler;
	private ServiceHandler mServiceHandler;
	private Context mContext;
	private SASmsProvider mSmsProvider;

	/**
	 * Static lock and wake lock shared by all instances; the lock guards lazy creation, acquire
	 * and release.
	 */
	private static final Object mStartingServiceSync = new Object();
	private static PowerManager.WakeLock mStartingService;

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = getApplicationContext();

		if (mThreadHandler == null || !mThreadHandler.isAlive()) {
			mThreadHandler = new HandlerThread("SASMSBgSender", Process.THREAD_PRIORITY_BACKGROUND);
			mThreadHandler.start();
		}

		// Both handlers share this one background looper, so start commands and send results are
		// processed one at a time in posting order.
		mServiceLooper = mThreadHandler.getLooper();
		mMsgSenderHandler = new MsgSenderHandler(getApplicationContext(), mServiceLooper);
		mServiceHandler = new ServiceHandler(mServiceLooper);
		mSmsProvider = new SASmsProvider(mContext);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		mStartId = startId;

		if (intent != null) {
			String action = intent.getAction();
			if ("com.android.mms.transaction.SEND_MESSAGE".equals(action)) {
				Log.i(TAG, "onStart: #" + startId + " action: " + action);
			}
		}

		// The wake lock is taken before the intent is queued, so the device stays awake until the
		// worker picks the intent up, for at most five seconds.
		beginStartingService(mContext);

		Message msg = mServiceHandler.obtainMessage();
		msg.arg1 = startId;
		msg.obj = intent;
		mServiceHandler.sendMessage(msg);
		// If the process is killed, the system does not recreate the service unless new start
		// intents are pending.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "SASmsMessageBGSender destory");
		quitThreadHanderLooper();
		doUnbindService();
		super.onDestroy();
	}

	private static void beginStartingService(Context context) {
		synchronized (mStartingServiceSync) {
			if (mStartingService == null) {
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				// The lock is not reference counted, so one release undoes any number of acquires;
				// each acquire(5000) re-arms the timeout.
				mStartingService = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SASmsMessageBgSender");
				mStartingService.setReferenceCounted(false);
			}
			if (mStartingService != null) {
				mStartingService.acquire(5000L);
			}
		}
	}

	public static void finishStartingService(Service service, int startId) {
		synchronized (mStartingServiceSync) {
			if (mStartingService != null) {
				// stopSelfResult succeeds only for the latest start id. Otherwise a newer start is
				// pending, and both the service and the wake lock stay alive.
				if (service.stopSelfResult(startId)) {
					Log.d(TAG, "finishStartingService, service stopped");
					mStartingService.release();
				}
			} else {
				if (service.stopSelfResult(startId)) {
					Log.d(TAG, "finishStartingService, service stopped");
				}
			}
		}
	}

	public class MsgSenderHandler extends Handler {
		private Context mContext;

		private MsgSenderHandler(Context context, Looper looper) {
			super(looper);
			mContext = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the send result and arg2 the local row id, as posted by onResponse.
			final int result = msg.arg1;
			final int msgId = msg.arg2;

			switch (msg.what) {
			case RECEIVE_MESSAGE:

				Log.d(TAG, "result = " + result + ", msgId = " + msgId);

				// Example: result 1 becomes status 2; any other value, such as 0, becomes status
				// 5.
				int status = result == RESULT_SENDING_SUCCESS ?
						RESULT_GEAR_SENDING_SUCCESS : RESULT_GEAR_SENDING_FAIL;
				int gearMsgId = -1;
				int smsSlotId = 0;

				String[] projection = new String[] {"accMsgId, msgbody"};
				String selection = "_id = " + msgId;
				Cursor c = null;
				String smsBody = "";

				try {
					// Reads the device-side message id and body from the local row. If there is no
					// row or the read fails, gearMsgId stays -1 and no response goes to the
					// device.
					c = mSmsProvider.query("sms", projection, selection, null, null);
					if (c != null && c.moveToNext()) {
						gearMsgId = c.getInt(0);
						smsBody = c.getString(1);
					}
				} catch (Exception e) {
					Log.d(TAG, e.getMessage());
				} finally {
					if (c != null) c.close();
				}

				final String TIME_DESC = " DESC LIMIT 1";
				long msgRowId = 0;
				long timeStamp = System.currentTimeMillis();
				String address = "";

				// Single-pass block, so break can skip the system SMS lookup. On API 23 and later
				// a failed send skips it, leaving msgRowId 0, the address empty and the timestamp
				// at now.
				do {
					if (result != RESULT_SENDING_SUCCESS && Build.VERSION.SDK_INT >= 23) {
						break;
					}
					Uri uri = Uri.parse("content://sms");
					// Looks up the row the sender wrote to the system SMS store for this request,
					// newest _id first. It yields the system row id, address, date and, when that
					// column exists, the SIM slot.
					selection = "app_id = " + REQUEST_APP_ID + " AND msg_id = " + msgId;
					ArrayList<String> colList = new ArrayList<>(Arrays.asList(new String[] {"_id, address, date"} ));
					if (SAAccessoryConfig.getExistSimSlotColumn(1)) {
						colList.add("sim_slot");
					}
					int numCol = colList.size();
					projection = colList.toArray(new String[numCol]);
					try {
						c = mContext.getContentResolver().query(uri, projection, selection, null, "_id" + TIME_DESC);
						// Values are read by position in projection order. The slot comes last and
						// is read only under the same column check that added it to the
						// projection.
						int index = 0;
						if (c != null && c.moveToNext()) {
							msgRowId = c.getLong(index++);
							address = c.getString(index++);
							timeStamp = c.getLong(index++);
							if (SAAccessoryConfig.getExistSimSlotColumn(1))
								smsSlotId = c.getInt(index++);
						}
					} catch (Exception e) {
						Log.d(TAG, "handleMessage exception = " + e.getMessage());
					} finally {
						if (c != null) c.close();
					}
				} while(false);

				// The system row id is stored as itemId; 0 means none was found.
				updateSmsStatus(msgId, status, msgRowId, smsSlotId);

				if (SAAccessoryConfig.getEnableDeletedMsgSync()) {
					// Deleted-message sync records only successful sends that have a system row
					// id.
					if(msgRowId > 0 && status == RESULT_GEAR_SENDING_SUCCESS) {
						SAAccessoryDbHelper.insertMsgRequestByGear(mContext, 1, msgRowId, RESULT_GEAR_SENDING_SUCCESS, address, timeStamp, null, null);
					}
				}

				if(gearMsgId > 0) {
					// Multi-SIM devices also report the slot taken from the system row.
					if(SAAccessoryConfig.isMultiSimDevice()) {
						SAMessageTransactionDataModel.RespondMessageStatusModel respondSmsStatus =
								new SAMessageTransactionDataModel.RespondMessageStatusModel(gearMsgId, status, smsBody, msgRowId, MSG_TYPE_SMS, timeStamp, smsSlotId);
						SASapServiceManager.getInstance().sendData(respondSmsStatus);
					} else {
						SAMessageTransactionDataModel.RespondMessageStatusModel respondSmsStatus =
								new SAMessageTransactionDataModel.RespondMessageStatusModel(gearMsgId, status, smsBody, msgRowId, MSG_TYPE_SMS, timeStamp);
						SASapServiceManager.getInstance().sendData(respondSmsStatus);
					}
				} else {
					Log.e(TAG, "pass send response, gearMsgId : " + gearMsgId);
				}

				// The chain continues while a later row is queued or in flight. Otherwise the
				// service tries to stop at the latest start id.
				if (!hasNextSms(msgId)) {
					finishStartingService(SASmsMessageBgSender.this, mStartId);
				} else {
					sendSmsMessage();
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	}


	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// arg1 is the start id and obj the intent, both set by onStartCommand; the intent may
			// be null.
			int serviceId = msg.arg1;
			Intent intent = (Intent) msg.obj;
			boolean doNeedService = false;

			Log.d(TAG, "handleMessage serviceId: " + serviceId + " intent: " + intent);

			if (intent != null) {
				String action = intent.getAction();
				Log.i(TAG, "handleMessage action: " + action);
				if ("com.android.mms.transaction.SEND_MESSAGE".equals(action)) {
					doNeedService = true;

					// For the send action, stopping is left to the result handler or the failure
					// path once no later row remains.
					startSmsSenderBindService();
				}
			}

			// Any other action stops using this message's serviceId, so a later start keeps the service.
			if (!doNeedService) {
				stopSelf(serviceId);
			}
		}
	}


	/**
	 * Marks the row failed with no system row id and reports the failure to the device when a
	 * device message id exists. It then sends the next queued row or tries to stop, the same
	 * ending as the result handler.
	 */
	private void messageFailedToSend(int msgId, int gearMsgId, int simId) {
		Log.d(TAG, "messageFailedToSend msgId = " + msgId + ", gearMsgId = " + gearMsgId);
		long timeStamp = 0;
		int status = RESULT_GEAR_SENDING_FAIL;
		updateSmsStatus(msgId, status, timeStamp, simId);

		if (gearMsgId > 0) {
			SAMessageTransactionDataModel.RespondMessageStatusModel respondSmsStatus =
					new SAMessageTransactionDataModel.RespondMessageStatusModel(gearMsgId, -1L, status, MSG_TYPE_SMS, simId, timeStamp, "0", "0");
			SASapServiceManager.getInstance().sendData(respondSmsStatus);
		}

		if (!hasNextSms(msgId)) {
			finishStartingService(SASmsMessageBgSender.this, mStartId);
		} else {
			sendSmsMessage();
		}
	}

	private void updateSmsStatus(int msgId, int status, long itemId, final int simslot) {
		// Any status other than 2 is stored as 5, so callers can record only success or failure.
		status = (status == RESULT_GEAR_SENDING_SUCCESS) ? RESULT_GEAR_SENDING_SUCCESS : RESULT_GEAR_SENDING_FAIL;

		ContentValues values = new ContentValues();
		values.put("status", status);
		values.put("simId", simslot);
		values.put("itemId", itemId);

		String where = "_id=" + msgId;
		mSmsProvider.update(values, where, null);
	}

	/**
	 * Resolves the sender service using the interface's class name as action. Only when that finds
	 * nothing does it fall back to the vendor action. The first match becomes an explicit intent
	 * that keeps the action that matched; if neither action matches, null is returned.
	 */
	public static Intent getExplicitIntentMsgSender(Context context) {
		String action = IMessageBackgroundSender.class.getName();
		Intent intent = new Intent(action);
		Intent commonIntent = new Intent("com.samsung.mms.transaction.IMessageBackgroundSender");

		PackageManager pm = context.getPackageManager();

		List<ResolveInfo> info = pm.queryIntentServices(intent, 0);
		List<ResolveInfo> commonInfo = pm.queryIntentServices(commonIntent, 0);

		if (info == null || info.size() == 0) {
			action = "com.samsung.mms.transaction.IMessageBackgroundSender";
			info = commonInfo;
		}

		if (info != null && info.size() > 0) {

			ResolveInfo serviceInfo = info.get(0);

			String packageName = serviceInfo.serviceInfo.packageName;
			String className = serviceInfo.serviceInfo.name;
			ComponentName component = new ComponentName(packageName, className);
			Intent explicitIntent = new Intent();
			explicitIntent.setComponent(component);
			explicitIntent.setAction(action);

			return explicitIntent;
		}

		Log.d(TAG, "getExplicitIntentMsgSender fail. requery ");

		return null;
	}

	/**
	 * Same lookup as getExplicitIntentMsgSender, for the service that delivers send results.
	 */
	public static Intent getExplicitIntentCallBack(Context context) {
		String action = ISnsRemoteService.class.getName();
		Intent intent = new Intent(action);
		Intent commonIntent = new Intent("com.samsung.mms.transaction.ISnsRemoteService");

		PackageManager pm = context.getPackageManager();

		List<ResolveInfo> info = pm.queryIntentServices(intent, 0);
		List<ResolveInfo> commonInfo = pm.queryIntentServices(commonIntent, 0);

		if (info == null || info.size() == 0) {
			action = "com.samsung.mms.transaction.ISnsRemoteService";
			info = commonInfo;
		}

		if (info != null && info.size() > 0) {

			ResolveInfo serviceInfo = info.get(0);

			String packageName = serviceInfo.serviceInfo.packageName;
			String className = serviceInfo.serviceInfo.name;
			ComponentName component = new ComponentName(packageName, className);
			Intent explicitIntent = new Intent();
			explicitIntent.setComponent(component);
			explicitIntent.setAction(action);

			return explicitIntent;
		}

		Log.d(TAG, "getExplicitIntentCallBack fail. requery ");

		return null;
	}

	/**
	 * Both services are bound in turn. An exception from either lookup or bind is only logged, and
	 * the remaining steps of this method are skipped.
	 */
	private void bindSenderService() {
		Log.d(TAG, "bindSenderService()");
		try {
			Intent explicitIntent = getExplicitIntentMsgSender(mContext);
			mContext.bindService(explicitIntent, mServiceConn, Context.BIND_AUTO_CREATE);
			Intent intent = getExplicitIntentCallBack(mContext);
			mContext.bindService(intent, mCallbackConn, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			Log.d(TAG, "bindSenderService fail : " + e.getMessage());
		}
	}

	private void onConnected() {
		Log.d(TAG, "onConnected()");

		sendSmsMessage();
	}


	/**
	 * Sending starts right away if the sender connection is up. Otherwise it starts from the sender
	 * connection's onServiceConnected; the callback connection never triggers a send.
	 */
	public void startSmsSenderBindService() {
		if (mIsServiceConnected && mServiceBinder != null) {
			sendSmsMessage();
		} else {
			bindSenderService();
		}
	}

	/**
	 * Synchronized because it runs both on the worker thread and from the sender connection's
	 * callback. It takes one queued row, marks it status 4 and hands it to the sender; the outcome
	 * arrives later through mSnsCallback.
	 */
	private synchronized void sendSmsMessage() {
		ContentValues values;
		int msgId = -1;
		int simId = 0;
		int gearMsgId = -1;
		String messageText = "";
		String recipientText = "";
		String correlationTag = null;
		String objectId = null;

		Log.d(TAG, "sendSmsMessage()");

		Cursor cursor = null;
		// oldest queued message first
		String selection = "status=6";
		String sortOrder = "_id ASC LIMIT 1";
		cursor = mSmsProvider.query(null, selection, null, sortOrder);

		if (cursor == null) {
			return;
		}
		try {
			if (!cursor.moveToFirst()) {
				return;
			}
			// Positions 0, 1, 2 and 7 depend on the provider's default column order, because no
			// projection is passed.
			messageText = cursor.getString(2);
			recipientText = cursor.getString(1);
			msgId = cursor.getInt(0);
			simId = SAAccessoryConfig.isMultiSimDevice() ?
					cursor.getInt(7) : 0;
			// On Lollipop and later, a stored slot of -1 is replaced by the default call slot.
			if(SAAccessoryConfig.isOverLollipopDevice()) {
				if(simId == -1)
					simId = SAAccessoryConfig.getCallDefaultSimSlot();
			}

			// If reading fails partway, values read before the failure are kept and the rest keep
			// their defaults.
			gearMsgId = cursor.getInt(cursor.getColumnIndex("accMsgId"));
			correlationTag = cursor.getString(cursor.getColumnIndex("correlationTag"));
			objectId = cursor.getString(cursor.getColumnIndex("objectId"));
		} catch (Exception e) {
			Log.e(TAG, "sendFirstQueuedMessage e : " + e.getMessage());
		} finally {
			cursor.close();
		}

		values = new ContentValues();
		// Marking the row in flight before the binder call keeps the status-6 query from picking
		// it again, while hasNextSms still counts it.
		values.put("status", 4);
		String where = "_id=" + msgId;
		int count = mSmsProvider.update(values, where, null);
		// An update that changes no row is handled as a send failure, which also moves on to the
		// next queued row or stops.
		if (count == 0) {
			Log.e(TAG, "sms status to outbox fail");
			messageFailedToSend(msgId, gearMsgId, simId);
			return;
		}
		try {
			if (mServiceBinder != null) {
				String[] dest = new String[1];

				// Separators are stripped from the stored recipient before it goes to the sender.
				dest[0] = PhoneNumberUtils.stripSeparators(recipientText);

				// Example: a multi-SIM device on Lollipop or later whose slot 1 is empty falls
				// back to the default call slot. A single-SIM device with no inserted slot uses 0,
				// and a multi-SIM device before Lollipop keeps -1.
				int slot = (SAAccessoryConfig.isSimSlotInserted(simId)) ? simId : -1;
				if (SAAccessoryConfig.isMultiSimDevice()) {
					if(SAAccessoryConfig.isOverLollipopDevice() && slot == -1)
						slot = SAAccessoryConfig.getCallDefaultSimSlot();
				} else {
					if(slot == -1) slot = 0;
				}
				// report the slot actually used if sending fails
				simId = slot;

				Intent intent = new Intent(BACK_GROUND_MSG_SENDING);
				intent.putExtra("recipients", dest);
				intent.putExtra("message", messageText);
				intent.putExtra("sim_slot", slot);
				// Devices passing isOverPeaceDevice also receive the row's correlation tag and
				// object id.
				if (SAAccessoryConfig.isOverPeaceDevice()) {
					intent.putExtra("correlation_tag", correlationTag);
					intent.putExtra("object_id", objectId);
					intent.putExtra("cmc_prop", "relayAccessory");
				}
				// Returns before the outcome is known. The result comes back through mSnsCallback,
				// keyed by REQUEST_APP_ID and msgId.
				mServiceBinder.sendMessage(REQUEST_APP_ID, msgId, intent);
			}
		} catch (RemoteException e) {
			Log.d(TAG, "sendMessage e = " + e.getMessage());
			messageFailedToSend(msgId, gearMsgId, simId);
		}
	}

	private boolean hasNextSms(int msgId) {
		boolean hasNext = false;
		// Counts queued (6) and in-flight (4) rows after msgId. Example: finishing row 10 while
		// row 12 is still at status 6 returns true. The next send then takes the lowest status-6
		// row.
		String query = "(status=6 OR status=4) AND _id>" + msgId;
		Cursor cursor = null;
		try {
			cursor = mSmsProvider.query("sms", new String[] { "_id" }, query, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				hasNext = true;
			}
		} catch (Exception e) {
			Log.d(TAG, "hasNextSms e : " + e.getMessage());
		} finally {
			if (cursor != null) cursor.close();
		}

		Log.d(TAG, "hasNextSms : " + hasNext);

		return hasNext;
	}

	private void quitThreadHanderLooper() {
		if (mThreadHandler != null) {
			// Quitting drops any command or result messages still waiting on the looper.
			mThreadHandler.getLooper().quit();
			mThreadHandler = null;
		}
	}
	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound; bind requests get no binder.
		return null;
	}

	ServiceConnection mServiceConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.d(TAG, "onServiceConnected()");
			// startListening is called on every connect and paired with stopListening on
			// disconnect.
			mServiceBinder = IMessageBackgroundSender.Stub.asInterface(service);
			mIsServiceConnected = true;
			try {
				if (mServiceBinder != null) {
					mServiceBinder.startListening();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			onConnected();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "onServiceDisconnected()");

			try {
				mServiceBinder.stopListening();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mServiceBinder = null;
			// Clearing the flag makes the next startSmsSenderBindService bind again instead of
			// sending.
			mIsServiceConnected = false;
		}
	};

	public ServiceConnection mCallbackConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.e(TAG, "callback onServiceConnected Called !!!!");
			mCallbackBinder = ISnsRemoteService.Stub.asInterface(service);
			mCallbackConnected = true;
			try {
				if (mCallbackBinder != null) {
					// Send results reach this service only through this registration.
					mCallbackBinder.registerCallback(mSnsCallback);
				} else {
					Log.d(TAG, "callback onServiceConnected mCallbackBinder is null");
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		public void onServiceDisconnected(ComponentName className) {
			Log.e(TAG, "callback onServiceDisconnected Called !!!!");
			try {
				mCallbackBinder.unregisterCallback(mSnsCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mCallbackBinder = null;
			mCallbackConnected = false;

		}

	};

	private ISnsRemoteServiceCallback mSnsCallback = new ISnsRemoteServiceCallback.Stub() {
		// Runs on a binder thread, so the result is posted to the worker looper with value as arg1
		// and msgID as arg2.
		public void onResponse(int appID, int msgID, int value) { // value is the result of the send request
			if (appID == REQUEST_APP_ID) {
				Log.e(TAG, "onResponse from PIC Message service: appid[" + appID + "] msgID[" + msgID + "]   valuse[" + value + "]");

				mMsgSenderHandler.sendMessage(mMsgSenderHandler.obtainMessage(RECEIVE_MESSAGE , value, msgID));
			}
		}
	};

	public void doUnbindService() {
		Log.d(TAG, "unbind called");
		if (mContext != null) {
			if (mIsServiceConnected) {
				try {
					// Each flag is cleared before its unbind, so it reads false even if the unbind
					// throws.
					mIsServiceConnected = false;
					Log.d(TAG, "do unbind mServiceConn");
					mContext.unbindService(mServiceConn);

				} catch (Exception e) {
					Log.d(TAG, e.getMessage());
				}
			}

			if (mCallbackConnected) {
				try {
					mCallbackConnected = false;
					Log.d(TAG, "do unbind mCallbackConn");
					mContext.unbindService(mCallbackConn);

				} catch (Exception e) {
					Log.d(TAG, e.getMessage());
				}
			}
		}
	}

}
