package com.samsung.android.gearoplugin.activity.setting.sos;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Deletes SOS emergency contacts: the names ("key") with their numbers ("key1") are listed with
 * check boxes; Delete drops the checked phone row ids ("key2") from the SOS list. "fagmentExtra"
 * is the index of the row to check first.
 */
public class HMSettingNSContactDeleteList extends BaseFragment {
    private ListView mListView;
    private ArrayList<String> mIds;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Bundle extras = getActivity().getIntent().getExtras();
        ArrayList<String> names = extras.getStringArrayList("key");
        ArrayList<String> numbers = extras.getStringArrayList("key1");
        mIds = extras.getStringArrayList("key2");
        ArrayList<String> rows = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            rows.add(names.get(i) + "\n" + numbers.get(i));
        }
        mListView = new ListView(getActivity());
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, rows));
        String first = extras.getString("fagmentExtra");
        if (first != null) {
            mListView.setItemChecked(Integer.parseInt(first), true);
        }
        return mListView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActionBar(getString(R.string.delete));
        setBottomButton(CANCEL_SAVE_BUTTON);
        getCancelButton().setOnClickListener(v -> getActivity().finish());
        getSaveButton().setText(R.string.delete);
        getSaveButton().setOnClickListener(v -> {
            for (int i = 0; i < mIds.size(); i++) {
                if (mListView.isItemChecked(i)) {
                    SOSUtil.removeSOSContact(getActivity(), mIds.get(i));
                }
            }
            getActivity().finish();
        });
    }
}
