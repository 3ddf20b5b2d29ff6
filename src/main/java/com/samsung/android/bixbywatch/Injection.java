package com.samsung.android.bixbywatch;

import android.content.Context;

import com.samsung.android.bixbywatch.data.repository.AccountRepository;
import com.samsung.android.bixbywatch.data.repository.AssistantHomeRepository;
import com.samsung.android.bixbywatch.data.repository.BixbyConfigRepository;

/**
 * Hands out the one repository of each kind. The server-backed ones read their setting through the
 * application context that init gives (the screens give it in BaseActivity).
 */
public class Injection {
    private static Context context;
    private static AssistantHomeRepository assistantHomeRepository;
    private static BixbyConfigRepository bixbyConfigRepository;
    private static AccountRepository accountRepository;

    /**
     * The repositories belong to one application: a new one gets new repositories.
     */
    public static synchronized void init(Context context) {
        if (Injection.context != context.getApplicationContext()) {
            Injection.context = context.getApplicationContext();
            assistantHomeRepository = null;
            bixbyConfigRepository = null;
            accountRepository = null;
        }
    }

    public static synchronized AssistantHomeRepository provideAssistantHomeRepository() {
        if (assistantHomeRepository == null) {
            assistantHomeRepository = new AssistantHomeRepository(context);
        }
        return assistantHomeRepository;
    }

    public static synchronized BixbyConfigRepository provideBixbyConfigRepository() {
        if (bixbyConfigRepository == null) {
            bixbyConfigRepository = new BixbyConfigRepository();
        }
        return bixbyConfigRepository;
    }

    public static synchronized AccountRepository provideAccountRepository() {
        if (accountRepository == null) {
            accountRepository = new AccountRepository(context);
        }
        return accountRepository;
    }
}
