/*
 * Provides a test screen with two buttons. One flips a test-mode flag held by
 * HostManagerInterface, forces a watch face refetch and relabels itself. The other scans the
 * fake_server folder on external storage for .db files, imports a lone match at once or lets the
 * user pick one from a dialog. Each import runs a fileCopyTask, which shows a blocking progress
 * dialog kept in mProgressDialog, reads and logs the TABLE_WATCHFACE rows in the background, then
 * dismisses the dialog.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.watchface.common.WatchfaceUtils;
import com.samsung.android.hostmanager.aidl.SettingsAppInfo;
import com.samsung.android.hostmanager.watchface.common.WFLog;
import com.samsung.android.hostmanager.watchface.model.database.DbConstants;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.File;
import java.util.ArrayList;

public class WatchfaceTestFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "WatchfaceTestFragment";
    private static final String from_server = " Galaxy Apps";
    private static final String from_qa_server = " Galaxy Apps QA";
    private static final String decsroption = "watchface_feature from";
    /**
     * Mirrors the test-mode flag kept by HostManagerInterface; init loads it and each
     * feature-button click flips it.
     */
    private boolean onOff = false;
    private Button mWatchfaceFeature;
    private Button mWatchfaceDB;
    private View mRootView;
    /**
     * Shared between fileCopyTask's onPreExecute, which creates it, and onPostExecute, which
     * dismisses it.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Replaced by importDB on every import, since one AsyncTask instance can be executed only
     * once.
     */
    private fileCopyTask task;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRootView = inflater.inflate(R.layout.watchface_test, container, false);
        init();
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WFLog.d(TAG, "onActivityCreated()");
    }

    /**
     * Must run after mRootView is inflated, because both buttons are looked up there, and setText
     * needs mWatchfaceFeature to be assigned first.
     */
    private void init() {
        initActionBar("Watchface Test Interface");
        onOff = HostManagerInterface.getInstance().getWatchfaceTestModeUpdate();
        mWatchfaceFeature = (Button) mRootView.findViewById(R.id.btn_watchface_feature);
        mWatchfaceDB = (Button) mRootView.findViewById(R.id.btn_watchface_db);
        setText(onOff);
        mWatchfaceFeature.setOnClickListener(this);
        mWatchfaceDB.setOnClickListener(this);
    }

    /**
     * true selects the QA label and false the regular one; both labels share the decsroption
     * prefix.
     */
    private void setText(boolean on) {
        String on_text = decsroption + from_qa_server;
        String off_text = decsroption + from_server;
        String text = off_text;
        if (on)
            text = on_text;
        mWatchfaceFeature.setText(text);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.btn_watchface_db:
                selectDBDialog();
                break;
            // The new flag is stored before the forced refetch is requested, and the label is then
            // updated to match it.
            case R.id.btn_watchface_feature:
                onOff = !onOff;
                WFLog.d(TAG, "btn_watchface_feature Button clicked : " + onOff);
                HostManagerInterface.getInstance().setWatchfaceTestModeUpdate(onOff);
                HostManagerInterface.getInstance().fetchWatchFaceFromVolleyForcefully();
                setText(onOff);
                break;
        }
    }

    private void selectDBDialog() {
        final ArrayList <String> path = new ArrayList<String>();

        final String dataPath = android.os.Environment.getExternalStorageDirectory().getAbsolutePath() + "/fake_server/";

        File file = new File(dataPath);

        // listFiles returns null when the folder is missing, is not a directory or cannot be read,
        // and that case ends here with a toast.
        File[] flist = file.listFiles();

        if (flist == null) {
            Toast.makeText(getContext(), "Cannot find db file !!!", Toast.LENGTH_LONG).show();
            return;
        }


        ArrayList<String> ar_fname = new ArrayList<String>();
        // path and ar_fname are filled in step, so index i in one names the same file as index i
        // in the other; the dialog's click handler relies on this.
        for (int i = 0; i < flist.length; ++i) {
            File f = flist[i];
            // Only visible, readable files ending in .db qualify: "wf.db" passes, while ".wf.db"
            // is hidden and "wf.db.bak" fails the suffix test.
            if (!f.isHidden() && f.canRead() && f.getName().endsWith(".db")) {
                path.add(f.getPath());
                ar_fname.add(f.getName());
            }
        }

        if (ar_fname.size() == 0) {
            Toast.makeText(getContext(), "Cannot find db file !!!", Toast.LENGTH_LONG).show();
            return;
        } else {
            // A single match skips the dialog and is imported at once.
            if (ar_fname.size() == 1) {
                importDB(new File(path.get(0)).getAbsolutePath());
            } else {

            // The adapter keeps the default row binding and only enlarges the text to 19dip.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                    R.layout.watchface_file_list, R.id.text_view, ar_fname) {
                @Override
                public View getView(final int position, View convertView,
                                    ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);


                    TextView c = (TextView) v.findViewById(R.id.text_view);
                    c.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);

                    return v;
                }
            };

            /****     **** Dialog option construction  ***** ***/
            AlertDialog.Builder ab = new AlertDialog.Builder(getContext());
            ab.setTitle("Select File");
            ab.setAdapter(adapter, null);
            // The dialog rows and cs share ar_fname's order, so the which index passed on a click
            // also indexes path.
            CharSequence[] cs = ar_fname.toArray(new CharSequence[ar_fname.size()]);

            ab.setItems(cs, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    final File f = new File(path.get(which));
                    try {

                        // The Handler is created inside the click callback on the UI thread, so
                        // the posted importDB runs on that thread after this callback returns and
                        // the dialog is dismissed.
                        final Handler handler = new Handler();

                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                importDB(f.getAbsolutePath());
                            }
                        });


                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dialog.dismiss();
                }
            });

            AlertDialog alertDialog = ab.create();
            alertDialog.show();



        }
    }

    }

    /**
     * Builds a fresh task for each import; executing it first opens the progress dialog, then
     * reads the file in the background.
     */
    private void importDB(String path) {


        task = new fileCopyTask(path);
        task.execute();


    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private class fileCopyTask extends AsyncTask<Void, Void, Boolean> {

        private String mPath;
        public fileCopyTask(String path) {
            mPath = path;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // The boolean from doInBackground is not used, so the dialog closes whether the read
            // succeeded or failed.
            mProgressDialog.dismiss();
        }

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user waits for the read to finish; the key
            // listener consumes only a first, non-repeated Search press and lets every other key
            // through.
            mProgressDialog = ProgressDialog.show(getContext(), "", "loading...", true);
            TextView msg = (TextView) mProgressDialog.findViewById(android.R.id.message);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,19);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if( (keyCode==KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() ==0) ) {
                        return true;
                    }
                    return false;
                }
            });
            super.onPreExecute();
        }

        @SuppressWarnings("deprecation")
        @Override
        protected Boolean doInBackground(Void... params) {
            WFLog.d(TAG, "RESTORE_DB ");
            Boolean result = restoredb(mPath);
            return result;
        }


        /**
         * Opens the file with flags 0 (read/write) and queries TABLE_WATCHFACE for the columns
         * listed by DbConstants.WatchFaceTestMode, logging each row. It returns false if opening
         * or querying fails, if the cursor is empty, or if a row's RESULT_APP_INFO fails to parse,
         * and true once every row is logged. After the query succeeds, both the cursor and the
         * database are closed on every exit.
         */
        public boolean restoredb(String fullpath) {

            SQLiteDatabase database;
            try {
                database = SQLiteDatabase.openDatabase(fullpath, null, 0);
            } catch (SQLiteException e) {
                e.printStackTrace();
                return false;
            }
            String dbTable = "TABLE_WATCHFACE";
            Cursor cursor;
            try {
                cursor = database.query(dbTable, DbConstants.WatchFaceTestMode(), null, null, null, null, null);
            } catch (SQLiteException e) {
                e.printStackTrace();
                database.close();
                return false;
            }

            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    String name = cursor.getString(cursor.getColumnIndex("NAME"));
                    String pkg = cursor.getString(cursor.getColumnIndex("PACKAGE"));
                    // parseBoolean yields true only for "true" in any letter case; null or any
                    // other text yields false.
                    boolean shown = Boolean.parseBoolean(cursor.getString(cursor.getColumnIndex("SHOWN")));
                    int order = cursor.getInt(cursor.getColumnIndex("WATCH_ORDER"));
                    String clockType = cursor.getString(cursor.getColumnIndex("CLOCK_TYPE"));
                    byte[] _resultClockPreviewInfo = null;
                    byte[] _resultClockPreviewList = null;
                    byte[] _settingsItemSampler = null;
                    String settingsAppInfo = null;
                    WFLog.d(TAG, name + "    "+ pkg + "    "+ shown + "    "
                            + order + "    "+ clockType);


                    // The preview-info blob gates the rest of the row: when it is null, only the
                    // basic columns logged above are read.
                    _resultClockPreviewInfo = cursor.getBlob(cursor.getColumnIndex("RESULT_CLOCK_PREVIEW_INFO"));
                    if (_resultClockPreviewInfo != null) {
                            settingsAppInfo = cursor.getString(cursor.getColumnIndex("RESULT_APP_INFO"));
                            _resultClockPreviewList = cursor.getBlob(cursor.getColumnIndex("RESULT_ITEM_INFO_LIST"));
                            _settingsItemSampler = cursor.getBlob(cursor.getColumnIndex("SETTINGS_ITEM_SAMPLER"));

                        if (_resultClockPreviewList != null) {
                            // The blobs are decompressed only to be logged; the text is not kept.
                            String resultItemInfo = WatchfaceUtils.decompress(_resultClockPreviewList);
                            WFLog.L(TAG, "resultItemInfo =" + resultItemInfo);
                        }

                        if (_settingsItemSampler != null) {
                            String sampler = WatchfaceUtils.decompress(_settingsItemSampler);
                            WFLog.L(TAG, "sampler =" + sampler);
                        }

                        if (!TextUtils.isEmpty(settingsAppInfo)) {
                            try {
                                // A parse failure closes both handles and returns false, so the
                                // rows after this one are never read.
                                SettingsAppInfo mSettingsAppInfo = (new Gson()).fromJson(settingsAppInfo, SettingsAppInfo.class);
                                WFLog.L(TAG, "settingsAppInfo =" + mSettingsAppInfo.toString());

                            } catch (Exception e) {
                                e.printStackTrace();
                                if (cursor != null) {
                                    cursor.close();
                                }

                                if (database != null) {
                                    database.close();
                                }

                                return false;
                            }
                        }
                    }
                } while ( cursor.moveToNext() );

                if (cursor != null) {
                    cursor.close();
                }

                if (database != null) {
                    database.close();
                }


            } else {
                // An empty result closes both handles and reports failure, just as a failed query
                // does.
                if (cursor != null) {
                    cursor.close();
                }

                database.close();

                return false;
            }

            return true;
        }


    }

}
