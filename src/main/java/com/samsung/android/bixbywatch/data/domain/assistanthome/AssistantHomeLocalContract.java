/*
 * Declares the local-side data contract for the assistant home screens: capsule lists, capsule
 * details and activities, preferences and preference proposals, per-capsule user data, OAuth
 * account linking, and several permission toggles. Most reads return LiveData that callers observe
 * instead of waiting for a return value. The account methods report through BaseCallback
 * callbacks. Several readers take a boolean (fromServer or forceSyncServer) so the caller chooses
 * whether the server is asked again.
 */
package com.samsung.android.bixbywatch.data.domain.assistanthome;

import androidx.lifecycle.LiveData;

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

import java.util.List;
import java.util.Map;

public interface AssistantHomeLocalContract {
    /**
     * The flag is passed on to the implementation, which decides whether a server round trip is
     * made before the list is published.
     */
    LiveData<List<Capsule>> getCapsulesAll(boolean fromServer);
    LiveData<CapsuleDetail> getCapsuleDetail(String capsuleId);
    LiveData<List<BixbyActivity>> getActivities(String capsuleId);
    void updatePreference(String capsuleId, String preferenceId, String eventSource);
    /**
     * The no-argument overload returns every preference list in one observable map keyed by
     * String.
     */
    LiveData<Map<String, List<Preference>>> getPreferences();
    /**
     * Unlike the overload above, this returns a plain List synchronously, so it can be called from
     * code that cannot observe LiveData.
     */
    List<Preference> getPreferences(String capsuleId);
    LiveData<List<PreferenceProposal>> getPreferenceProposalList(String capsuleId);
    void updatePreferenceProposal(String capsuleId, String proposalId, String eventSource);
    void deleteUserDataForCapsule(String capsuleId);
    /**
     * The Boolean LiveData carries the outcome of the permission update rather than the updated
     * permissions.
     */
    LiveData<Boolean> updateCapsulePermissions(RequestCapsulePermission requestCapsulePermission);

    /**
     * The OauthAccount delivered here is the input loadLinkState expects, so account loading comes
     * before link-state checks.
     */
    void loadOauthAccount(String clientId, String packageName, BaseCallback.Callback<OauthAccount> loadCallback);
    void loadLinkState(OauthAccount account, String issueTokenPath, boolean waitAuthCode, BaseCallback.Callback<OauthAccount> linkStateCallback);
    void link(String clientId, String timingMode, String authCode, String accountName, BaseCallback.VoidCallback linkCallback);
    /**
     * Takes an accountId, while the remote contract's unlink takes an accountName.
     */
    void unLink(String clientId, String accountId, BaseCallback.VoidCallback unlinkCallback);

    LiveData<Boolean> getBlockUsingPersonalizationDataStatus(boolean forceSyncServer);
    void grantBlockUsingPersonalizationData();
    void revokeBlockUsingPersonalizationData();
    LiveData<List<PermissionV2.CapsulePermission>> getServicePermissions(boolean forceSyncServer);
    void setServicePermissionsDetails(PermissionsDetail permissionsDetail);
    LiveData<PermissionsDetail> getServicePermissionsDetails(String capsuleId);
    /**
     * permissionType is a raw int code shared with revokeServicePermission and the system
     * permission methods.
     */
    void grantServicePermission(String capsuleId, int permissionType);
    void revokeServicePermission(String capsuleId, int permissionType);
    LiveData<Boolean> getSystemPermissionStatus(boolean forceSyncServer);
    void revokeSystemPermission(int permissionType);
    void grantSystemPermission(int permissionType);

    void grantAudioDataPermission(RequestAudioDataGrant requestAudioDataGrant);
    LiveData<Boolean> getAudioDataStatus(boolean forceSyncServer);
    void revokeAudioDataPermission(RequestAudioDataRevoke requestAudioDataRevoke);
}
