/*
 * Shows the contact accounts as a single-choice list in which the chosen row becomes the default
 * storage account, saved under "contacts_default_account_preference" in the
 * "contacts_shared_preference" preferences. onCreate sets up the toolbar and a footer row that
 * opens the system add-account screen for the contacts authority. Each onResume first resets a
 * stored default that matches no current account to "EMPTY", then reloads the accounts, moves
 * "com.osp.app.signin" accounts to the front and installs a fresh adapter. The adapter checks the
 * row whose AccountItem string form equals the stored value. A row click rechecks the visible
 * radio buttons, commits the new value and logs it.
 */
package com.samsung.accessory.goproviders.sacontact.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2Utils.AccountItem;
import com.samsung.accessory.goproviders.sacontact.utils.SAContactLogger;

import java.util.List;

public class SAContactsSettingActivity extends AppCompatActivity {
    private static final String TAG = "SAContactsSettingActivity";

    private ListView mListView;
    private DefaultStorageListAdapter mAdapter;
    /**
     * Written by the adapter constructor and compared by bindview against each row's AccountItem
     * string form, so rows reflect the value read when the current adapter was built.
     */
    private String defaultAccount;
    /**
     * Opened in onCreate, which runs before onResume. checkExistDefaultAccount and the adapter
     * constructor both read it.
     */
    private SharedPreferences pref;

    private class DefaultStorageListAdapter extends BaseAdapter {
        private final LayoutInflater mLayoutInflater;
        private LinearLayout mListContainer;
        private final Context mContext;
        private List<AccountItem> mAccounts;

        DefaultStorageListAdapter(Context context, List<AccountItem> accounts) {
            mContext = context;
            mLayoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mAccounts = accounts;
            // Read with a null fallback, so when nothing is stored no row's string form matches
            // and every radio button starts unchecked.
            defaultAccount = pref.getString("contacts_default_account_preference", null);
        }

        @Override
        public int getCount() {
            return mAccounts.size();
        }

        @Override
        public Object getItem(int position) {
            return mAccounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = newView(parent);
            } else {
                view = convertView;
            }
            // Every view comes from newView, so the ItemCache tag is always present here, even on
            // recycled rows. bindview must run before the content description is built because it
            // decides label2's visibility and the radio state.
            ItemCache cache = (ItemCache) view.getTag();
            bindview(position, cache);
            String description;
            // Example: an account labelled "Mail" with name "a@b" yields "Mail, a@b. ", followed
            // by the selected or not-selected string.
            if (cache.mLabel2.getVisibility() == View.VISIBLE) {
                description = cache.mLabel1.getText().toString() + ", " + cache.mLabel2.getText().toString() + ". ";
            } else {
                description = cache.mLabel1.getText().toString() + ". ";
            }
            if (cache.radioButton.isChecked()) {
                view.setContentDescription(description + getResources().getString(R.string.accs_opt_selected_tts));
            } else {
                view.setContentDescription(description + getResources().getString(R.string.accs_opt_not_selected_tts));
            }
            mListContainer = (LinearLayout) view.findViewById(R.id.default_storage_list_container);

