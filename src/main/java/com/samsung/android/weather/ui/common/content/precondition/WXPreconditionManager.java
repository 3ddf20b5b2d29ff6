/*
 * Runs a chain of preconditions supplied by the provider. start marks the run, stores the
 * listener, and passes the provider's first condition to onNext, which checks it and either grants
 * it at once or shows the grant UI. The current condition receives the activity callbacks
 * forwarded here. onSuccess or onError ends the run: they clear the running flag, report mFrom to
 * the listener, then clean destroys the condition and drops the listener. destroy also releases
 * the grant UI and the owner.
 */
package com.samsung.android.weather.ui.common.content.precondition;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.weather.domain.usecase.WXUSetting;
import com.samsung.android.weather.ui.common.app.WXCompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.security.auth.DestroyFailedException;

public class WXPreconditionManager implements WXPreconditionLifeCycle {

	private Context mContext;
	private WXPreconditionProvider mProvider;
	private WXPreconditionGrantUI mGrantUI;

	private WXPrecondition mCondition;
	private WXPreconditionListener mListener;

	private WXCompatActivity mOwner;
	/**
	 * This flag makes a second start return early while a run is in progress.
	 */
	private AtomicBoolean isRunning = new AtomicBoolean(false);
	private int mFrom;

	public WXPreconditionManager(Context context,
			WXPreconditionProvider provider,
			WXPreconditionGrantUI grantUI,
			int from) {
		mContext = context;
		mProvider = provider;
		mGrantUI = grantUI;
		mFrom = from;
	}

	public void setOwner(WXCompatActivity owner) {
		mOwner = owner;
	}

	public WXCompatActivity getOwner() {
		return mOwner;
	}

	public Context getContext() {
		return mContext;
	}

	public WXPrecondition getCondition() {
		return mCondition;
	}

	public void setListener(WXPreconditionListener listener) {
		mListener = listener;
	}

	public WXPrecondition getNext(WXPrecondition current) {
		return mProvider.getNext(current, this);
	}

	/**
	 * A result of 0 means the condition already holds and is granted at once; any other value is
	 * the condition's code, shown through the grant UI. For example, WXSystemPermissionCondition
	 * returns 5 without fine location.
	 */
	public int onNext(WXPrecondition condition) {

		mCondition = condition;

		int result = mCondition.check();
		if (result == 0) {
			mCondition.grant();
		} else {
			mGrantUI.show(condition);
		}

		return result;
	}

	public void onError(int reason) {
		isRunning.compareAndSet(true, false);
		// location related errors turn the location service setting off
		if (reason == 1 ||
				reason == 2 ||
				reason == 3 ||
				reason == 4 ||
				reason == 5){
			// Reasons 1 to 5 set LOCATION_SERVICES to 0, and blockingGet holds this thread until
			// the write completes.
			WXUSetting.get().setRxValue("LOCATION_SERVICES", 0).blockingGet();
		}

		if (mListener != null) {
			mListener.onError(reason, mFrom);
		}

		// clean runs after the listener is told, and it clears mListener so later results reach no
		// one.
		clean();
	}

	public void onSuccess() {
		isRunning.compareAndSet(true, false);

		if (mListener != null) {
			mListener.onSuccess(mFrom);
		}

		clean();
	}

	@Override
	public void onResume() {
		if (mCondition != null) {
			mCondition.onResume();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mCondition != null) {
			mCondition.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (mCondition != null) {
			mCondition.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public boolean start(WXPreconditionListener listener) {
		// While a run is active, this returns true without replacing the listener or restarting
		// the chain.
		if (isRunning()) return true;
		isRunning.compareAndSet(false, true);
		setListener(listener);
		onNext(mProvider.getFirst(this));

		return true;
	}

	public boolean isRunning() {
		return isRunning.get();
	}

	@Override
	public void destroy() {
		clean();
		try {
			if(mGrantUI != null) {
				mGrantUI.destroy();
			}
		} catch(DestroyFailedException e) {
			e.printStackTrace();
		}

		mGrantUI = null;
		mOwner = null;
	}

	/**
	 * A DestroyFailedException is only printed, and the fields are still cleared afterwards.
	 */
	private void clean() {
		try {
			if (mCondition != null) {
				mCondition.destroy();
			}
		} catch(DestroyFailedException e) {
			e.printStackTrace();
		}

		mCondition = null;
		mListener = null;
	}

}
