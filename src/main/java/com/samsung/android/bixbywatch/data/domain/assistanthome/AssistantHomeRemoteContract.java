/*
 * Declares the remote-side counterpart of the assistant home data contract. Most reads are split
 * into a void load or update trigger and a separate LiveData getter, so a caller starts a request
 * and then observes the matching getter. For example, loadCapsuleDetail pairs with
 * getCurrentCapsuleDetailFromRemote, and updateCapsulePermissionsToServer pairs with
 * getCapsulePermissionUpdateResultFromRemote. OAuth operations return through BaseCallback
 * callbacks instead.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome;

import androidx.lifecycle.LiveData;

import com.samsung.android.bixbywatch.domain.callback.BaseCallback;
import com.samsung.android.bixbywatch.entity.BixbyActivity;
import com.samsung.android.bixbywatch.entity.Capsule;
import com.samsung.android.bixbywatch.entity.CapsuleDetail;
import com.samsung.android.bixbywatch.entity.OauthAccount;
import com.samsung.android.bixbywatch.entity.PermissionsDetail;
import com.samsung.android.bixbywatch.entity.PreferenceProposal;
import com.samsung.android.bixbywatch.entity.v2.PermissionV2;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataGrant;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataRevoke;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestCapsulePermission;

import java.util.List;

public interface AssistantHomeRemoteContract {
    /**
     * Observes the list that loadCapsulesAll fills; nothing new arrives until a load has been
     * triggered.
     */
    LiveData<List<Capsule>> getCurrentCapsuleListFromRemote();
    void loadCapsulesAll();
    /**
     * defaultHint is supplied by the caller alongside the request; its results are observed
     * through getCurrentHintListFromRemote.
     */
    void loadHint(String defaultHint);
    LiveData<List<String>> getCurrentHintListFromRemote();
    void loadCapsuleDetail(String capsuleId);
    LiveData<CapsuleDetail> getCurrentCapsuleDetailFromRemote();
    void loadActivities(String capsuleId);
    /**
     * The getter name spells "LIst" with a capital I, and implementations must match it exactly.
     */
    LiveData<List<BixbyActivity>> getCurrentActivityLIstFromRemote();
    void updatePreference(String capsuleId, String preferenceId, String eventSource);
    LiveData<List<PreferenceProposal>> getCurrentPreferenceProposalFromRemote();
    void loadPreferenceProposal(String capsuleId);
    void updatePreferenceProposal(String capsuleId, String proposalId, String eventSource);
    void deleteUserData(String capsuleId);
    /**
     * Returns nothing directly; the outcome is published through
     * getCapsulePermissionUpdateResultFromRemote.
     */
    void updateCapsulePermissionsToServer(RequestCapsulePermission requestCapsulePermission);
    LiveData<Boolean> getCapsulePermissionUpdateResultFromRemote();

    /**
     * Unlike the local version, this takes no clientId, only the package name.
     */
    void loadOauthAccount(String packageName, BaseCallback.Callback<OauthAccount> loadCallback);
    /**
     * The URL is delivered asynchronously through the callback as a String.
     */
    void loadAuthUrl(String clientId, String timingMode, BaseCallback.Callback<String> loadCallback);
    void link(String clientId, String timingMode, String authCode, String accountName, BaseCallback.VoidCallback linkCallback);
    /**
     * Identifies the account by name, whereas the local contract's unLink passes an accountId.
     */
    void unlink(String clientId, String accountName, BaseCallback.VoidCallback unlinkCallback);

    /**
     * Each of these four loaders has a LiveData getter further down that publishes its result.
     */
    void loadAudioDataStatus();
    void loadServicePermissions();
    void loadServicePermissionsDetails(String capsuleId);
    void loadSystemPermissions();

    void loadBlockUsingPersonalizationDataState();
    /**
     * No getter in this contract is named for the agreement version, so its result is not observed
     * through this interface.
     */
    void loadPersonalizationAgreementVersionStatus();
    /**
     * Publishes the result of loadBlockUsingPersonalizationDataState; grant and revoke change the
     * state it reports.
     */
    LiveData<Boolean> getBlockUsingPersonalizationDataStatusFromRemote();
    void grantBlockUsingPersonalizationData();
    void revokeBlockUsingPersonalizationData();

    LiveData<List<PermissionV2.CapsulePermission>> getCurrentServicePermissionsFromRemote();
    LiveData<Boolean> getAudioDataStatusFromRemote();
    /**
     * Holds details for whichever capsule was last requested through
     * loadServicePermissionsDetails, since the getter takes no capsuleId.
     */
    LiveData<PermissionsDetail> getServicePermissionsDetailsFromRemote();
    LiveData<Boolean> getCurrentSystemPermissionStatusFromRemote();
    void grantAudioDataPermissionToRemote(RequestAudioDataGrant requestAudioDataGrant);
    void revokeAudioDataPermissionToRemote(RequestAudioDataRevoke requestAudioDataRevoke);
    void grantServicePermission(String capsuleId, int permissionType);
    void revokeServicePermission(String capsuleId, int permissionType);
    void grantSystemPermission(int permissionType);
    void revokeSystemPermission(int permissionType);
}
