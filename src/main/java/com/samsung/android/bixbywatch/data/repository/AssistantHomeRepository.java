package com.samsung.android.bixbywatch.data.repository;

import android.content.Context;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.reflect.TypeToken;
import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeLocalContract;
import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeRemoteContract;
import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.BixbyActivity;
import com.samsung.android.bixbywatch.entity.Capsule;
import com.samsung.android.bixbywatch.entity.CapsuleDetail;
import com.samsung.android.bixbywatch.entity.OauthAccount;
import com.samsung.android.bixbywatch.entity.PermissionsDetail;
import com.samsung.android.bixbywatch.entity.Preference;
import com.samsung.android.bixbywatch.entity.PreferenceProposal;
import com.samsung.android.bixbywatch.entity.v2.PermissionV2;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataGrant;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataRevoke;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestCapsulePermission;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The assistant-home server: services (capsules), their permissions and accounts, and the user's
 * privacy choices. Loads post into LiveData; the local side returns the same LiveData and loads it
 * when asked to or when it holds nothing yet.
 */
public class AssistantHomeRepository extends RestClient implements AssistantHomeLocalContract, AssistantHomeRemoteContract {
    private static final String GET = "GET";
    private static final String POST = "POST";
    private static final String PUT = "PUT";
    private static final String DELETE = "DELETE";

    private final MutableLiveData<List<Capsule>> capsules = new MutableLiveData<>();
    private final MutableLiveData<List<String>> hints = new MutableLiveData<>();
    private final MutableLiveData<CapsuleDetail> capsuleDetail = new MutableLiveData<>();
    private final MutableLiveData<List<BixbyActivity>> activities = new MutableLiveData<>();
    private final MutableLiveData<Map<String, List<Preference>>> preferences = new MutableLiveData<>();
    private final MutableLiveData<List<PreferenceProposal>> preferenceProposals = new MutableLiveData<>();
    private final MutableLiveData<Boolean> capsulePermissionUpdateResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> audioDataStatus = new MutableLiveData<>();
    private final MutableLiveData<List<PermissionV2.CapsulePermission>> servicePermissions = new MutableLiveData<>();
    private final MutableLiveData<PermissionsDetail> servicePermissionsDetails = new MutableLiveData<>();
    private final MutableLiveData<Boolean> systemPermissionStatus = new MutableLiveData<>();
    private final MutableLiveData<Boolean> blockUsingPersonalizationData = new MutableLiveData<>();
    private final MutableLiveData<Boolean> personalizationAgreementVersionStatus = new MutableLiveData<>();

    public AssistantHomeRepository(Context context) {
        super(context);
    }

    private static String capsule(String capsuleId) {
        return "/capsules/" + Uri.encode(capsuleId);
    }

    private static Map<String, String> eventSource(String eventSource) {
        Map<String, String> body = new HashMap<>();
        body.put("eventSource", eventSource);
        return body;
    }

    // --- remote: services ---

    @Override
    public LiveData<List<Capsule>> getCurrentCapsuleListFromRemote() {
        return capsules;
    }

    @Override
    public void loadCapsulesAll() {
        load("/capsules", new TypeToken<List<Capsule>>() { }.getType(), capsules);
    }

    @Override
    public void loadHint(String defaultHint) {
        load("/hints?default=" + Uri.encode(defaultHint), new TypeToken<List<String>>() { }.getType(), hints);
    }

    @Override
    public LiveData<List<String>> getCurrentHintListFromRemote() {
        return hints;
    }

    @Override
    public void loadCapsuleDetail(String capsuleId) {
        load(capsule(capsuleId), CapsuleDetail.class, capsuleDetail);
    }

    @Override
    public LiveData<CapsuleDetail> getCurrentCapsuleDetailFromRemote() {
        return capsuleDetail;
    }

    @Override
    public void loadActivities(String capsuleId) {
        load(capsule(capsuleId) + "/activities", new TypeToken<List<BixbyActivity>>() { }.getType(), activities);
    }

    @Override
    public LiveData<List<BixbyActivity>> getCurrentActivityLIstFromRemote() {
        return activities;
    }

    @Override
    public void updatePreference(String capsuleId, String preferenceId, String eventSource) {
        change(PUT, capsule(capsuleId) + "/preferences/" + Uri.encode(preferenceId), eventSource(eventSource),
                () -> load("/preferences", new TypeToken<Map<String, List<Preference>>>() { }.getType(), preferences));
    }

    @Override
    public LiveData<List<PreferenceProposal>> getCurrentPreferenceProposalFromRemote() {
        return preferenceProposals;
    }

    @Override
    public void loadPreferenceProposal(String capsuleId) {
        load(capsule(capsuleId) + "/preferenceProposals", new TypeToken<List<PreferenceProposal>>() { }.getType(), preferenceProposals);
    }

    @Override
    public void updatePreferenceProposal(String capsuleId, String proposalId, String eventSource) {
        change(PUT, capsule(capsuleId) + "/preferenceProposals/" + Uri.encode(proposalId), eventSource(eventSource),
                () -> loadPreferenceProposal(capsuleId));
    }

