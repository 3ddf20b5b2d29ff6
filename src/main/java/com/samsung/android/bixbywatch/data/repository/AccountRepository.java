package com.samsung.android.bixbywatch.data.repository;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.samsung.android.bixbywatch.data.domain.accountlinking.AccountLinkingContract;
import com.samsung.android.bixbywatch.data.domain.appupdate.AppUpdateRemoteContract;
import com.samsung.android.bixbywatch.data.domain.sainfo.SaInfoRemoteContract;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.util.PLog;

/**
 * The account side of Bixby: account linking and the newest app version come from the server that
 * the provisioning end point setting names. The Samsung account service that would hand out the
 * account info, place and profile is not rebuilt: its loads are a plain stand-in that finds none.
 */
public class AccountRepository extends RestClient implements AccountLinkingContract, AppUpdateRemoteContract, SaInfoRemoteContract {
    private static final String TAG = AccountRepository.class.getSimpleName();
    private final MutableLiveData<String> updateAppVersion = new MutableLiveData<>();

    public AccountRepository(Context context) {
        super(context);
    }

    @Override
    public void isCpAccountLinked(String providerId, String accountId, BaseCallback.Callback<Boolean> callback) {
        call("GET", "/accountLinking?providerId=" + Uri.encode(providerId) + "&accountId=" + Uri.encode(accountId),
                null, Boolean.class, callback);
    }

    @Override
    public void getAppVersion(String packageName) {
        load("/appVersion?packageName=" + Uri.encode(packageName), String.class, updateAppVersion);
    }

    public LiveData<String> getUpdateAppVersion() {
        return updateAppVersion;
    }

    @Override
    public void loadBixbySaInfo(Context context) {
        PLog.d(TAG, "loadBixbySaInfo", "no Samsung account service");
    }

    @Override
    public void loadSaPlace(Context context) {
        PLog.d(TAG, "loadSaPlace", "no Samsung account service");
    }

    @Override
    public void loadSaProfile(Context context) {
        PLog.d(TAG, "loadSaProfile", "no Samsung account service");
    }
}
