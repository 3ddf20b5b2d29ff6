/*
 * Loads a per-operator XML file of eSIM test messages, maps it into typed message models, and
 * keeps a JSON copy of the part for one subscription so callers can read it by message tag. The
 * constructor reads the operator and subscription from EsimTestInfo. loadXML starts an AsyncTask
 * that reads the file and parses it with GsonXml into a RootXmlModel. The task then re-serializes
 * the model with Jackson into an org.json tree and keeps only the configured subscription's entry.
 * The getters read either the typed model or that JSON. mLock links loadXML's bounded wait to the
 * task's notify.
 */
package com.samsung.android.hostmanager.eSimManager.test;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.hostmanager.callforward.CallforwardingUtil;
import com.samsung.android.hostmanager.eSimManager.test.etc.EsimTestConstants;
import com.samsung.android.hostmanager.eSimManager.test.msgmodel.LookupResMsg;
import com.samsung.android.hostmanager.eSimManager.test.msgmodel.RootXmlModel;
import com.samsung.android.hostmanager.eSimManager.test.msgmodel.XmlMsgModel;
import com.stanfy.gsonxml.GsonXml;
import com.stanfy.gsonxml.GsonXmlBuilder;
import com.stanfy.gsonxml.XmlParserCreator;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class EsimTestMsgConvertor {
    public static final String TAG = "EsimTestMsgConvertor";

    private Context mContext;
    /**
     * Monitor shared by loadXML's timed wait, the task's notifyAll and isError.
     */
    private Object mLock = new Object();

    private RootXmlModel model;
    private JSONObject subsJsonObject;

    private String mOperator;
    private String mSubscription;
    /**
     * Reset to false when each load starts and set true only when a JSONException is caught, so a
     * missing file or an I/O failure leaves it false.
     */
    private boolean checkError;

    /**
     * Upper bound, in milliseconds, on how long loadXML blocks.
     */
    private final int WAKE_UP_TIME = 500;


    /**
     * The operator and subscription are read once here, so a later change in EsimTestInfo needs a
     * new instance.
     */
    public EsimTestMsgConvertor(Context context) {
        mContext = context;
        Log.d(TAG, "EsimTestMsgConverter");
        mOperator = EsimTestInfo.getInstance().getOperatorName();
        mSubscription = EsimTestInfo.getInstance().getSubscriptionType();
        Log.d(TAG, "mOperator : " + mOperator + ", mSubscription : " + mSubscription);

    }



    /**
     * Starts the background load, then blocks until doInBackground notifies or WAKE_UP_TIME (500
     * ms) passes, whichever comes first. The wait releases mLock, which lets that notify acquire
     * it. Loading may still be running on return, so model and subsJsonObject can still be null.
     */
    public void loadXML() {
        synchronized(mLock) {
            // The task starts while mLock is held, so its notify block cannot enter until wait
            // releases the lock; a very fast load therefore cannot notify before the wait begins.
            new XmlToJsonConvertor().execute(mOperator, mSubscription);
            try {
                mLock.wait(WAKE_UP_TIME);
            } catch (InterruptedException e) {
                // An interrupt only ends the wait early; the load keeps running in the background.
                e.printStackTrace();
            }
        }
    }



    /**
     * Afterwards the model and JSON getters return null until another load finishes.
     */
    public void destroyData() {
        model = null;
        subsJsonObject = null;
    }

    /**
     * Needs model already parsed and a lookup response whose first data entry has at least one
     * network entry, since get(0) on an empty list throws IndexOutOfBoundsException. Only that
     * first network entry's MCC and MNC are used.
     */
    private void initSubscription(String subscription){
        model.setSubscription(subscription);
        // Read the test MCC/MNC from the lookup response and set them as the mobile code
        LookupResMsg lookupResMsg = (LookupResMsg)getMsgModel("mgr_esim2SGCServer_res");
        List<LookupResMsg.OperatorInfoResData> dataList = lookupResMsg.getData();
        String testMcc = dataList.get(0).getSupportedNetworkInfo().get(0).getMcc();
        String testMnc = dataList.get(0).getSupportedNetworkInfo().get(0).getMnc();

        Log.d(TAG, "initSubscription() - testMcc : "+ testMcc );
        CallforwardingUtil.setMobileCode(testMcc, testMnc);

    }

    /**
     * For example, this is true when the subscription name is not a top-level key of the converted
     * model, because getJSONObject throws JSONException for a missing key.
     */
    public boolean isError() {
        synchronized(mLock) {
            Log.d(TAG, "isError() : "+ checkError );
            return checkError;
        }
    }

    /**
     * Returns null until a load has assigned model, or after destroyData; otherwise RootXmlModel
     * resolves the tag.
     */
    public XmlMsgModel getMsgModel(String parentTag) {
        if( model == null ) {
            Log.e(TAG, "model is null");
            return null;
        }
        return model.getMsgModel(parentTag);
    }

    public XmlMsgModel getMsgModel(String parentTag, String operatorName) {
        if( model == null ) {
            Log.e(TAG, "model is null");
            return null;
        }
        return model.getMsgModel(parentTag, operatorName);
    }

    /**
     * Repeats the task's conversion on the current model, so edits to message objects reach the
     * JSON getters. On failure it returns false and keeps the previous subsJsonObject, because the
     * assignment runs only after getJSONObject succeeds.
     */
    public boolean reloadRootModel() {
        boolean ret = false;
        ObjectMapper mapper = new ObjectMapper();
        ObjectWriter objectWriter = mapper.writer().withDefaultPrettyPrinter();
        try {
            String rootStr = objectWriter.writeValueAsString(model);
            JSONObject rootJsonObject = new JSONObject(rootStr);
            subsJsonObject = rootJsonObject.getJSONObject(mSubscription);
            ret = true;
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }


    /**
     * The tag is first mapped through EsimTestConstants.MsgGroup. A null mapping or missing data
     * gives null. A mapped key that is absent, or not an object, throws JSONException to the
     * caller.
     */
    public JSONObject getJSONObjectMsg (String msgTag) throws JSONException {
        JSONObject ret = null;
        String tag = EsimTestConstants.MsgGroup.getMsgTag(msgTag);
        Log.d(TAG, "msgTag > " + tag);
        if( subsJsonObject == null || tag == null ) {
            Log.e(TAG, "subsJson == null");
        }else {
            ret = subsJsonObject.getJSONObject(tag);
        }
        return ret;
    }

    /**
     * Returns one JSONObject, not an array. It is the element, under the mapped tag, whose literal
     * "indexTag" string equals indexTag. The loop does not stop at a match, so the last match
     * wins: with elements tagged 1, 2, 1 and indexTag 1, the third is returned. optString yields
     * an empty string when the key is absent, and a null indexTag matches nothing.
     */
    public JSONObject getJSONArray (String msgTag, String indexTag) throws JSONException {
        JSONObject ret = null;
        String tag = EsimTestConstants.MsgGroup.getMsgTag(msgTag);
        Log.d(TAG, "msgTag > " + tag);
        if( subsJsonObject == null || tag == null ) {
            Log.e(TAG, "subsJson == null");
        }else {
            JSONArray jArray = subsJsonObject.getJSONArray(tag);
            for( int cnt = 0 ; cnt < jArray.length() ; cnt++ ) {
                JSONObject tempObject = jArray.getJSONObject(cnt);
                String temp = tempObject.optString("indexTag");
                if (temp.equals(indexTag) ) {
                    ret = jArray.getJSONObject(cnt);
                }
            }
        }
        return ret;
    }



    /**
     * The execute arguments are the operator, then the subscription. doInBackground writes the
     * outer model, subsJsonObject and checkError; onPostExecute reports the result.
     */
    private class XmlToJsonConvertor extends AsyncTask<String, Void, Void>{
        final private String ROOT_FOLDER_NAME = "callforward";
        private String operator;
        private String subscription;
        private String storageText;



        /**
         * A new GsonXml is built on each call. Parser-factory failures become a RuntimeException.
         * The list options control how repeated XML elements map onto list fields.
         */
        protected GsonXml GsonXml() {

            // You might want to create your XmlParserCreator just once and keep it as a field
            final XmlParserCreator parserCreator = new XmlParserCreator() {
                @Override public XmlPullParser createParser() {
                    try {
                        return XmlPullParserFactory.newInstance().newPullParser();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }

                }};

                return new GsonXmlBuilder()
                .setSameNameLists(true)
                .setPrimitiveArrays(true)
                .setXmlParserCreator(parserCreator)
                .create();

        }

        @Override
        protected Void doInBackground(String... params) {
            operator = params[0];
            subscription = params[1];
            checkError = false;
            // For operator abc, the task tries callforward/esimTest_abc.xml under external storage
            // first and otherwise the asset esimtest/esimTest_abc.xml.
            String fileName = "esimTest_"+operator+".xml";
            String folderName = "esimtest" + File.separator;
            Log.d(TAG, "Start to convert : fileName> "+ fileName);
            BufferedReader in = null;
            try {
                File rootFile = Environment.getExternalStorageDirectory();
                File xmlFile = new File(rootFile.getAbsolutePath() + "/" + ROOT_FOLDER_NAME +"/" +fileName);
                if( xmlFile.exists() ){
                    in = new BufferedReader(new InputStreamReader(new FileInputStream(xmlFile), "UTF-8"));
                    storageText = "external storage";
                    Log.d(TAG, "load xmlfile from external storage");
                }else {
                    InputStream is = mContext.getAssets().open(folderName+fileName);
                    in  = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                    storageText = "asset";
                    Log.d(TAG, "load xmlfile from asset");
                }

                Type typeResult = new TypeToken<RootXmlModel>() {}.getType();
                model = GsonXml().fromXml(in, typeResult);
                // Must follow the parse, because it dereferences model to read the lookup
                // response.
                initSubscription(subscription);
                ObjectMapper mapper = new ObjectMapper();
                ObjectWriter objectWriter = mapper.writer().withDefaultPrettyPrinter();
                String rootStr = objectWriter.writeValueAsString(model);
                JSONObject rootJsonObject = new JSONObject(rootStr);

                // A missing subscription key throws JSONException, the one failure that sets
                // checkError.
                subsJsonObject = rootJsonObject.getJSONObject(subscription);

            }
            catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            catch (IOException e) {
                e.printStackTrace();
            }
            catch (JSONException e) {
                e.printStackTrace();
                checkError = true;
            }
            finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Runs after every caught failure too, so a waiting loadXML wakes without using its
            // full timeout.
            synchronized(mLock) {
                mLock.notifyAll();
            }

            return null;
        }

        /**
         * Runs on the main thread, which the Toast needs; checkError chooses between the
         * subscription warning and the report of the load source.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            Log.d(TAG, "onPostExecute() checkError > " + checkError);
            if( checkError ) {

                Log.e(TAG, "please check subscription in config");
                Toast.makeText(mContext, "please check subscription in config", Toast.LENGTH_LONG).show();
            }else {

                Toast.makeText(mContext, "load xmlfile from " + storageText, Toast.LENGTH_LONG).show();
            }
        }
    }


}