    @Override
    public void deleteUserData(String capsuleId) {
        change(DELETE, capsule(capsuleId) + "/userData", null, () -> { });
    }

    @Override
    public void updateCapsulePermissionsToServer(RequestCapsulePermission requestCapsulePermission) {
        call(PUT, "/capsules/permissions", requestCapsulePermission, null, new BaseCallback.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                capsulePermissionUpdateResult.postValue(true);
            }

            @Override
            public void onError(Exception e) {
                capsulePermissionUpdateResult.postValue(false);
            }
        });
    }

    @Override
    public LiveData<Boolean> getCapsulePermissionUpdateResultFromRemote() {
        return capsulePermissionUpdateResult;
    }

    // --- remote: accounts ---

    @Override
    public void loadOauthAccount(String packageName, BaseCallback.Callback<OauthAccount> loadCallback) {
        call(GET, "/oauth/account?packageName=" + Uri.encode(packageName), null, OauthAccount.class, loadCallback);
    }

    @Override
    public void loadAuthUrl(String clientId, String timingMode, BaseCallback.Callback<String> loadCallback) {
        call(GET, "/oauth/authUrl?clientId=" + Uri.encode(clientId) + "&timingMode=" + Uri.encode(timingMode),
                null, String.class, loadCallback);
    }

    @Override
    public void link(String clientId, String timingMode, String authCode, String accountName, BaseCallback.VoidCallback linkCallback) {
        Map<String, String> body = new HashMap<>();
        body.put("clientId", clientId);
        body.put("timingMode", timingMode);
        body.put("authCode", authCode);
        body.put("accountName", accountName);
        call(POST, "/oauth/link", body, null, voidCallback(linkCallback));
    }

    @Override
    public void unlink(String clientId, String accountName, BaseCallback.VoidCallback unlinkCallback) {
        Map<String, String> body = new HashMap<>();
        body.put("clientId", clientId);
        body.put("accountName", accountName);
        call(POST, "/oauth/unlink", body, null, voidCallback(unlinkCallback));
    }

    private static BaseCallback.Callback<Object> voidCallback(BaseCallback.VoidCallback callback) {
        return new BaseCallback.Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        };
    }

    // --- remote: permissions and personalization ---

    @Override
    public void loadAudioDataStatus() {
        load("/permissions/audioData", Boolean.class, audioDataStatus);
    }

    @Override
    public void loadServicePermissions() {
        load("/permissions/services", new TypeToken<List<PermissionV2.CapsulePermission>>() { }.getType(), servicePermissions);
    }

    @Override
    public void loadServicePermissionsDetails(String capsuleId) {
        load("/permissions/services/" + Uri.encode(capsuleId), PermissionsDetail.class, servicePermissionsDetails);
    }

    @Override
    public void loadSystemPermissions() {
        load("/permissions/system", Boolean.class, systemPermissionStatus);
    }

    @Override
    public void loadBlockUsingPersonalizationDataState() {
        load("/personalization/block", Boolean.class, blockUsingPersonalizationData);
    }

    @Override
    public void loadPersonalizationAgreementVersionStatus() {
        load("/personalization/agreementVersion", Boolean.class, personalizationAgreementVersionStatus);
    }

    @Override
    public LiveData<Boolean> getBlockUsingPersonalizationDataStatusFromRemote() {
        return blockUsingPersonalizationData;
    }

    @Override
    public void grantBlockUsingPersonalizationData() {
        change(PUT, "/personalization/block", null, this::loadBlockUsingPersonalizationDataState);
    }

    @Override
    public void revokeBlockUsingPersonalizationData() {
        change(DELETE, "/personalization/block", null, this::loadBlockUsingPersonalizationDataState);
    }

    @Override
    public LiveData<List<PermissionV2.CapsulePermission>> getCurrentServicePermissionsFromRemote() {
        return servicePermissions;
    }

    @Override
    public LiveData<Boolean> getAudioDataStatusFromRemote() {
        return audioDataStatus;
    }

    @Override
    public LiveData<PermissionsDetail> getServicePermissionsDetailsFromRemote() {
        return servicePermissionsDetails;
    }

    @Override
    public LiveData<Boolean> getCurrentSystemPermissionStatusFromRemote() {
        return systemPermissionStatus;
    }

    @Override
    public void grantAudioDataPermissionToRemote(RequestAudioDataGrant requestAudioDataGrant) {
        change(POST, "/permissions/audioData/grant", requestAudioDataGrant, this::loadAudioDataStatus);
    }

    @Override
    public void revokeAudioDataPermissionToRemote(RequestAudioDataRevoke requestAudioDataRevoke) {
        change(POST, "/permissions/audioData/revoke", requestAudioDataRevoke, this::loadAudioDataStatus);
    }

    @Override
    public void grantServicePermission(String capsuleId, int permissionType) {
        change(PUT, "/permissions/services/" + Uri.encode(capsuleId) + "/" + permissionType, null, this::loadServicePermissions);
    }

    @Override
    public void revokeServicePermission(String capsuleId, int permissionType) {
        change(DELETE, "/permissions/services/" + Uri.encode(capsuleId) + "/" + permissionType, null, this::loadServicePermissions);
    }

    @Override
    public void grantSystemPermission(int permissionType) {
        change(PUT, "/permissions/system/" + permissionType, null, this::loadSystemPermissions);
    }

    @Override
    public void revokeSystemPermission(int permissionType) {
        change(DELETE, "/permissions/system/" + permissionType, null, this::loadSystemPermissions);
    }

    // --- local ---

    private static <T> LiveData<T> loaded(MutableLiveData<T> data, boolean force, Runnable load) {
        if (force || data.getValue() == null) {
            load.run();
        }
        return data;
    }

    @Override
    public LiveData<List<Capsule>> getCapsulesAll(boolean fromServer) {
        return loaded(capsules, fromServer, this::loadCapsulesAll);
    }

    @Override
    public LiveData<CapsuleDetail> getCapsuleDetail(String capsuleId) {
        loadCapsuleDetail(capsuleId);
        return capsuleDetail;
    }

    @Override
    public LiveData<List<BixbyActivity>> getActivities(String capsuleId) {
        loadActivities(capsuleId);
        return activities;
    }

    @Override
    public LiveData<Map<String, List<Preference>>> getPreferences() {
        load("/preferences", new TypeToken<Map<String, List<Preference>>>() { }.getType(), preferences);
        return preferences;
    }

    /**
     * The service's preferences from the last loaded map, or null before one arrived.
     */
    @Override
    public List<Preference> getPreferences(String capsuleId) {
        Map<String, List<Preference>> all = preferences.getValue();
        return all == null ? null : all.get(capsuleId);
    }

    @Override
    public LiveData<List<PreferenceProposal>> getPreferenceProposalList(String capsuleId) {
        loadPreferenceProposal(capsuleId);
        return preferenceProposals;
    }

    @Override
    public void deleteUserDataForCapsule(String capsuleId) {
        deleteUserData(capsuleId);
    }

    @Override
    public LiveData<Boolean> updateCapsulePermissions(RequestCapsulePermission requestCapsulePermission) {
        updateCapsulePermissionsToServer(requestCapsulePermission);
        return capsulePermissionUpdateResult;
    }

    @Override
    public void loadOauthAccount(String clientId, String packageName, BaseCallback.Callback<OauthAccount> loadCallback) {
        call(GET, "/oauth/account?clientId=" + Uri.encode(clientId) + "&packageName=" + Uri.encode(packageName),
                null, OauthAccount.class, loadCallback);
    }

    /**
     * Asks whether the account is linked; the answer is set on the account handed back.
     */
    @Override
    public void loadLinkState(OauthAccount account, String issueTokenPath, boolean waitAuthCode, BaseCallback.Callback<OauthAccount> linkStateCallback) {
        call(GET, "/oauth/linkState?capsuleId=" + Uri.encode(account.getCapsuleId()) + "&issueTokenPath=" + Uri.encode(issueTokenPath)
                + "&waitAuthCode=" + waitAuthCode, null, Boolean.class, new BaseCallback.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean linked) {
                account.setLinked(Boolean.TRUE.equals(linked));
                linkStateCallback.onSuccess(account);
            }

            @Override
            public void onError(Exception e) {
                linkStateCallback.onError(e);
            }
        });
    }

    @Override
    public void unLink(String clientId, String accountId, BaseCallback.VoidCallback unlinkCallback) {
        unlink(clientId, accountId, unlinkCallback);
    }

    @Override
    public LiveData<Boolean> getBlockUsingPersonalizationDataStatus(boolean forceSyncServer) {
        return loaded(blockUsingPersonalizationData, forceSyncServer, this::loadBlockUsingPersonalizationDataState);
    }

    @Override
    public LiveData<List<PermissionV2.CapsulePermission>> getServicePermissions(boolean forceSyncServer) {
        return loaded(servicePermissions, forceSyncServer, this::loadServicePermissions);
    }

    /**
     * Shows the details that a screen already holds until the next load.
     */
    @Override
    public void setServicePermissionsDetails(PermissionsDetail permissionsDetail) {
        servicePermissionsDetails.postValue(permissionsDetail);
    }

    @Override
    public LiveData<PermissionsDetail> getServicePermissionsDetails(String capsuleId) {
        loadServicePermissionsDetails(capsuleId);
        return servicePermissionsDetails;
    }

    @Override
    public LiveData<Boolean> getSystemPermissionStatus(boolean forceSyncServer) {
        return loaded(systemPermissionStatus, forceSyncServer, this::loadSystemPermissions);
    }

    @Override
    public void grantAudioDataPermission(RequestAudioDataGrant requestAudioDataGrant) {
        grantAudioDataPermissionToRemote(requestAudioDataGrant);
    }

    @Override
    public LiveData<Boolean> getAudioDataStatus(boolean forceSyncServer) {
        return loaded(audioDataStatus, forceSyncServer, this::loadAudioDataStatus);
    }

    @Override
    public void revokeAudioDataPermission(RequestAudioDataRevoke requestAudioDataRevoke) {
        revokeAudioDataPermissionToRemote(requestAudioDataRevoke);
    }
}
