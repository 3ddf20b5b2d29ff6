/*
 * Receives contact-related broadcasts and forwards each one to the contact provider agent, which
 * it obtains asynchronously through SAAgentV2.requestAgent. Once the agent is available, the
 * intent is routed by its "URI" extra, then its "buddy_data" extra, then its move-contacts action.
 * Each accepted case ends in onStartCommand, wrapped so that a SecurityException is only logged. A
 * raw-contacts change can cause two deliveries: one right away with the URI rewritten to the cache
 * database, and a later one from a worker thread when CheckNeedToSync decides a sync is due. If
 * the agent request fails, the broadcast is logged and dropped.
 */
package com.samsung.accessory.goproviders.sacontact;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.samsung.accessory.goproviders.sacontact.db.SAContactDBContract;
import com.samsung.accessory.goproviders.sacontact.sdk.SAProfileLoader;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Constants;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2PermissionsNoti;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.android.sdk.accessory.SAAgentV2;

/**
 * All work happens inside the agent callback, which captures the context and intent as final
 * parameters.
 */
public class SAContactB2DataChangeReceiver extends BroadcastReceiver {

	private static final String TAG = "SAContactDataChange";


	@Override
	public void onReceive(final Context context, final Intent intent) {

		// The intent is retargeted before any copy is made, so the clone for the cache database
		// also names the provider component.
		intent.setClass(context, SAContactB2ContactProviderImpl.class);

		SAAgentV2.requestAgent(context.getApplicationContext(),
				SAContactB2ContactProviderImpl.class.getName(),
				new SAAgentV2.RequestAgentCallback() {

					@Override
					public void onAgentAvailable(SAAgentV2 agent) {

						// The cast matches the class name passed to requestAgent. The sync worker
						// thread later uses this same reference.
						final SAContactB2ContactProviderImpl SAContactProviderImpl = (SAContactB2ContactProviderImpl) agent;

						// When the permission check returns false, no branch runs, and the intent
						// goes to the onStartCommand call at the end, which checks again and releases
						// the agent.
						if (null != intent
								&& SAContactB2PermissionsNoti.startNotificationForPermissionCheck(context)) {

							// Precedence: a URI extra wins over buddy_data, which wins over the
							// move-contacts action. An intent carrying both a URI and buddy_data
							// is handled only as a URI change.
							if (intent.hasExtra("URI") == true) {
								Uri uri = intent.getParcelableExtra("URI");

								if(uri != null) {
									SAContactB2LogUtil.secF(TAG, "----onReceive----" + uri.toString());

									// Matching is by substring, so branch order matters. A URI
									// whose string contains several of these constants goes to the
									// first matching branch. A URI that matches none is logged
									// above but not delivered.
									if (uri.toString().contains(
											SAContactB2Constants.LOGS_URI.toString())) {
										try {
											SAContactProviderImpl.onStartCommand(intent);
										} catch (SecurityException e) {
											SAContactB2LogUtil.secE(TAG,
													"Security Exception can be occured while update GearManager.");
										}
									} else if (uri
											.toString()
											.contains(
													SAContactB2Constants.URI_EMERGENCY_CONTACTS
															.toString())) {
										try {
											SAContactProviderImpl
													.onStartCommand(intent);
										} catch (SecurityException e) {
											SAContactB2LogUtil.secE(TAG,
													"Security Exception can be occured while update GearManager.");
										}
									} else if (uri
											.toString()
											.contains(
													SAContactB2Constants.URI_RAW_CONTACTS
															.toString())) {

										if (SAContactB2Utils.isSupportCacheDB()) {
											// The clone keeps every other extra but carries the
											// cache-DB URI. The original intent therefore still
											// holds the raw-contacts URI for the delivery from the
											// worker thread.
											final Intent contactDBIntent = (Intent) intent.clone();
											contactDBIntent.putExtra("URI",
													SAContactB2Constants.URI_CACHE_DB_CONTACTS);
											try {
												SAContactProviderImpl
														.onStartCommand(contactDBIntent);
											} catch (SecurityException e) {
												SAContactB2LogUtil.secE(TAG,
														"Security Exception can be occured while update GearManager.");
											}
										}

										SharedPreferences sync_Preference = context.getSharedPreferences("skipped_contacts_preference",
												Context.MODE_PRIVATE);
										// Both timestamps default to 0 when nothing has been
										// stored. They are read on this thread and reach the
										// worker as final values.
										final long gearSyncTimeStamp = sync_Preference.getLong("lastUpdatedTime", 0);
										final long gearSyncTimeStampProfile = sync_Preference.getLong("lastUpdatedTime_profile", 0);

										// This call with the context comes before the thread
										// starts, and the worker then uses only the no-context
										// accessor.
										CheckNeedToSync.getInstance(context);
										// startServiceIfNeeded runs off the callback thread. The
										// unmodified intent is delivered only when it returns
										// true, so one change can reach the provider twice: once
										// for the cache and once for the sync.
										Thread thread = new Thread(new Runnable() {
											@Override
											public void run() {

												if (CheckNeedToSync.getInstanceWithNoContext()
														.startServiceIfNeeded(
																gearSyncTimeStamp,
																gearSyncTimeStampProfile)) {
													SAContactB2LogUtil.secF(TAG,
															"Start Contacts Sync");
													try {
														SAContactProviderImpl
																.onStartCommand(intent);
													} catch (SecurityException e) {
														SAContactB2LogUtil.secE(TAG,
																"Security Exception can be occured while update GearManager.");
													}
												} else {
													SAContactB2LogUtil.secF(TAG,
															"Do Not Contacts Sync");
												}

											}

										}, "THR:SAContactB1Sync");
										thread.start();

										} else if (uri
										.toString()
										.contains(
												SAContactB2Constants.SHOW_MESSAGE_LOGS_URI
														.toString())) {
									try {
										SAContactProviderImpl
												.onStartCommand(intent);
									} catch (SecurityException e) {
										SAContactB2LogUtil.secE(TAG,
												"Security Exception can be occured while update GearManager.");
									}
								}
								else if (uri
										.toString()
										.contains(
												SAContactDBContract.RawContacts.CONTENT_URI.toString())) {
										try {
											SAContactProviderImpl.onStartCommand(intent);
										} catch (SecurityException e) {
											SAContactB2LogUtil.secE(TAG,
													"Security Exception can be occured while update GearManager.");
										}

								}

								else if (uri.toString().contains(SAProfileLoader.PROFILE_SINGLE_URI.toString())) {
									try {
										SAContactProviderImpl
												.onStartCommand(intent);
									} catch (SecurityException e) {
										SAContactB2LogUtil.secE(TAG,
												"Security Exception can be occured while update GearManager.");
									}
								}
								} else {
									SAContactB2LogUtil.secF(TAG, "----uri is null----");
								}
							} else if (intent.hasExtra("buddy_data") == true) {

								SAContactB2LogUtil.secF(TAG, "----onReceive buddy data---- "
										+ intent.getStringExtra("buddy_data"));
								try {
									SAContactProviderImpl.onStartCommand(intent);
								}
								catch (SecurityException e) {
									SAContactB2LogUtil.secE(TAG,
											"Security Exception can be occured while update GearManager.");
								}
							} else if("com.samsung.accessory.goproviders.action.START_MOVE_CONTACTS".equals(intent.getAction())) {
								final String accountName = intent.getStringExtra("account_name");
								final String accountType = intent.getStringExtra("account_type");

								SAContactB2LogUtil.secF(TAG, "----onReceive ACTION_START_MOVE_CONTACTS ----");
								intent.putExtra("account_name", accountName);
								intent.putExtra("account_type", accountType);
								try {
									SAContactProviderImpl
											.onStartCommand(intent);
								}
								catch (SecurityException e) {
									SAContactB2LogUtil.secE(TAG,
											"Security Exception can be occured while update GearManager.");
								}
							} else {
								// An intent with none of these extras is not delivered.
								SAContactB2LogUtil.secF(TAG, "----no extra found----");
								return;
							}
						} else {
							// Reached only when the permission check fails: onStartCommand finds no
							// permission and releases the agent.
							try {
								SAContactProviderImpl.onStartCommand(intent);
							} catch (SecurityException e) {
								SAContactB2LogUtil.secE(TAG,
										"Security Exception can be occured while update GearManager.");
							}
						}
					}

					@Override
					public void onError(int errorCode, String errorMessage) {
						SAContactB2LogUtil.secF(TAG, "ERROR _____" + errorMessage);
					}
				});

	}
}
