/*
 * Backs the privacy settings screen with three LiveData outputs: the system permission state, the
 * audio data review state and the list of service privacy items. The constructor attaches
 * long-lived observers to the repository's system permission and audio data sources. Both map a
 * null update to false and are detached in onCleared. It also attaches a one-shot observer to the
 * service permission list. That observer keeps the capsules with permission code 1001 and then
 * fetches their details one at a time, posting the collected list after the last one. Setter
 * methods turn the screen's toggles into grant or revoke calls on the repository.
 */
package com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.bixbywatch.Injection;
import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeLocalContract;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.entity.PermissionsDetail;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.entity.v2.PermissionV2.CapsulePermission;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataGrant;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataRevoke;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.SimpleUtil;

import java.util.ArrayList;
import java.util.List;

public class PrivacyViewModel extends AndroidViewModel {
    private static final String TAG = PrivacyViewModel.class.getSimpleName();
    /**
     * Filled in capsule order by loadServicePermissionDetails and posted as a whole once every
     * capsule has answered.
     */
    List<ServicePrivacyItem> privacyItems = new ArrayList<>();
    /**
     * The capsules with permission code 1001, in the order the server list gave them; indexes used
     * by the detail chain refer to this list.
     */
    List<CapsulePermission> capsulePermissions = new ArrayList<>();
    private static final String REQUEST_TYPE = "AudioSaving";
    /**
     * Number of capsules in capsulePermissions that the detail chain must walk; it is the stop
     * value for requestForServicePermissionDetails.
     */
    private int totalCapsules;
    /**
     * Starts empty and is replaced only by the device observer; setAudioDataStateToDevice writes
     * into whichever object is current.
     */
    private SettingValue settingValue = new SettingValue();
    private MutableLiveData<List<ServicePrivacyItem>> servicePrivacyList = new MutableLiveData<>();
    private AssistantHomeLocalContract assistantHomeRepository;
    private BixbyConfigLocalContract bixbyClientRepository;
    private MutableLiveData<Boolean> systemPrivacyStatus = new MutableLiveData<>();
    private MutableLiveData<Boolean> audioDataStatus = new MutableLiveData<>();
    /**
     * Source and observer are kept in fields so onCleared can detach the same observer from the
     * same LiveData.
     */
    private LiveData<Boolean> systemPermissionSource;
    private Observer<Boolean> systemPermissionObserver;
    private LiveData<Boolean> audioDataSource;
    private Observer<Boolean> audioDataObserver;