            // A new listener is attached on every bind, so the captured position matches the row's
            // current data after recycling.
            mListContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton radioButton = (RadioButton) v.findViewById(R.id.radioButton);
                    // Clicking the row that is already checked does nothing, so re-selecting the
                    // default neither rewrites the preference nor shows the toast.
                    if (!radioButton.isChecked()) {
                        SAContactB2LogUtil.secI(TAG, "onClick isChecked = FALSE");
                        // The on-screen radio buttons are switched directly, since the adapter is
                        // not notified of the change.
                        setToAccount(position);
                        onAccountSelected((AccountItem) getItem(position));
                    } else {
                        SAContactB2LogUtil.secI(TAG, "onClick isChecked = TRUE");
                    }
                }
            });
            return view;
        }

        private View newView(ViewGroup parent) {
            LayoutInflater vi = mLayoutInflater;
            View view = vi.inflate(R.layout.contacts_setting_list_item, parent, false);
            ItemCache cache = new ItemCache();
            cache.mLabel1 = (TextView) view.findViewById(R.id.label1);
            cache.mLabel2 = (TextView) view.findViewById(R.id.label2);
            cache.radioButton = (RadioButton) view.findViewById(R.id.radioButton);
            view.setTag(cache);
            return view;
        }

        private void bindview(final int position, ItemCache cache) {
            AccountItem account = (AccountItem) getItem(position);
            // Reset first, because a recycled view may still show label2 from an account that had
            // a name line.
            cache.mLabel2.setVisibility(View.GONE);

            // Accounts of type "vnd.sec.contact.phone" or with an empty type show only their
            // label. All others add accountName as a visible second line.
            if ("vnd.sec.contact.phone".equals(account.accountType) || TextUtils.isEmpty(account.accountType)) {
                cache.mLabel1.setText(account.accountLabel);
            } else {
                cache.mLabel1.setText(account.accountLabel);
                cache.mLabel2.setText(account.accountName);
                cache.mLabel2.setVisibility(View.VISIBLE);
            }

            SAContactB2LogUtil.secI(TAG, "bindview account=" + account);
            SAContactB2LogUtil.secI(TAG, "bindview defaultAccount=" + defaultAccount);
            // The "CD01" status log is written every time the default row is bound, so scrolling
            // it back into view logs it again.
            if (account.toString().equals(defaultAccount)) {
                cache.radioButton.setChecked(true);
                SAContactLogger.insertStatusLog(getApplicationContext(), "CD01", account.accountType);
            } else {
                cache.radioButton.setChecked(false);
            }
        }

        private class ItemCache{
            private RadioButton radioButton;
            private TextView mLabel1;
            private TextView mLabel2;
        }

        private void onAccountSelected(AccountItem account) {
            SAContactB2LogUtil.secI(TAG, "onAccountSelected acount = " + account.toString());
            SAContactLogger.insertGeneralLog(getApplicationContext(), "CD02");
            // commit writes synchronously and reports success. Only on success are the log and
            // updatePrefSALog calls made, while the toast appears either way.
            boolean isSucceed = pref.edit()
                    .putString("contacts_default_account_preference", account.toString())
                    .commit();
            if(isSucceed) {
                SAContactB2LogUtil.secI(TAG, "Default Account changed");
                insertSALog(account.accountType);
                SAContactB2Utils.updatePrefSALog(mContext, pref, account.accountType);
            }
            Toast.makeText(getApplicationContext(), R.string.default_storage_location_changed, Toast.LENGTH_SHORT).show();
        }

        /**
         * Unchecks every visible row except adapter position check. Rows without the container are
         * skipped.
         */
        private void setToAccount(int check) {
            if (null != mListView) {
                RadioButton radioButton;
                for (int i = 0; i < mListView.getChildCount(); i++) {
                    View child = mListView.getChildAt(i);
                    if (null != child) {
                        LinearLayout groupView = (LinearLayout)child.findViewById(R.id.default_storage_list_container);
                        if (null != groupView) {
                            radioButton = (RadioButton)groupView.findViewById(R.id.radioButton);
                            // ListView children cover only the visible rows, so child index i maps
                            // to adapter position getFirstVisiblePosition() + i. For example, with
                            // first visible position 3 and check 5, the child at i = 2 is checked
                            // and all others are cleared.
                            if (mListView.getFirstVisiblePosition() + i == check) {
                                radioButton.setChecked(true);
                            } else {
                                radioButton.setChecked(false);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        setContentView(R.layout.contacts_setting_activity);
        // Assigned here, before onResume, where checkExistDefaultAccount and the adapter
        // constructor read it.
        pref = getSharedPreferences("contacts_shared_preference", Activity.MODE_PRIVATE);

        initDefaultStorgeView();
    }

    private void initDefaultStorgeView() {
        setActionBarTitleAndTypeCount();

        mListView = (ListView) findViewById(android.R.id.list);

        // Lets the focusable container inside each row take focus and clicks, since the click
        // listener sits on that container rather than on the list.
        mListView.setItemsCanFocus(true);
        View addAnotherAccountView = View.inflate(this, R.layout.contacts_setting_list_footer, null);
        addAnotherAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SAContactLogger.insertGeneralLog(getApplicationContext(), "CD03");
                SAContactB2Utils.insertSALog("609", "6029");
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_ADD_ACCOUNT);
                // Limits the system add-account screen to account types that sync with the
                // contacts provider authority.
                intent.putExtra(Settings.EXTRA_AUTHORITIES, new String[]{ContactsContract.AUTHORITY});
                startActivity(intent);
            }
        });
        addAnotherAccountView.setContentDescription(getString(R.string.add_another_account));
        // Added once, before the first setAdapter call in onResume, which older platform levels
        // require for footer views.
        mListView.addFooterView(addAnotherAccountView);
    }

    private void setActionBarTitleAndTypeCount() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.contacts_setting);
        toolbar.setTitleTextColor(getResources().getColor(R.color.daynight_actionbar_text_color));
        toolbar.setBackgroundColor(getResources().getColor(R.color.daynight_dark_theme_background));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SAContactB2Utils.insertSALog("609", "1000");
                onBackPressed();
            }
        });

        CollapsingToolbarLayout collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.collapsing_app_bar);
        // Null-checked, so a layout without a collapsing app bar still works with only the
        // toolbar.
        if (null != collapsingToolbarLayout) {
            collapsingToolbarLayout.setTitle(getTitle());
            collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.daynight_actionbar_text_color));
            collapsingToolbarLayout.setBackgroundColor(getResources().getColor(R.color.daynight_dark_theme_background));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs first so that a default pointing at an account that no longer exists is reset
        // before initializeDefaultAccount runs and the list is built. The adapter is then rebuilt
        // from a fresh account query, which picks up accounts added through the footer.
        checkExistDefaultAccount();
        SAContactB2Utils.initializeDefaultAccount(this);

        configureAccountsWithCount();
    }

    private void configureAccountsWithCount() {
        List<AccountItem> accounts = SAContactB2Utils.getAccountList(this);
        updateDisplayOrder(accounts);
        // A new adapter on each resume re-reads the stored default in its constructor.
        mAdapter = new DefaultStorageListAdapter(this, accounts);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Moves every "com.osp.app.signin" account to the front in place, keeping the relative order
     * within both groups, so the list passed in must be modifiable. After remove(i) and the insert
     * at signInAccountCount, the element now at i was already examined, so none is skipped.
     * Example: [A, S1, B, S2] becomes [S1, A, B, S2] at i = 1 and [S1, S2, A, B] at i = 3.
     */
    private void updateDisplayOrder(List<AccountItem> accounts) {
        int signInAccountCount = 0;
        if(null != accounts && accounts.size()>0) {
            for(int i=0; i<accounts.size(); i++) {
                if ("com.osp.app.signin".equals(accounts.get(i).accountType)) {
                    AccountItem data = accounts.get(i);
                    accounts.remove(i);
                    accounts.add(signInAccountCount, data);
                    signInAccountCount++;
                }
            }
        }
    }

    /**
     * Looks for an account whose string form equals the stored default. When there is no match,
     * the preference is overwritten with "EMPTY". This includes the cases where nothing was stored
     * or the account list is null or empty.
     */
    private void checkExistDefaultAccount() {
        List<AccountItem> accounts = SAContactB2Utils.getAccountList(this);
        String defaultAccount = pref.getString("contacts_default_account_preference", "EMPTY");
        SAContactB2LogUtil.secI(TAG, "checkExistDefaultAccount default account is: " + defaultAccount);
        boolean isExist = false;
        if (!"EMPTY".equals(defaultAccount) && null != accounts && accounts.size() > 0) {
            for (int i = 0; i < accounts.size(); i++) {
                String account = accounts.get(i).toString();
                if (account.equals(defaultAccount)) {
                    isExist = true;
                }
            }
        }
        if (!isExist) {
            boolean isSucceed = pref.edit()
                    .putString("contacts_default_account_preference", "EMPTY")
                    .commit();

            if (isSucceed) {
                SAContactB2LogUtil.secI(TAG, "checkExistDefaultAccount account in preference is deleted.");
            }
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Both the press and the release of the back key set RESULT_OK before normal handling,
            // so a caller that started this screen for a result sees success.
            setResult(Activity.RESULT_OK);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home item is handled like the toolbar navigation click: the same log
        // entry is written and the screen goes back.
        switch(item.getItemId()) {
            case android.R.id.home:
                SAContactB2Utils.insertSALog("609", "1000");
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Maps the chosen account type to a one-letter id for the "6028" log. "com.osp.app.signin"
     * gives "c", "com.google" gives "b", "vnd.sec.contact.phone" gives "a", and any other type
     * gives "d".
     */
    private void insertSALog(String accountType) {
        String id = "d";
        switch (accountType) {
            case "com.osp.app.signin":
                id = "c";
                break;
            case "com.google":
                id = "b";
                break;
            case "vnd.sec.contact.phone":
                id = "a";
                break;
        }
        SAContactB2Utils.insertSALog("609", "6028", id);
    }
}
