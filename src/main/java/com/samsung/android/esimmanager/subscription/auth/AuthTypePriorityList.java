package com.samsung.android.esimmanager.subscription.auth;

import com.samsung.android.esimmanager.subscription.auth.data.AuthType;

import java.util.LinkedList;

/**
 * Authentication methods still to try, the current one at the head.
 */
public class AuthTypePriorityList extends LinkedList<AuthType> {
}
