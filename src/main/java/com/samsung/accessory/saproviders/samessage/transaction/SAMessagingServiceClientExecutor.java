/*
 * Sends one message through the external messaging API client off the caller's thread, after a
 * permission check that returns silently when it fails. Each call builds its own two-thread pool.
 * An outer task submits an inner task that resolves the conversation thread id, waits for it,
 * calls the client's send, and finally shuts the pool down. A positive thread id is used as given;
 * otherwise a one-on-one conversation is created for the destination and its thread id is used.
 */
package com.samsung.accessory.saproviders.samessage.transaction;

import com.google.android.apps.messaging.externalapi.proto.CreateConversationResponse;
import com.google.android.apps.messaging.externalapi.sdk.Attachment;
import com.google.android.apps.messaging.externalapi.sdk.MessagingServiceClient;
import com.google.common.collect.ImmutableList;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.utils.SAMessagePermissionCheck;

import java.util.UUID;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class SAMessagingServiceClientExecutor {
    private static final String TAG = "GM/SAMsgServiceClientExecutor";
    /**
     * Must be at least two: the outer task blocks on the inner thread-id future, so with one
     * thread the inner task would wait in the queue forever.
     */
    static final int MAX_THREAD = 2;

    public static void sendMessage(long threadId,
            final String destinationAddress, final int destinationSubscriptionId, final String messageText,
            final String subject, ImmutableList<Attachment> attachmentList, UUID uid ) {
        if (!SAMessagePermissionCheck.hasExternalMessagingApiPermissionCheck()) {
            return ;
        }

        Log.v(TAG, "sendMessage: recipient=" + destinationAddress
                +", subId=" + destinationSubscriptionId);

        MessagingServiceClient client =
                MessagingServiceClient.get(SAProvidersApp.getApplication());
        ExecutorService executor = Executors.newFixedThreadPool(MAX_THREAD);

        Log.i(TAG, "get uuid : "+uid.toString());

        executor.execute(() -> {
            Future<Long> threadIdFuture = executor.submit(() -> {
                if(threadId > 0){
                    Log.i(TAG, "threadId : "+threadId);
                    return threadId;
                }
                CreateConversationResponse createConversationResponse =
                        client.createOneOnOneConversation(destinationAddress).get();
                return createConversationResponse.getThreadId();
            });
            try {
                // A null here covers both a failed conversation creation and an interrupted wait,
                // because getResult catches those exceptions.
                Long resolvedThreadId = getResult(threadIdFuture);
                if (resolvedThreadId == null) {
                    Log.e(TAG, "sendMessage: thread id unavailable");
                    return;
                }
                client.sendMessage(
                        resolvedThreadId, destinationSubscriptionId, messageText, subject,
                        attachmentList, uid);
                Log.i(TAG, "done sendMessage");
            } finally {
                // Runs on every path out of the outer task, including the early return, so the
                // pool created for this call lets its threads end.
                executor.shutdown();
            }
        });
    }

    /**
     * Returns null instead of throwing when the task failed or the wait was interrupted, after
     * logging the exception message.
     */
    private static <T> T getResult(Future<T> future) {
        T object = null;
        try {
            object = future.get();
        } catch (ExecutionException | InterruptedException e) {
            Log.e(TAG, "getResult :"+e.getMessage());
        }
        return object;
    }
}
