/*
 * Turns one Location into a one-line street address on a background thread and hands it to a
 * Handler. doInBackground asks Geocoder for at most one address in the current configuration
 * locale, joins its lines with spaces, and stores an "IsSuccess" flag in the shared Bundle.
 * onPostExecute then adds the string under "LocationAddress" and sends the Bundle as message 3048.
 * The Bundle is written on the worker thread and read after it, relying on AsyncTask running
 * onPostExecute after doInBackground returns.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.gearoplugin.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetAddressTask extends AsyncTask<Location, Void, String> {
    private static String TAG = "GetAddressTask";
    Context mContext;
    private Handler mhandler = null;
    /**
     * Filled in both phases: "IsSuccess" is set in the background, and "LocationAddress" is added
     * at the end.
     */
    private Bundle data = new Bundle();

    public GetAddressTask(Context context, Handler mSetupHandler) {
        super();
        mContext = context;
        mhandler = mSetupHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(Location... params) {
        // The thread is renamed while it works; every return path sets the name back to "AST:PLG".
        Thread.currentThread().setName("AST:PLG:GetAddressTask");
        Configuration config = mContext.getResources().getConfiguration();
        Locale locale = config.locale;
        Geocoder geocoder = new Geocoder(mContext, locale);
        // Only the first Location is used; any further ones are ignored.
        Location loc = params[0];
        List<Address> addresses = null;
        String str_add = null;
        Log.e(TAG, "GeoCoder is present ..? " + Geocoder.isPresent());
        try {
            addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            // True as soon as the lookup returns without an exception, even when it finds no
            // address and the result is null.
            data.putBoolean("IsSuccess", true);
            Log.i(TAG, "tester.. adresses is " + addresses);
        } catch (IOException e) {
            Log.e(TAG, "IO Exception in getFromLocation()");
            // On failure, error text is returned in place of an address with IsSuccess false, so
            // the receiver must check the flag.
            str_add = "IO Exception trying to get address";
            e.printStackTrace();
            data.putBoolean("IsSuccess", false);
            Thread.currentThread().setName("AST:PLG");
            return str_add;
        } catch (IllegalArgumentException e) {
            String errorString = " Exception. Illegal arguments " +
                    Double.toString(loc.getLatitude()) +
                    " , " +
                    Double.toString(loc.getLongitude()) +
                    " passed to address service";
            Log.e(TAG, errorString);
            e.printStackTrace();
            data.putBoolean("IsSuccess", false);
            Thread.currentThread().setName("AST:PLG");
            return errorString;
        }

        if (addresses != null && addresses.size() > 0) {
            Address address = addresses.get(0);
            StringBuilder sb = new StringBuilder();

            // Indices run from 0 to the max index inclusive, so lines "A" and "B" with max 1 give
            // "A B". A max of -1 skips the loop and yields "".
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                sb.append(address.getAddressLine(i));
                if (i != address.getMaxAddressLineIndex()) {
                    sb.append(" ");
                }
            }
            String displayAddress = sb.toString();
            Log.i(TAG, "tester::displayAddress is " + displayAddress);
            str_add = displayAddress;
            // Every occurrence of the Korean word 남한 followed by a space is replaced by 대한민국 and a
            // space.
            if(displayAddress.contains("남한 ")) {
                str_add = displayAddress.replace("남한 ", "대한민국 ");
            }
            Thread.currentThread().setName("AST:PLG");
            return str_add;
        }
        Thread.currentThread().setName("AST:PLG");
        // Reached when no address is found; the message is still sent, with LocationAddress null.
        return null;
    }

    @Override
    protected void onPostExecute(String str_add) {
        Message msg = new Message();
        // Message code 3048 is what the receiving handler checks. mhandler must be non-null here,
        // or sendMessage throws.
        msg.what = 3048;
        data.putString("LocationAddress", str_add);
        msg.setData(data);
        mhandler.sendMessage(msg);
        Log.e(TAG, "onPostExecute finished");
    }
}
