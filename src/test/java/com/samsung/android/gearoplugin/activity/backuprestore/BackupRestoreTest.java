package com.samsung.android.gearoplugin.activity.backuprestore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.backuprestore.util.BNRAgreementDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    /** The China backup agreement enables Agree only once its item is checked, and reports agree or disagree once. */
    @Test
    public void chinaAgreementNeedsItsItemChecked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final StringBuilder calls = new StringBuilder();
        BNRAgreementDialog dialog = new BNRAgreementDialog(activity, new BNRAgreementDialog.CallBack() {
            public void agreeButtonClicked() { calls.append("agree;"); }
            public void doAction() { calls.append("details;"); }
            public void disAgreeButtonClicked() { calls.append("disagree;"); }
        });
        dialog.show();
        assertFalse(dialog.findViewById(R.id.bnr_agreement_dialog_agree_button).isEnabled());
        dialog.findViewById(R.id.bnr_agreement_item_checkbox1).performClick();
        assertTrue(((CheckBox) dialog.findViewById(R.id.bnr_agreement_all_item_checkbox)).isChecked());
        assertTrue(dialog.findViewById(R.id.bnr_agreement_dialog_agree_button).isEnabled());
        dialog.findViewById(R.id.bnr_agreement_dialog_agree_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("agree;", calls.toString());

        BNRAgreementDialog second = new BNRAgreementDialog(activity, new BNRAgreementDialog.CallBack() {
            public void agreeButtonClicked() { calls.append("agree;"); }
            public void doAction() { }
            public void disAgreeButtonClicked() { calls.append("disagree;"); }
        });
        second.show();
        second.findViewById(R.id.bnr_agreement_dialog_disagree_button).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("agree;disagree;", calls.toString());
    }

    /** A backup item read from the watch's list keeps its copies when written back for a restore request. */
    @Test
    public void backupItemKeepsItsCopies() throws Exception {
        JSONObject fromWatch = new JSONObject("{\"backup_item\":\"contacts\",\"backup_size\":42,\"timestamp\":1000,"
                + "\"cid_list\":[{\"cid\":\"c1\",\"timestamp\":900}]}");
        BackupItem item = BackupItem.getBackupItem(fromWatch);
        assertEquals(101, item.stage);
        JSONObject back = item.converToJSON();
        assertEquals("contacts", back.getString("backup_item"));
        JSONObject copy = back.getJSONArray("cid_list").getJSONObject(0);
        assertEquals("c1", copy.getString("cid"));
        assertEquals(900, copy.getLong("timestamp"));
    }
}
