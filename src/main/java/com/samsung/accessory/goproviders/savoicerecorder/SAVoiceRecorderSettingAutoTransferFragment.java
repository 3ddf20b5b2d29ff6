/*
 * Sub-screen that turns automatic transfer on or off and picks its mode. A switch in the action
 * bar sets on or off, and a two-row single-choice list chooses between always and only while
 * charging; the rows are grayed and disabled while the switch is off. KEY_AUTO_TRANSFER_VALUE
 * remembers the chosen row, and KEY_AUTO_TRANSFER holds the mode in effect, which is either that
 * row or AUTO_TRANSFER_OFF. Choosing a row saves both keys and pops the back stack, toggling the
 * switch saves KEY_AUTO_TRANSFER and rebinds the list, and onDestroyView takes the switch off the
 * action bar.
 */
package com.samsung.accessory.goproviders.savoicerecorder;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.ListFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Switch;

import com.samsung.accessory.goproviders.R;

public class SAVoiceRecorderSettingAutoTransferFragment extends ListFragment
        implements CompoundButton.OnCheckedChangeListener {
    /**
     * Created in onCreate, before any view exists, and shown as the action bar's custom view.
     */
    private Switch mActionBarSwitch = null;
    private ListView mListView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        mActionBarSwitch = new Switch(getActivity());
        // Right padding of 12 raw pixels, not scaled by density.
        mActionBarSwitch.setPadding(0, 0, (int) 12, 0);

        ActionBar actionBar = getActivity().getActionBar();
        actionBar.setTitle(getResources().getString(R.string.sap_auto_transfer));
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(mActionBarSwitch, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_VERTICAL | Gravity.RIGHT));

        // An unset key falls back to AUTO_TRANSFER_ALWAYS, so on first use the switch shows as on.
        boolean AutoTransferValue = SAVoiceRecorderSettings.getSettings(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER,
                SAVoiceRecorderSettings.AUTO_TRANSFER_ALWAYS) != SAVoiceRecorderSettings.AUTO_TRANSFER_OFF;
        setHasOptionsMenu(true);

        // The state is set before the listener is attached, so it does not call onCheckedChanged,
        // whose listBinding needs the list view that onCreateView has not made yet.
        mActionBarSwitch.setChecked(AutoTransferValue);
        mActionBarSwitch.setOnCheckedChangeListener(this);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Row positions equal the mode constants: row 0 stores 0 (always) and row 1 stores 1 (only
        // charging). A disabled row can't be clicked, so the switch is on here and both keys get
        // the same value.
        SAVoiceRecorderSettings.setSettings(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER_VALUE, position);
        SAVoiceRecorderSettings.setSettings(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER, position);

        super.onListItemClick(l, v, position, id);

        getActivity().getFragmentManager().popBackStack();

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_setting_auto_transfer, container, false);
        initView(rootView);

        // Must come after initView, since listBinding uses mListView.
        listBinding();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        final int id = menuItem.getItemId();
        switch (id) {
            case android.R.id.home:
                getActivity().getFragmentManager().popBackStack();
                break;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Example: with row 1 remembered, turning the switch on sets KEY_AUTO_TRANSFER to 1 and
     * turning it off sets 2. KEY_AUTO_TRANSFER_VALUE keeps 1, so turning it on again brings back
     * the charging row.
     */
    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
        // Saves the new switch state, then rebinds so isEnabled reads it and the rows gray out or
        // come back.
        // KEY_AUTO_TRANSFER holds the mode that the settings screen and the watch read: the chosen
        // row when on, AUTO_TRANSFER_OFF when off.
        SAVoiceRecorderSettings.setSettings(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER, arg1
                ? SAVoiceRecorderSettings.getSettings(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER_VALUE,
                        SAVoiceRecorderSettings.AUTO_TRANSFER_ONLY_CHARGING)
                : SAVoiceRecorderSettings.AUTO_TRANSFER_OFF);
        listBinding();
    }

    private void initView(final View rootView) {
        mListView = (ListView) rootView.findViewById(android.R.id.list);

    }

    @SuppressLint("NewApi")
    private boolean listBinding() {

        String[] values = new String[]{
                String.format(getString(R.string.sap_on_always)),
                String.format(getString(R.string.sap_on_when_charging))
        };

        final ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_list_item_single_choice, values) {

            @Override
            public boolean isEnabled(int position) {
                // The position is ignored; every row follows the single stored on/off state.
                boolean value = SAVoiceRecorderSettings.getSettings(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER,
                        SAVoiceRecorderSettings.AUTO_TRANSFER_ALWAYS) != SAVoiceRecorderSettings.AUTO_TRANSFER_OFF;
                if (value)
                    return true;
                else
                    return false;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The single-choice row layout's root is a CheckedTextView, which is what lets
                // this cast succeed.
                CheckedTextView v = (CheckedTextView) super.getView(position, convertView, parent);
                if (!isEnabled(position)) {
                    v.setTextColor(Color.GRAY);
                    v.setEnabled(false);
                } else {
                    v.setTextColor(Color.WHITE);
                    v.setEnabled(true);
                }
                return v;
            }
        };

        // The empty, disabled footer is added only once; mListView lives across rebinds, so later
        // calls skip adding it.
        View footerView = new View(getActivity());
        footerView.setEnabled(false);
        if (mListView.getFooterViewsCount() == 0) {
            mListView.addFooterView(footerView);
        }
        mListView.setAdapter(adapter);
        mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Defaults to row 1, and the remembered row stays checked even while the switch is off.
        int value = (int) SAVoiceRecorderSettings
                .getSettings(SAVoiceRecorderSettings.KEY_AUTO_TRANSFER_VALUE,
                        SAVoiceRecorderSettings.AUTO_TRANSFER_ONLY_CHARGING);
        mListView.setItemChecked(value, true);

        return true;
    }

    @Override
    public void onDestroyView() {
        // Removes the switch so it does not stay on the action bar once this screen is gone.
        getActivity().getActionBar().setCustomView(null);
        super.onDestroyView();
    }
}
