// Stand-in for the Google Messages external API (another app's client library, not served by a
// registry). Conversations, read marks and deletions act on the phone's message store; sending is
// the Messages app's own work, which does not run here.
package com.google.android.apps.messaging.externalapi.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.Telephony;

import com.google.android.apps.messaging.externalapi.proto.CreateConversationResponse;
import com.google.common.collect.ImmutableList;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class MessagingServiceClient {
    private static MessagingServiceClient sInstance;
    private final Context mContext;

    private MessagingServiceClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized MessagingServiceClient get(Context context) {
        if (sInstance == null) {
            sInstance = new MessagingServiceClient(context);
        }
        return sInstance;
    }

    public Future<CreateConversationResponse> createOneOnOneConversation(String address) {
        return CompletableFuture.completedFuture(new CreateConversationResponse(
                Telephony.Threads.getOrCreateThreadId(mContext, address)));
    }

    public void sendMessage(Long threadId, int subscriptionId, String text, String subject,
            ImmutableList<Attachment> attachments, UUID id) {
    }

    public void markMessagesAsRead(ImmutableList<Uri> uris) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        for (Uri uri : uris) {
            mContext.getContentResolver().update(uri, values, null, null);
        }
    }

    public void deleteMessage(Uri uri) {
        mContext.getContentResolver().delete(uri, null, null);
    }
}
