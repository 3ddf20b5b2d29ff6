package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * The watch's quick messages of one kind ("quickMessageType": "text_template" for quick
 * responses, "call_reject" for call-decline messages). A tap edits that message and "Add" writes
 * a new one, both in SAQuickMessageEditActivity. mTemplateEditing is true while an edit is open.
 */
public class SAQuickMessageListActivity extends BaseFragment {
    public static boolean mTemplateEditing = false;
    private String mQuickMessageType;
    private ListView mListView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mQuickMessageType = getActivity().getIntent().getStringExtra("quickMessageType");
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView add = new TextView(getActivity());
        add.setText(R.string.quick_message_add);
        add.setOnClickListener(v -> openEditor("add_sms", -1));
        mListView = new ListView(getActivity());
        mListView.setOnItemClickListener((parent, view, position, id) -> openEditor("edit_sms", position));
        layout.addView(add);
        layout.addView(mListView);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar(getString("call_reject".equals(mQuickMessageType)
                ? R.string.quick_message_call_decline : R.string.setting_manage_quick_responses));
        ArrayList<String> messages = HostManagerInterface.getInstance().getTextinputNames(
                HostManagerUtils.getCurrentDeviceID(getActivity()), "call_reject".equals(mQuickMessageType) ? 2 : 1);
        mListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, messages));
    }

    private void openEditor(String inputType, int position) {
        mTemplateEditing = "edit_sms".equals(inputType);
        Navigator.startSecondLvlFragment(getActivity(), SAQuickMessageEditActivity.class, intent -> {
            intent.putExtra("quickMessageType", mQuickMessageType);
            intent.putExtra("inputType", inputType);
            intent.putExtra("position", position);
        });
    }
}
