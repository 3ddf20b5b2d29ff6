package com.samsung.accessory.goproviders.samusic.mediasession;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.samsung.accessory.goproviders.samusic.message.SAPMessageSocket;
import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants;
import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants.Command;
import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants.MediaAction;
import com.samsung.accessory.goproviders.samusic.util.SAMusicConstants.MessageId;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Between the watches' media control connections and the active media session: sends the session's
 * metadata, play state, queue, repeat/shuffle and the music volume to every watch, and applies the
 * watch's commands to the active controller and to the music stream.
 */
public class SAMusicController implements SMediaSessionListener, SMediaControllerListener,
        SAPMessageSocket.MessageListener {
    private static final String TAG = SAMusicController.class.getSimpleName();

    public interface FindPeerAgentsCalledListener {
        void onFindPeerAgentsCalled();
    }

    private final Context mContext;
    private final FindPeerAgentsCalledListener mFindPeerAgentsCalledListener;
    private final SMediaSessionHelper mSessionHelper;
    private final AudioManager mAudioManager;
    private final List<SAPMessageSocket> mSockets = new CopyOnWriteArrayList<>();

    public SAMusicController(Context context, FindPeerAgentsCalledListener listener) {
        mContext = context;
        mFindPeerAgentsCalledListener = listener;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSessionHelper = new SMediaSessionHelper(context, new Handler(Looper.getMainLooper()));
        mSessionHelper.addListener(this, this);
    }

    public void handleMediaSessionInitialization() {
        mSessionHelper.start();
    }

    public void addSocketConnection(SAPeerAgent peerAgent, SASocket socket) {
        if (!(socket instanceof SAPMessageSocket)) {
            Log.e(TAG, "addSocketConnection(): not a message socket " + socket);
            return;
        }
        SAPMessageSocket messageSocket = (SAPMessageSocket) socket;
        messageSocket.setMessageListener(this);
        mSockets.add(messageSocket);
        sendInfo();
    }

    public void handleOnStartCommand(Intent intent) {
        if (mSockets.isEmpty()) {
            // No watch is connected: the agent looks for one, and the state goes out on connection.
            mFindPeerAgentsCalledListener.onFindPeerAgentsCalled();
            return;
        }
        String action = intent.getAction();
        if (MediaAction.VOLUME_CHANGED.equals(action)) {
            sendVolume();
        } else if (MediaAction.META_CHANGED.equals(action)) {
            JSONObject message = message(MessageId.INFO_IND);
            put(message, "title", intent.getStringExtra("title"));
            put(message, "artist", intent.getStringExtra("artist"));
            put(message, "album", intent.getStringExtra("album"));
            put(message, "albumart", intent.getStringExtra("albumart"));
            sendToAll(message);
        } else if (MediaAction.PLAYSTATE_CHANGED.equals(action)) {
            JSONObject message = message(MessageId.INFO_IND);
            put(message, "state", intent.getIntExtra("playstate", PlaybackState.STATE_NONE));
            sendToAll(message);
        }
    }

    public void closeController() {
        mSessionHelper.stop();
        for (SAPMessageSocket socket : mSockets) {
            socket.setMessageListener(null);
            socket.close();
        }
        mSockets.clear();
    }

    @Override
    public void onReceive(SAPMessageSocket socket, String text) {
        try {
            JSONObject request = new JSONObject(text);
            String msgId = request.optString("msgId");
            if (MessageId.INFO_REQ.equals(msgId)) {
                mSessionHelper.requestToFindActive(false);
            } else if (MessageId.COMMAND_REQ.equals(msgId)) {
                applyCommand(request);
            } else {
                Log.w(TAG, "onReceive(): unknown message " + msgId);
            }
        } catch (JSONException e) {
            Log.e(TAG, "onReceive(): " + e);
        }
    }

    @Override
    public void onConnectionLost(SAPMessageSocket socket, int reason) {
        mSockets.remove(socket);
    }

    private void applyCommand(JSONObject request) {
        String command = request.optString("command");
        Log.d(TAG, "applyCommand(): " + command);
        if (Command.VOLUME_UP.equals(command) || Command.VOLUME_DOWN.equals(command)) {
            mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, Command.VOLUME_UP.equals(command)
                    ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, 0);
            sendVolume();
            return;
        }
        if (Command.REPEAT_SHUFFLE.equals(command)) {
            mSessionHelper.setRepeatAndShuffle(request.optString("repeat"), request.optString("shuffle"));
            return;
        }
        if (Command.QUEUE_ITEM.equals(command)) {
            mSessionHelper.skipToQueueItem(request.optString("queueId"));
            return;
        }
        MediaController controller = mSessionHelper.getActiveController();
        if (controller == null) {
            Log.w(TAG, "applyCommand(): no active session");
            return;
        }
        MediaController.TransportControls controls = controller.getTransportControls();
        switch (command) {
            case Command.PLAY:
                controls.play();
                break;
            case Command.PAUSE:
                controls.pause();
                break;
            case Command.STOP:
                controls.stop();
                break;
            case Command.NEXT:
                controls.skipToNext();
                break;
            case Command.PREVIOUS:
                controls.skipToPrevious();
                break;
            default:
                Log.w(TAG, "applyCommand(): unknown command " + command);
                break;
        }
    }

    private void sendInfo() {
        JSONObject message = message(MessageId.INFO_IND);
        put(message, "package", mSessionHelper.getActivePackageName());
        MediaMetadata metadata = mSessionHelper.getActiveMediaMetadata();
        if (metadata != null) {
            put(message, "title", metadata.getString(MediaMetadata.METADATA_KEY_TITLE));
            put(message, "artist", metadata.getString(MediaMetadata.METADATA_KEY_ARTIST));
            put(message, "album", metadata.getString(MediaMetadata.METADATA_KEY_ALBUM));
            put(message, "duration", metadata.getLong(MediaMetadata.METADATA_KEY_DURATION));
        }
        PlaybackState state = mSessionHelper.getActivePlaybackState();
        put(message, "state", state == null ? PlaybackState.STATE_NONE : state.getState());
        if (state != null) {
            put(message, "position", state.getPosition());
        }
        put(message, "queueId", mSessionHelper.getActiveQueueItemId());
        put(message, "repeat", mSessionHelper.getRepeatMode());
        put(message, "shuffle", mSessionHelper.getShuffleMode());
        putVolume(message);
        sendToAll(message);
    }

    private void sendQueue() {
        JSONArray items = new JSONArray();
        for (MediaSession.QueueItem item : mSessionHelper.getActiveQueue()) {
            if (item == null) {
                continue;
            }
            JSONObject entry = new JSONObject();
            put(entry, "queueId", item.getQueueId());
            CharSequence title = item.getDescription().getTitle();
            put(entry, "title", title == null ? null : title.toString());
            items.put(entry);
        }
        JSONObject message = message(MessageId.QUEUE_IND);
        put(message, "queue", items);
        put(message, "queueId", mSessionHelper.getActiveQueueItemId());
        sendToAll(message);
    }

    private void sendVolume() {
        JSONObject message = message(MessageId.VOLUME_IND);
        putVolume(message);
        sendToAll(message);
    }

    private void putVolume(JSONObject message) {
        put(message, "volume", mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        put(message, "maxVolume", mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }

    private void sendToAll(JSONObject message) {
        for (SAPMessageSocket socket : mSockets) {
            socket.sendMessage(message.toString());
        }
    }

    private static JSONObject message(String msgId) {
        JSONObject message = new JSONObject();
        put(message, "msgId", msgId);
        return message;
    }

    private static void put(JSONObject object, String key, Object value) {
        try {
            object.put(key, value);
        } catch (JSONException e) {
            Log.e(TAG, "put(" + key + "): " + e);
        }
    }

    @Override
    public void onActiveSessionsChanged(MediaController activeController, List<MediaController> controllers) {
    }

    @Override
    public void onActiveControllerSet(MediaController activeController, boolean changed) {
        if (changed) {
            sendInfo();
        }
    }

    @Override
    public void onActiveControllerInfoNeeded(MediaController activeController) {
        sendInfo();
    }

    @Override
    public void onPlaybackStateChanged(PlaybackState state) {
        sendInfo();
    }

    @Override
    public void onMetadataChanged(MediaMetadata metadata) {
        sendInfo();
    }

    @Override
    public void onQueueChanged(List<MediaSession.QueueItem> queue) {
        sendQueue();
    }

    @Override
    public void onExtrasChanged(Bundle extras) {
        sendInfo();
    }

    @Override
    public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
        sendVolume();
    }
}