    public PrivacyViewModel(Application application) {
        super(application);
        assistantHomeRepository = Injection.provideAssistantHomeRepository();
        bixbyClientRepository = Injection.provideBixbyConfigRepository();
        // The three registrations are independent; each fills its own LiveData when its source
        // delivers.
        registerGetSystemPermissionStatusObserver();
        registerGetServicePermissionStatusObserver();
        registerGetAudioDataStatusFromServerObserver();
    }
    /**
     * Fetch server data change for system privacy
     */
    private void registerGetSystemPermissionStatusObserver() {
        // This observer stays attached until onCleared, so every later status update is forwarded.
        // A null status is posted as false, so systemPrivacyStatus only ever receives non-null
        // values.
        systemPermissionSource = assistantHomeRepository.getSystemPermissionStatus(false);
        systemPermissionObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (systemPrivacyStatus != null) {
                    if (status != null) {
                        systemPrivacyStatus.postValue(status);
                    } else {
                        PLog.e(TAG, "getSystemPermissionStatus", "status is null");
                        systemPrivacyStatus.postValue(false);
                    }
                } else {
                    PLog.e(TAG, "getSystemPermissionStatus", "systemPrivacyStatus is null");
                }
            }
        };
        systemPermissionSource.observeForever(systemPermissionObserver);
    }

    /**
     *  Fetch server data change for Audio review data
     */
    private void registerGetAudioDataStatusFromServerObserver() {
        PLog.d(TAG, "registerGetSettingsDataFromDeviceObserver", ">> Enter");
        // The argument is true here but false in AudioDataViewModel's call, so the two screens ask
        // the repository differently for the same status.
        audioDataSource = assistantHomeRepository.getAudioDataStatus(true);
        audioDataObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status != null) {
                    audioDataStatus.postValue(status);
                } else {
                    PLog.e(TAG, "registerGetAudioDataStatusFromServerObserver", "status is null");
                    // As with the system status, a null from the server is shown as off.
                    audioDataStatus.postValue(false);
                }
            }
        };
        audioDataSource.observeForever(audioDataObserver);
    }

    /**
     *  Fetch local data change for Audio review data
     */
    private void registerGetAudioDataStatusFromDeviceObserver() {
        PLog.d(TAG, "registerGetAudioDataStatusObserver", ">> Enter");

        // Read once: the observer removes itself after the first non-null SettingValue, and null
        // updates keep it waiting.
        LiveData<SettingValue> data = bixbyClientRepository.getSettingValue(false);
        data.observeForever(new Observer<SettingValue>() {
            @Override
            public void onChanged(SettingValue settingValue) {
                if (settingValue != null) {
                    PLog.d(TAG, "registerGetSettingsDataFromDeviceObserver on changed: ", settingValue.toString());
                    // Keeping the received object means a later setAudioDataStateToDevice writes
                    // back the device's other settings unchanged.
                    PrivacyViewModel.this.settingValue = settingValue;
                    audioDataStatus.postValue(settingValue.isAudioDataReview());
                    data.removeObserver(this);
                } else {
                    PLog.e(TAG, "registerGetSettingsDataFromDeviceObserver on changed:", "settings data is null");
                }
            }
        });
    }

    /**
     * Fetch server data change for Service Privacy status
     */
    private void registerGetServicePermissionStatusObserver() {
        PLog.d(TAG, "registerGetServicePermissionStatusObserver", ">> Enter");
        // The first update, even a null or empty list, is passed to arrangeServicePermissions, and
        // then the observer removes itself.
        assistantHomeRepository.getServicePermissions(false)
                .observeForever(new Observer<List<CapsulePermission>>() {
                    @Override
                    public void onChanged(List<CapsulePermission> ser) {
                        arrangeServicePermissions(ser);
                        PLog.d(TAG, "observerGetServicePermissionStatus", ">> Enter");
                        // Removal reaches this observer only if a second
                        // getServicePermissions(false) call returns the same LiveData instance it
                        // was attached to.
                        assistantHomeRepository.getServicePermissions(false).removeObserver(this);
                    }
                });
    }

    /**
     * This method verifies the capsule data received, filter's capsule permission for service privacy
     */
    private void arrangeServicePermissions(List<com.samsung.android.bixbywatch.entity.v2.PermissionV2.CapsulePermission> servicePrivacies) {
        // With nothing to filter, whatever privacyItems already holds is posted at once, so the
        // screen still gets a value.
        if(servicePrivacies == null || servicePrivacies.isEmpty()){
            servicePrivacyList.postValue(privacyItems);
            return;
        }
        // For example, permission codes [1001, 5, 1001] give totalCapsules 2 and
        // capsulePermissions holding the first and third entries.
        totalCapsules = 0;
        for (CapsulePermission permission:servicePrivacies) {
           if(permission.getPermissionCode() == 1001) {
               totalCapsules++;
               capsulePermissions.add(permission);
           }
        }
        // Starts the chain; if no capsule matched, totalCapsules is 0, index 0 already meets the
        // stop test and the list is posted at once.
        requestForServicePermissionDetails(0);
    }

    /**
     * Requests details of the capsule at the given index; once all capsules are done, posts the collected items
     * @param index position in capsulePermissions
     */
    private void requestForServicePermissionDetails(int index) {
        // Reached with index equal to totalCapsules after the last detail is added; with 2
        // capsules the calls go 0, 1, 2 and only the call with 2 posts.
        if(index >= totalCapsules) {
            PLog.d(TAG, "loadServicePermissionDetails: ", "response received for all capsule permissions, capsule count: " +privacyItems.size());
            servicePrivacyList.postValue(privacyItems);
            return;
        }
        String capsuleId = capsulePermissions.get(index).getCapsuleId();
        String capsuleName = capsulePermissions.get(index).getDisplayName();
        // Only one detail request is in flight at a time, so privacyItems ends up in the same
        // order as capsulePermissions.
        loadServicePermissionDetails(capsuleId, capsuleName, index);
    }

    /**
     * Loads permission details of a capsule and then requests the next one
     * @param capsuleId capsule id
     * @param capsuleName expected display name of the capsule
     * @param index position in capsulePermissions
     */
    private void loadServicePermissionDetails(String capsuleId, String capsuleName, int index) {
        LiveData<PermissionsDetail> response = assistantHomeRepository.getServicePermissionsDetails(capsuleId);

        // Each capsule gets its own observer; it stays attached until a matching response arrives.
        response.observeForever(new Observer<PermissionsDetail>() {
            @Override
            public void onChanged(PermissionsDetail permissionsDetail) {
                // A null response, or one whose display name differs from the expected one, is
                // ignored and the observer stays attached, so the chain waits at this index.
                if(permissionsDetail !=null && permissionsDetail.getDisplayName().equals(capsuleName) && index<totalCapsules) {
                    // The item's description is built by SimpleUtil.stringBuilder from the whole
                    // detail object, and every added item gets the status ALLOWED.
                    String description = SimpleUtil.stringBuilder(permissionsDetail);
                    ServicePrivacyItem nData= new ServicePrivacyItem(permissionsDetail.getCapsuleId(),
                            permissionsDetail.getDisplayName(), permissionsDetail.getIconUrl(), "ALLOWED", description, permissionsDetail);
                    privacyItems.add(nData);
                    // The next request starts before this observer is removed, so with a
                    // repository that answers at once the chain can run ahead of the removal.
                    requestForServicePermissionDetails(index+1);
                    response.removeObserver(this);
                }
            }
        });

    }

    /**
     * Request to load privacy step
     */
    public void loadPrivacy() {
        PLog.d(TAG, "loadPrivacy", ">> Enter");
        // The returned LiveData is not observed here, so anything these calls produce reaches the
        // screen only through the observers attached in the constructor.
        assistantHomeRepository.getSystemPermissionStatus(true);
        assistantHomeRepository.getServicePermissions(true);
    }

    /**
     * Method to set audioReviewData in local
     * @param state Audio review data state
     */
    public void setAudioDataStateToDevice(Boolean state){
        // A null state is ignored; otherwise only the audio review flag changes in the held
        // SettingValue before the whole object is written.
        if(state!=null) {
            PLog.d(TAG, "setAudioDataStateToDevice", "state: " + state);
            settingValue.setAudioDataReview(state);
            bixbyClientRepository.setSettingValue(settingValue);
        }
    }

    /**
     * Method for making entity class and calling server API module
     * @param state ON/OFF audio state
     */
    public void setAudioDataStateToServer(boolean state){
        PLog.d(TAG, "setAudioDataStateToServer", "state: " + state);
        // True becomes a grant request and false a revoke request, each with one entry of type
        // REQUEST_TYPE and isAgreed equal to state.
        if(state)
            assistantHomeRepository.grantAudioDataPermission(buildAudioDataGrantRequest(state));
        else
            assistantHomeRepository.revokeAudioDataPermission(buildAudioDataRevokeRequest(state));
    }

    /**
     * Builds the grant request with its Optional Tnc entry
     * @param state ON/OFF audio state
     */
    private RequestAudioDataGrant buildAudioDataGrantRequest(boolean state){
        // Builds the same single-entry structure that AudioDataViewModel builds for its grant
        // request.
        RequestAudioDataGrant request = new RequestAudioDataGrant();
        RequestAudioDataGrant.OptionalTncList tncList = new RequestAudioDataGrant.OptionalTncList();
        tncList.setIsAgreed(state);
        tncList.setType(REQUEST_TYPE);
        List<RequestAudioDataGrant.OptionalTncList> requestList = new ArrayList<>();
        requestList.add(tncList);
        request.setOptionalTncList(requestList);
        return request;
    }

    /**
     * Builds the revoke counterpart; on the only shown call path state is false, so isAgreed is
     * false.
     */
    private RequestAudioDataRevoke buildAudioDataRevokeRequest(boolean state){
        RequestAudioDataRevoke request = new RequestAudioDataRevoke();
        RequestAudioDataRevoke.OptionalTncList tncList = new RequestAudioDataRevoke.OptionalTncList();
        tncList.setIsAgreed(state);
        tncList.setType(REQUEST_TYPE);
        List<RequestAudioDataRevoke.OptionalTncList> requestList = new ArrayList<>();
        requestList.add(tncList);
        request.setOptionalTncList(requestList);
        return request;
    }
    /**
     * system privacy: request to grant or revoke the system permission
     * @param state ON/OFF system permission
     */
    void setSystemPrivacyState(boolean state) {
        PLog.d(TAG, "setSystemPrivacyState", "state: " + state);
        // Grant and revoke use the same code 101; only the direction depends on state.
        if(state)
            assistantHomeRepository.grantSystemPermission(101);
        else
            assistantHomeRepository.revokeSystemPermission(101);
    }

    /**
     * service privacy: request to grant or revoke a capsule permission
     * @param capsuleMessage capsule id to be updated
     * @param status ON/OFF capsule permission
     */
    void setServicePrivacyState(String capsuleMessage, boolean status) {
        PLog.d(TAG, "setServicePrivacyState", "state: " + status);
        // 1001 is the same permission code that arrangeServicePermissions uses to pick which
        // capsules appear on the screen.
        if(status){
            assistantHomeRepository.grantServicePermission(capsuleMessage, 1001);
        }else{
            assistantHomeRepository.revokeServicePermission(capsuleMessage, 1001);
        }

    }

    /**
     * live data passed from repository to activity
     */

    LiveData<Boolean> getSystemPrivacy() {
        // Holds non-null values only, because the source observer maps null to false.
        return systemPrivacyStatus;
    }

    LiveData<Boolean> getAudioDataState() {
        return audioDataStatus;
    }

    LiveData<List<ServicePrivacyItem>> getServicePrivacyList() {
        // Posted once per list built: either at once for an empty server list or after the last
        // capsule's details arrive.
        return servicePrivacyList;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // The service permission and detail observers remove themselves when they finish, so only
        // these two long-lived observers need detaching here.
        if (systemPermissionSource != null) {
            systemPermissionSource.removeObserver(systemPermissionObserver);
        }
        if (audioDataSource != null) {
            audioDataSource.removeObserver(audioDataObserver);
        }
    }
}
