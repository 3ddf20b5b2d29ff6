/*
 * A ServiceConnection that binds to a host manager service in the app's own package and, once
 * connected, does one job chosen by mType before unbinding itself. Callers build it with a context
 * and type, then set the count or tip flag before calling bindHostManager, because
 * onServiceConnected reads those fields. FOR_APP_RATING adds mIncleaseCount to a stored counter,
 * records an impact flag and the current date, and broadcasts a pop-up intent. FOR_SEND_TRACKS_TIP
 * stores the tip flag. FOR_ADVANCED_FEATURES does nothing on connect and keeps the binding so
 * getAdvancedFeatures can call the service later.
 */
package com.samsung.accessory.goproviders;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.hostmanager.aidl.AdvancedFeatures;
import com.samsung.android.hostmanager.aidl.IUHostManagerInterface;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HostManagerConnection implements ServiceConnection{
    private static final String TAG = (new StringBuilder()).append("PM:").append(HostManagerConnection.class.getSimpleName()).toString();

    public static final int FOR_APP_RATING = 1;
    public static final int FOR_SEND_TRACKS_TIP = 2;
    public static final int FOR_ADVANCED_FEATURES = 3;

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; the preference writers and
     * getAdvancedFeatures call through it, so they may only run while the service is connected.
     */
    public IUHostManagerInterface gIUHMInterface = null;
    public Context mContext;
    /**
     * Amount added to the stored rating count; the value 1 also marks the impact flag true.
     */
    private int mIncleaseCount = 0;
    /**
     * Written as the canshow preference by setFlag.
     */
    private boolean mCanShoFlag = false;
    public int mType = 0;

    public HostManagerConnection(Context context, int type) {
        mContext = context;
        mType = type;
    }

    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected");
        gIUHMInterface = null;
    }

    public void onServiceConnected(ComponentName name, IBinder service) {
        gIUHMInterface = com.samsung.android.hostmanager.aidl.IUHostManagerInterface.Stub.asInterface(service);
        Log.i(TAG, "onServiceConnected");
        // A null interface skips the job, and with it the unbind done in the job's finally block,
        // so the binding stays open.
        if (gIUHMInterface != null){
            switch (mType) {
            case FOR_APP_RATING:
                setPrefForAppRating();
                break;
            case FOR_SEND_TRACKS_TIP:
                setFlag();
                break;
            case FOR_ADVANCED_FEATURES:
                // No write here; the connection is left bound for later getAdvancedFeatures calls.
                break;
            default:
                break;
            }
        }
    }

    /**
     * Reads the count for the connected device, adds mIncleaseCount, writes it back and
     * broadcasts; for example a stored "4" with a count of 1 becomes "5" with impact true.
     */
    private void setPrefForAppRating(){
        String preferenceName = "app_rating_count_pref";
        String key = "app_rating_count";

        try {
            String DeviceId = gIUHMInterface.getConnectedDeviceId();
            String count_string = gIUHMInterface.getPreferenceWithFilename(DeviceId, preferenceName, key);
            int count = 0;
            
            // A missing or empty stored value counts as "0", so the first write stores
            // mIncleaseCount itself.
            if( TextUtils.isEmpty(count_string) ){
                count_string = "0";
            }
            
            if(count_string != null){
                // A non-numeric stored value throws NumberFormatException, which the
                // RemoteException handler does not catch, though the finally block still unbinds.
                count = Integer.parseInt(count_string);
                String count_value = String.valueOf(count  + mIncleaseCount);
                
                gIUHMInterface.setPreferenceWithFilename(DeviceId, preferenceName, key, count_value);
                Log.i(TAG, "setPrefForAppRating - "+count_value);
                
                Intent i = new Intent("com.samsung.android.gearOplugin.APP_RATING_POP_UP");
                
                // Only exactly 1 sets the flag true; 0, 2 or any other count writes false, in both
                // the intent extra and the preference.
                if(mIncleaseCount == 1){
                    i.putExtra("impact_action_value", true);
                    gIUHMInterface.setPreferenceBooleanWithFilename(DeviceId, preferenceName, "impact_action_value", true);
                }                    
                else{
                    i.putExtra("impact_action_value", false);
                    gIUHMInterface.setPreferenceBooleanWithFilename(DeviceId, preferenceName, "impact_action_value", false);
                }                   
                
                // Formatted with the default locale and time zone.
                String value = new SimpleDateFormat("yyyy-MM-dd").format(new Date());                
                gIUHMInterface.setPreferenceWithFilename(DeviceId, preferenceName, "app_rating_last_counting_date", value);                
                BroadcastHelper.sendBroadcast(mContext, i);
                // Unbinding happens in the finally block, after every write or after a
                // RemoteException.
            } 
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            unBindHostManager(mContext);
        }
    }

    /**
     * Stores mCanShoFlag under SENDTRACKS_TIP/canshow for the connected device, then always
     * unbinds.
     */
    private void setFlag(){
        String preferenceName = "SENDTRACKS_TIP";
        String key = "canshow";
        try {
            String DeviceId = gIUHMInterface.getConnectedDeviceId();
            gIUHMInterface.setPreferenceBooleanWithFilename(DeviceId, preferenceName, key, mCanShoFlag);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            unBindHostManager(mContext);
        }
    }

    /**
     * The binderName extra repeats the action, and setPackage limits the bind to a service in this
     * app's package; the return value only says whether binding started, since onServiceConnected
     * follows asynchronously.
     */
    public boolean bindHostManager() {
        Log.i(TAG, "bindHostManager");
        Intent intent = new Intent("com.samsung.android.hostmanager.service.IUHostManager");
        intent.putExtra("binderName", "com.samsung.android.hostmanager.service.IUHostManager");
        intent.setPackage(mContext.getPackageName());
        return mContext.bindService(intent, this, 33);
    }

    /**
     * unbindService throws if this connection is not bound, so a second call only prints a stack
     * trace.
     */
    public void unBindHostManager(Context context) {

        if (context != null) {
            try {
                context.unbindService(this);
                Log.i(TAG, "unBindHostManager");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setCountNumber(int count){
        mIncleaseCount = count;
    }
    
    public int getCountNumber(){
        return mIncleaseCount;
    }
    
    public void setTipFlag(boolean canshow){
        mCanShoFlag = canshow;
    }
    
    /**
     * Returns null when the remote call fails; needs a live connection, which
     * FOR_ADVANCED_FEATURES keeps open.
     */
    public AdvancedFeatures getAdvancedFeatures() {
        
        AdvancedFeatures af = null;
        
        try {
            af = gIUHMInterface.getAdvancedFeatures();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        return af;
    }

}
