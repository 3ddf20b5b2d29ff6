/*
 * Tracks which peers want motion events, runs a SmartRelay motion detector fed by accelerometer,
 * gyroscope and proximity readings while any peer wants one, and sends each subscribed peer a
 * notification when a rough stop is detected. process parses register and unregister requests;
 * addListener and removeAllListener edit mListenerMap and call updateListener, which posts sensor
 * start and stop work onto mHandler. Each registration arms a per-peer UnregisterTimer that clears
 * that peer after its timeout. On detection, every peer subscribed to the motion is notified
 * through mCb and then cleared. The sensor manager, sensors, readings and SR are static, so
 * instances share them.
 */
package com.samsung.accessory.goproviders.sacontext;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;

import sec.sensor.smartrelay.SmartRelay;

/*
 * SAContxtMotionSensorListener
 */
public class SAContextMotionListener implements SensorEventListener {

    protected static final String TAG = "SAContextMotionListener";
	/**
	 * Milliseconds added to each peer's timeout in handleTimer, and also the timed hold given to
	 * the wake lock after unregistering.
	 */
	private static final long UNREGISTER_TIMER_MARGIN = 1000;
	SAContextModel.ResponseCallbackListner mCb = null;
	private static SensorManager  mSensorManager = null;
	private static Sensor mAcc = null;
	private static Sensor mGyro = null;
	private static Sensor mProx = null;
	private static int mRet;
	/**
	 * Latest readings, which start at zero until the first gyroscope and proximity events arrive;
	 * each accelerometer sample is checked together with the most recent values of the other two.
	 */
	private static float[] acc = new float[3];
	private static float[] gyro = new float[3];
	private static float proxi;

	/**
	 * One reusable timer per peer id; every access synchronizes on this map.
	 */
	private HashMap<String, UnregisterTimer> mTimerMap = new HashMap<String, UnregisterTimer>();

	public static SmartRelay SR;
	/*
	 *
	 * MapData A(peer1) | B(peer2) | C(peer3) ..... ......... ...
	 * */
	HashMap<String, List<Integer>> mListenerMap;

	Context mContext;

    /**
     * Motion bit that peers subscribe to and that registered masks are OR-ed from.
     */
    private static final int M_EVENT_SMART_RELEAY = 0x00100000;
	/**
	 * Result of DetectMotion that counts as a detection.
	 */
	private static final int M_SMARTRELAY_STM_EVENT_ROUGHSTOP = 0x71;
	PowerManager pm;
	/**
	 * Not reference counted, so one release frees it however many times it was acquired.
	 */
	PowerManager.WakeLock wlUnregister;

	private Handler mHandler;

	/**
	 * Each row holds a motion type at index 0 followed by the detector codes that map to it;
	 * getMotionTypeFromEvent scans from column 1.
	 */
	int[][] mMotionMap = {
			// motionType  eventType 1  eventType 2
			{MotionEvents.MOTION_SMART_RELAY, M_SMARTRELAY_STM_EVENT_ROUGHSTOP}
	};

	public static class MotionEvents {
		public static int MOTION_SMART_RELAY = M_EVENT_SMART_RELEAY;
		public static int MOTION_NONE = 0x0000;
		static HashMap<String,Integer> mMotionEventsMap  = new HashMap<String,Integer>();

		public static void init(){
			mMotionEventsMap.put("motion-smart-relay", M_EVENT_SMART_RELEAY);
		}

		/**
		 * Each string is compared case-insensitively against the map keys; unknown names are
		 * dropped, so {"Motion-Smart-Relay", "x"} gives [0x00100000]. Null or empty input gives
		 * null, which addListener reports as error-unknown.
		 */
		public static List<Integer> convertToId(String[] eventStrings){
			if(eventStrings == null  || eventStrings.length == 0 ) return null;
			List<Integer> result = new ArrayList<Integer>();
			for(int i = 0; i < eventStrings.length; i++) {
				for (String e : mMotionEventsMap.keySet()) {
					if(eventStrings[i].toUpperCase(Locale.US).toLowerCase(Locale.US).equals(e)) {
						result.add(mMotionEventsMap.get(e));
					}
				}
			}
			return result;
		}

	}
	public static class Events {
       static  HashMap<Integer,String> mEventsMap  = new HashMap<Integer,String>();
       public static void init() {
		mEventsMap.put(M_SMARTRELAY_STM_EVENT_ROUGHSTOP, "motion-smart-relay");

	}
		/**
		 * Linear scan that returns null for any id not put by init.
		 */
		public static String findUsingId(int id){
			for( int i : mEventsMap.keySet()) {
				if(i == id) return mEventsMap.get(i);
			}
			return null;
		}
	}

