package com.samsung.android.bixbywatch.presentation.services.detail.manage.privacy;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.entity.PermissionsDetail;
import com.samsung.android.bixbywatch.util.SimpleUtil;

/**
 * The permissions of one service, named in the title; going back hands the details back to the
 * privacy screen.
 */
public class CapsuleDetailPrivacyActivity extends BaseAppBarDefaultActivity {
    private static final String EXTRA_DETAILS = "CAPSULE_PERMISSION_DETAILS";
    private PermissionsDetail permissionsDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContents(R.layout.activity_capsule_detail_privacy);
        setTitle(getIntent().getStringExtra("CAPSULE_NAME"));
        permissionsDetail = getIntent().getParcelableExtra(EXTRA_DETAILS);
        if (permissionsDetail != null) {
            TextView permissions = findViewById(R.id.capsule_permissions);
            permissions.setText(SimpleUtil.stringBuilder(permissionsDetail));
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_DETAILS, permissionsDetail));
        finish();
    }
}
