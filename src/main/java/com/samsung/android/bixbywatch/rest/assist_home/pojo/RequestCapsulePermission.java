package com.samsung.android.bixbywatch.rest.assist_home.pojo;

/**
 * Body of the assistant-home request that updates a service's permissions; nothing in this build
 * fills it.
 */
public class RequestCapsulePermission {
}