	/**
	 * The Handler is bound to the looper of the constructing thread, so all posted sensor and
	 * timer work runs there. Both event maps and SR are initialised here, before any request is
	 * processed.
	 */
	public SAContextMotionListener(Context con, SAContextModel.ResponseCallbackListner  cb){
        mContext = con;
		mCb = cb;
		mListenerMap = new HashMap<String,List<Integer>>();

		SR = new SmartRelay();
		mSensorManager = (SensorManager)mContext.getSystemService(Context.SENSOR_SERVICE);
		mAcc = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		mGyro = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		mProx = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

		pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);

		wlUnregister = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
		wlUnregister.setReferenceCounted(false);

		mHandler = new Handler();

		MotionEvents.init();
		Events.init();
		SR.init();
	}

	/**
	 * Removes the peer's listeners, which may post a sensor update, then cancels its pending
	 * timer; the timer stays in mTimerMap for handleTimer to reuse.
	 */
	public void clear(String peerId){
		Log.d(TAG, "clear()");

		removeAllListener(peerId);

		synchronized (mTimerMap) {
			if(mTimerMap.containsKey(peerId) == false ){
				return;
			}
			UnregisterTimer timer = mTimerMap.get(peerId);
			if(timer != null ){
				Log.i(TAG, "timer removed, peerId = " + timer.peerId);
				mHandler.removeCallbacks(timer);
			}
		}
	}

	public void stop(){
		Log.d(TAG, "stop()");
		if(mHandler != null) {
			unregisterListenerEvent();

			synchronized (mTimerMap) {
				for (UnregisterTimer timer : mTimerMap.values()) {
					if (timer != null) {
						Log.i(TAG, "timer removed, peerId = " + timer.peerId);
						if(mHandler != null) {
							mHandler.removeCallbacks(timer);
						}
					}
				}
				mTimerMap.clear();
			}
			// This discards queued runnables, including the unregister just posted, so the direct
			// stop and unregister below are what take effect.
			mHandler.removeCallbacksAndMessages(null);
			if (SR != null) {
				Log.d(TAG, "### motion Stop");
				SR.Stop();
				mSensorManager.unregisterListener(this);
			}
			if(wlUnregister.isHeld()) wlUnregister.release();
		}

			// Runs whether or not the handler exists.
			if(SR != null){
				SR.Fin();
			}
	}

	/**
	 * For a known peer, only nonzero ids not yet listed are appended; a new peer's list is stored
	 * as given. Sensors are re-evaluated only when something changed, so repeating a registration
	 * returns success without touching them.
	 */
	private String addListener(String peerId, List<Integer> events){
		Log.d(TAG, "addListener = "+ events);
		if( events == null ) return "error-unknown";
		boolean hasChanged = false;

		if( mListenerMap.containsKey(peerId) ){
			List<Integer> oldMask = mListenerMap.get(peerId);

			for (int newEventId : events) {
				if (newEventId != MotionEvents.MOTION_NONE) {
					if (!oldMask.contains(newEventId)) {
						oldMask.add(newEventId);
						hasChanged = true;
					}
				}
			}
		}else{
			// The list from convertToId is kept and later mutated by merges.
			mListenerMap.put(peerId, events);
			hasChanged = true;
		}

		if( hasChanged ) {
			return updateListener();
		}
		Log.d(TAG, "addListener : has not changed");
		return "success";
	}

	private String updateListener(){
		Log.d(TAG, "updateListener");

		if(mSensorManager == null){
			Log.e(TAG, "updateListener : MotionSensorManager is null, just return");
			return "error-unknown";
		}

		// ORs every peer's ids into one mask; nonzero restarts the sensors, zero only stops them.
		int eventMask = 0;
		Log.d(TAG, "updateListener : mEventMap = " + mListenerMap);
		for( String key : mListenerMap.keySet() ){
			Log.d(TAG, "updateListener : key = " + key);
			List<Integer> newEventMask = mListenerMap.get(key);
			for( int newMask : newEventMask ) {
				eventMask |= newMask;
			}
		}

		if( eventMask != 0 ){
			if( mSensorManager == null ){
				registerListenerEvent(eventMask);
			}else{
				if( mHandler != null ){
					// The handler runs posts in order, so the stop finishes before the restart.
					unregisterListenerEvent();
					registerListenerEvent(eventMask);
				}
			}
		}else{
			if( mSensorManager != null ) {
				if( mHandler != null ) {
					unregisterListenerEvent();
				}
			}
		}
		Log.d(TAG, "Motion listener is updated");
		return "success";
	}

	private void registerListenerEvent(final int event){
		 // Acquires the wake lock with no timeout, starts the detector and registers one listener
		 // for all three sensors at game rate.
		 mHandler.post(new Runnable() {

			@Override
			public void run() {
				Log.d(TAG, "registerListenerEvent()");
				wlUnregister.acquire();

				Log.d(TAG, "### motion Start");
					SR.Start();
					mSensorManager.registerListener(SAContextMotionListener.this, mAcc, SensorManager.SENSOR_DELAY_GAME);
					mSensorManager.registerListener(SAContextMotionListener.this, mGyro, SensorManager.SENSOR_DELAY_GAME);
					mSensorManager.registerListener(SAContextMotionListener.this, mProx, SensorManager.SENSOR_DELAY_GAME);
			}
		});

	}

	private void unregisterListenerEvent(){
		 mHandler.post(new Runnable() {
			@Override
			public void run() {
				Log.d(TAG, "unregisterListenerEvent()");

				if (SR != null)
				{
					Log.d(TAG, "### motion Stop");
					SR.Stop();
					mSensorManager.unregisterListener(SAContextMotionListener.this);
				}
				// let the held wake lock expire after a short margin
				if(wlUnregister.isHeld()) wlUnregister.acquire(UNREGISTER_TIMER_MARGIN);
			}
		});

	}

	/**
	 * Triggers a sensor update only when the peer had a non-empty list; a peer with an empty list
	 * is removed silently.
	 */
	private String removeAllListener(String peerId){
		Log.d(TAG, "removeAllListener");
		boolean hasChanged = false;
		if (mListenerMap.containsKey(peerId)) {
			int listSize = mListenerMap.get(peerId).size();
			if (listSize > 0) {
				hasChanged = true;
			}
			mListenerMap.remove(peerId);
		}
		if( hasChanged ) {
			return updateListener();
		}
		Log.d(TAG, "removeAllListener : has not changed");
		return "success";
	}

	/**
	 * Defaults to error-unknown, which is returned for any msgId other than the three handled;
	 * response names use an underscore after context.
	 */
	public SAContextModel.MessageStruct process(String peerId, String msgId, String json){
		Log.d(TAG, "process : peerId = " +  peerId + " msgId = "+ msgId);
		SAContextModel.EventFilter filter = new SAContextModel.EventFilter();
		SAContextModel.MessageStruct resultStruct = new SAContextModel.MessageStruct();
		resultStruct.mPeerId = peerId;
		resultStruct.mPfMsg =  msgId;
		resultStruct.mCode = "error-unknown";
		if("context-registermotion-req".equals(msgId)  ){
			Log.d(TAG, "CONTEXT_REGISTERMOTION_REQ");
			resultStruct.mPfMsg = "context_registermotion-rsp";
			try {
				filter.fromJSON(json);
				List<Integer> daum = MotionEvents.convertToId(filter.getEvents());
				resultStruct.mCode = addListener(peerId, daum);
				filter.getType();
				int timeout = filter.getTimeout();
				// The timer is armed even when addListener returned an error.
				handleTimer(peerId, timeout);
			} catch (JSONException e) {
				resultStruct.mCode = "error-in-json";
				e.printStackTrace();
			}

		}else if("context-unregistermotion-req".equals(msgId)  ){
			Log.d(TAG, "CONTEXT_UNREGISTERMOTION_REQ");
			resultStruct.mPfMsg = "context_unregistermotion-rsp";
			try {
				filter.fromJSON(json);
				// A JSON error leaves the listeners and timer untouched. The timer is cancelled
				// but kept in the map.
				resultStruct.mCode = removeAllListener(peerId);
				synchronized (mTimerMap) {
					UnregisterTimer timer = mTimerMap.get(peerId);
					if(timer != null){
						mHandler.removeCallbacks(timer);
					}
				}

			} catch (JSONException e) {
				resultStruct.mCode = "error-in-json";
				e.printStackTrace();
			}

		}else if("unknown".equals(msgId)) {
			resultStruct.mPfMsg = msgId;
			resultStruct.mCode = "error-illegal-message";
			Log.e(TAG, "process = unknown");
		}
		return resultStruct;
	}

	/**
	 * run holds the map lock while calling clear, which locks it again; Java monitors are
	 * reentrant, so this does not block.
	 */
	private class UnregisterTimer implements Runnable {
		String peerId;

		@Override
		public void run() { synchronized (mTimerMap){
				Log.i(TAG, "UnregisterTimer, timed out, peerId = " + peerId);
				clear(peerId);
			}
		}

		public UnregisterTimer(String con){
			peerId = con;
		}
	}

	/**
	 * Reuses an existing timer by cancelling and reposting it, so each registration restarts the
	 * countdown. A timeout of 30 seconds fires after 30 * 1000 + 1000 = 31000 ms; the long
	 * multiplication avoids int overflow.
	 */
	private void handleTimer(String peerId, int timeout){
		synchronized (mTimerMap){
			Log.d(TAG, "handleTimer, peerId = " + peerId + " timeOut = " + timeout );
			UnregisterTimer timer = null;
			if( mTimerMap.containsKey(peerId) )
				timer = mTimerMap.get(peerId);
			if( timer != null ){
				Log.d(TAG, "handleTimer, removeCallbacks");
				mHandler.removeCallbacks(timer);
			} else {
				timer = new UnregisterTimer(peerId);
				mTimerMap.put(peerId, timer);
			}
			mHandler.postDelayed(timer, timeout * 1000L + UNREGISTER_TIMER_MARGIN);
		}
	}


	/**
	 * Returns 0 when no row matches, which makes getPeerInRegiserdMap return an empty list.
	 */
	private int getMotionTypeFromEvent( int event ) {
		for( int i = 0 ; i < mMotionMap.length ; i++ ) {
			for( int j = 1; j < mMotionMap[i].length ; j++ ) {
				if( mMotionMap[i][j] == event ) return mMotionMap[i][0];
			}
		}
		return 0;
	}
	/**
	 * A peer is added once per matching entry in its list, so a duplicated id yields a duplicated
	 * peer.
	 */
	private List<String> getPeerInRegiserdMap(int motionEvent){
		Iterator<String> iterator = mListenerMap.keySet().iterator();
		List<String> peers = new ArrayList<String>();
		while( motionEvent != 0 && iterator.hasNext() ){
			String key = iterator.next();
			for( int val : mListenerMap.get(key) )  {
				if( motionEvent == val )
					peers.add(key);
			}
		}
		return peers;
	}

	/**
	 * All peers are notified before any is cleared, and clearing removes their listeners and
	 * cancels their timers.
	 */
	private boolean lookupAndProcessEvent(int event){
		Log.d(TAG, "lookupEvent motion = " + event);
		List<String> peers = getPeerInRegiserdMap( getMotionTypeFromEvent(event) );

		for( String peerId : peers ) {
			sendNoti(peerId, Events.findUsingId(event));
		}

			for( String peerId : peers ) {
			clear(peerId);
		}
		return true;
	}

	/**
	 * The event name is wrapped in a notification and serialized; if serialization fails, nothing
	 * is sent.
	 */
	private void sendNoti(String peerId, String json){
		if( mCb != null ){
			SAContextModelImpl.MotionEventNotification motEve = new SAContextModelImpl.MotionEventNotification(json);
			Log.i(TAG, "sendNoti peerId = " + peerId + " event = " + json);
				try {
					String message = motEve.toJSON().toString();
					mCb.onResponse(peerId, message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
		}
	}
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		int eventCode = event.sensor.getType();
		switch(eventCode){
			case Sensor.TYPE_ACCELEROMETER:
				acc[0] = event.values[0];
				acc[1] = event.values[1];
				acc[2] = event.values[2];
				// Detection runs only on accelerometer samples. Sensors are unregistered at once,
				// so later samples cannot report the same stop again.
				if((mRet = SR.DetectMotion(acc, gyro, proxi)) == M_SMARTRELAY_STM_EVENT_ROUGHSTOP) {
					Log.d(TAG, "@@@@!!!!Detect!!!!@@@@");
					mSensorManager.unregisterListener(this);
					lookupAndProcessEvent(mRet);
				}
			break;
			case Sensor.TYPE_GYROSCOPE:
				gyro[0] = event.values[0];
				gyro[1] = event.values[1];
				gyro[2] = event.values[2];
				break;
			case Sensor.TYPE_PROXIMITY:
				// Only the first proximity value is used.
				proxi = event.values[0];
				break;
		}
	}
}
