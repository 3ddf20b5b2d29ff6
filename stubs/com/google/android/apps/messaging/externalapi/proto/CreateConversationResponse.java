// Stand-in for the Google Messages external API (another app's client library, not served by a
// registry): the answer to a request for a one-to-one conversation.
package com.google.android.apps.messaging.externalapi.proto;

public class CreateConversationResponse {
    private final long mThreadId;

    public CreateConversationResponse(long threadId) {
        mThreadId = threadId;
    }

    public long getThreadId() {
        return mThreadId;
    }
}
