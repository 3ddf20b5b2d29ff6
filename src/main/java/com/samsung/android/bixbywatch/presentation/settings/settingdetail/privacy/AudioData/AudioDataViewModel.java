/*
 * Holds the audio data review state for the audio data screen and sends that user's changes to the
 * server. On construction it reads the privacy policy once from the config repository and attaches
 * an observer to the server status LiveData. That observer copies each update, with null mapped to
 * false, into audioDataStatus. The observer stays attached until onCleared. A true state goes out
 * as a grant request and a false state as a revoke request. Both requests carry a single optional
 * terms entry of type REQUEST_TYPE.
 */
package com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy.AudioData;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.bixbywatch.Injection;
import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeLocalContract;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.entity.PrivacyPolicy;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy.PrivacyViewModel;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataGrant;
import com.samsung.android.bixbywatch.rest.assist_home.pojo.RequestAudioDataRevoke;
import com.samsung.android.bixbywatch.util.PLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 1 Reads the audio data status from the model whenever it changes, and exposes it via
 * getter methods.
 * 2 Exposes actions that the View can perform on the model, by calling methods on the model.
 */
public class AudioDataViewModel extends AndroidViewModel {

    private static final String TAG = PrivacyViewModel.class.getSimpleName();
    /**
     * Used as the type of the one optional terms entry in both grant and revoke requests.
     */
    private static final String REQUEST_TYPE = "AudioSaving";

    private AssistantHomeLocalContract assistantHomeRepository;
    private BixbyConfigLocalContract bixbyClientRepository;
    /**
     * Starts as an empty SettingValue and is replaced only by
     * registerGetSettingsDataFromDeviceObserver, so setAudioDataStateToDevice writes into
     * whichever of the two is current.
     */
    private SettingValue settingValue = new SettingValue();

    //LiveData from model
    private MutableLiveData<Boolean> audioDataStatus = new MutableLiveData<>();
    /**
     * Both the source and its observer are kept in fields because observeForever has no lifecycle,
     * and onCleared needs the same pair to detach it.
     */
    private LiveData<Boolean> serverAudioData;
    private Observer<Boolean> serverAudioDataObserver;
    /**
     * Read once in the constructor; later changes in the repository are not picked up by this
     * instance.
     */
    private PrivacyPolicy privacyPolicy;

    /**
     * Constructor
     * @param application: to get application context
     */
    public AudioDataViewModel(Application application) {
        super(application);
        assistantHomeRepository = Injection.provideAssistantHomeRepository();
        bixbyClientRepository = Injection.provideBixbyConfigRepository();
        privacyPolicy = bixbyClientRepository.getPrivacyPolicy();
        // Only the server observer is registered. It is removed in onCleared, so until then every
        // server update reaches audioDataStatus.
        registerGetAudioDataStatusFromServerObserver();
    }

    private void registerGetAudioDataStatusFromServerObserver() {
        PLog.d(TAG, "registerGetSettingsDataFromDeviceObserver", ">> Enter");

        LiveData<Boolean> data = assistantHomeRepository.getAudioDataStatus(false);
        serverAudioData = data;
        serverAudioDataObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean status) {
                if (status != null) {
                    // postValue hands the value to the main thread, so the observer may run on any
                    // thread; several posts before dispatch collapse to the last one.
                    audioDataStatus.postValue(status);
                } else {
                    PLog.e(TAG, "registerGetAudioDataStatusFromServerObserver", "status is null");
                    // A missing status is shown as off, so audioDataStatus never holds null after
                    // the first update.
                    audioDataStatus.postValue(false);
                }
            }
        };
        data.observeForever(serverAudioDataObserver);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Both fields are set together in the registration method; the null checks only matter if
        // that registration threw before finishing.
        if (serverAudioData != null && serverAudioDataObserver != null) {
            serverAudioData.removeObserver(serverAudioDataObserver);
        }
    }

    /**
     * This is a one-shot read: the observer removes itself after the first non-null SettingValue,
     * and null updates leave it attached and waiting.
     */
    private void registerGetSettingsDataFromDeviceObserver() {
        PLog.d(TAG, "registerGetSettingsDataFromDeviceObserver", ">> Enter");

        LiveData<SettingValue> data = bixbyClientRepository.getSettingValue(false);
        data.observeForever(new Observer<SettingValue>() {
            @Override
            public void onChanged(SettingValue settingValue) {
                if (settingValue != null) {
                    PLog.d(TAG, "registerGetSettingsDataFromDeviceObserver on changed: ", settingValue.toString());
                    AudioDataViewModel.this.settingValue = settingValue;
                    audioDataStatus.postValue(settingValue.isAudioDataReview());
                    data.removeObserver(this);
                } else {
                    PLog.e(TAG, "registerGetSettingsDataFromDeviceObserver on changed:", "settings data is null");
                }
            }
        });
    }

    /** LiveData passed to activity **/
    public LiveData<Boolean> getAudioDataStatus() { return audioDataStatus; }

    public void setAudioDataStateToServer(boolean state) {
        PLog.d(TAG, "setAudioDataStateToServer", "state: " + state);
        // For example, state true builds a grant request whose single entry has isAgreed true and
        // type AudioSaving; state false builds a revoke request with isAgreed false.
        if(state)
            assistantHomeRepository.grantAudioDataPermission(buildAudioDataGrantRequest(state));
        else
            assistantHomeRepository.revokeAudioDataPermission(buildAudioDataRevokeRequest(state));
    }

    /**
     * A null state is ignored; otherwise the whole held SettingValue, with only the audio review
     * flag changed, is passed to the repository.
     */
    public void setAudioDataStateToDevice(Boolean state) {
        if(state!=null) {
            PLog.d(TAG, "setAudioDataStateToDevice", "state: " + state);
            settingValue.setAudioDataReview(state);
            bixbyClientRepository.setSettingValue(settingValue);
        }
    }
    /**
     * Privacy policy read from the config repository
     */
    public PrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * Always builds a one-element list; the entry's isAgreed simply mirrors state, which is true
     * on the only shown call path.
     */
    private RequestAudioDataGrant buildAudioDataGrantRequest(boolean state){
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
     * Same shape as the grant request but of the revoke types; on the only shown call path state
     * is false.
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
}
