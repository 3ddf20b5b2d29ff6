/*
 * Turns the repository's "block using personalization data" flag into a personalization on/off
 * value. loadPersonalization subscribes to the repository LiveData with observeForever and posts
 * the inverse into personalizationStatus. onCleared detaches that observer.
 * setPersonalizationStatus writes the inverse back, so enabling personalization revokes the block.
 */
package com.samsung.android.bixbywatch.presentation.settings.settingdetail.personalization;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.samsung.android.bixbywatch.Injection;
import com.samsung.android.bixbywatch.data.domain.assistanthome.AssistantHomeLocalContract;
import com.samsung.android.bixbywatch.util.PLog;

public class PersonalizationViewModel extends AndroidViewModel {
    private static final String TAG = PersonalizationViewModel.class.getSimpleName();
    /**
     * Holds enabled = !blocked, e.g. blocked true gives false. A null from the repository is
     * published as false.
     */
    private MutableLiveData<Boolean> personalizationStatus = new MutableLiveData<>();

    private AssistantHomeLocalContract assistantHomeRepository;
    /**
     * The current source and observer are kept so they can be detached before resubscribing and
     * when the view model is cleared.
     */
    private LiveData<Boolean> blockStatusSource;
    private Observer<Boolean> blockStatusObserver;

    public PersonalizationViewModel(Application application) {
        super(application);
        assistantHomeRepository = Injection.provideAssistantHomeRepository();
    }

    /**
     * Detaches the previous observer first, so repeated calls from onResume leave only one active
     * subscription.
     */
    void loadPersonalization() {
        if (blockStatusSource != null) {
            blockStatusSource.removeObserver(blockStatusObserver);
        }
        blockStatusSource = assistantHomeRepository.getBlockUsingPersonalizationDataStatus(true);
        blockStatusObserver = new Observer<Boolean>() {
            @Override
            public void onChanged(final Boolean status) {
                if (status != null) {
                    PLog.d(TAG, "getBlockUsingPersonalizationDataStatus", "status: " + status);
                    // postValue allows the repository to emit from any thread; the value reaches
                    // observers on the main thread.
                    personalizationStatus.postValue(!status);
                } else {
                    PLog.e(TAG, "getBlockUsingPersonalizationDataStatus", "status is null");
                    personalizationStatus.postValue(false);
                }
            }
        };
        // observeForever has no lifecycle owner, so the observer stays attached until removed here
        // on the next load or in onCleared.
        blockStatusSource.observeForever(blockStatusObserver);
    }

    @Override
    protected void onCleared() {
        if (blockStatusSource != null) {
            blockStatusSource.removeObserver(blockStatusObserver);
            blockStatusSource = null;
        }
        super.onCleared();
    }

    MutableLiveData<Boolean> getPersonalizationStatus() {
        return personalizationStatus;
    }

    /**
     * true revokes the block and false grants it. personalizationStatus is not set here; it
     * changes only if the repository source emits again.
     */
    void setPersonalizationStatus(boolean state) {
        if (state) {
            assistantHomeRepository.revokeBlockUsingPersonalizationData();
        } else {
            assistantHomeRepository.grantBlockUsingPersonalizationData();
        }
    }
}
