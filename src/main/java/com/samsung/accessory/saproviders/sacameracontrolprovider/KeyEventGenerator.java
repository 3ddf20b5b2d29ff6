package com.samsung.accessory.saproviders.sacameracontrolprovider;

import android.app.Instrumentation;
import android.view.KeyEvent;

public class KeyEventGenerator {

	public void generateKeyClickedEvent(final int keyCode) {
		Debug.logd(new Exception(), "Clicked KeyCode: [" + keyCode + "]");

		// The sync Instrumentation calls block until the event is handled, so a new thread keeps
		// the caller free. Because every call gets its own thread, rapid calls have no guaranteed
		// order.
		new Thread(
			new Runnable() {
				public void run() {
					Debug.logd(new Exception(), "In runnable to send key down up sync. KeyCode: [" + keyCode + "]");
					try {
						Instrumentation dInst = new Instrumentation();
						dInst.sendKeyDownUpSync(keyCode);					
					}
					catch(Exception e) {
						Debug.loge(e, "Key event error: " + e.toString());
					}
				}
		}
			).start();		
	}

	public void generateKeyPressedEvent(final int keyCode) {
		Debug.logd(new Exception(), "Pressed KeyCode: [" + keyCode + "]");

		new Thread(
			new Runnable() {
				public void run() {
					Debug.logd(new Exception(), "In runnable to send key pressed sync. KeyCode: [" + keyCode + "]");
					try {
						Instrumentation dInst = new Instrumentation();
						// Only the down event is sent and nothing repeats it, so the key stays
						// held until generateKeyUnpressedEvent sends ACTION_UP.
						dInst.sendKeySync(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));	
					}
					catch(Exception e) {
						Debug.loge(e, "Key event error: " + e.toString());
					}
				}
		}
			).start();		
	}

	public void generateKeyUnpressedEvent(final int keyCode) {
		Debug.logd(new Exception(), "Unpressed KeyCode: [" + keyCode + "]");

		new Thread(
			new Runnable() {
				public void run() {
					Debug.logd(new Exception(), "In runnable to send key unpressed sync. KeyCode: [" + keyCode + "]");
					try {
						Instrumentation dInst = new Instrumentation();
						dInst.sendKeySync(new KeyEvent(KeyEvent.ACTION_UP, keyCode));	
					}
					catch(Exception e) {
						Debug.loge(e, "Key event error: " + e.toString());
					}
				}
		}
			).start();		
	}

}
