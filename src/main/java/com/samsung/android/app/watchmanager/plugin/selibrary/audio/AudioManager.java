/*
 * Reads the platform's ear-protection volume limit through a reflective vendor call and unboxes
 * the result, so a null result would throw NullPointerException.
 */
package com.samsung.android.app.watchmanager.plugin.selibrary.audio;

import com.samsung.android.app.watchmanager.plugin.libinterface.audio.AudioManagerInterface;
import com.samsung.android.app.watchmanager.plugin.selibrary.ReflectUtil;

public class AudioManager implements AudioManagerInterface {
	@Override
	public int getEarProtectLimitIndex(android.media.AudioManager audioManager){
		return (int) ReflectUtil.callMethod(android.media.AudioManager.class, "semGetEarProtectLimit");
	}
}
