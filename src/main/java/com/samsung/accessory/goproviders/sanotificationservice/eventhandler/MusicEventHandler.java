/*
 * Turns media events that arrive as Message objects into app-wide broadcasts for a music provider.
 * onReceivedEvent picks a handler by msg.arg1. Play-state updates carry an Integer. Metadata
 * arrives either as a RemoteController MetadataEditor or as a notification extras Bundle. Both
 * metadata paths end in sendBroadcastMetadataNoti, which packs title, artist, album and album-art
 * strings into one intent. Nothing is broadcast while mContext is null.
 */
package com.samsung.accessory.goproviders.sanotificationservice.eventhandler;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.RemoteController;
import android.os.Bundle;
import android.os.Message;

import com.samsung.accessory.goproviders.sanotificationservice.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

public class MusicEventHandler implements EventCallback {

  private static final String     TAG                        = "MusicEventHandler";
  /**
   * These codes are read from Message.arg1, not Message.what; NotifyEventCallback already uses
   * what to route the message to this handler.
   */
  public static final int         MUSIC_EVENT_STATE_UPDATE         = 10001;
  public static final int         MUSIC_EVENT_META_DATA_UPDATE     = 10002;
  public static final int         MUSIC_EVENT_META_DATA_UPDATE_SONY     = 10003;
  
  private static final String     ACTION_MUSICPROVIDER_METADATA_NOTI = "com.samsung.accessory.goproviders.samusic.metachanged";
  private static final String     ACTION_MUSICPROVIDER_PLAYSTATE_NOTI = "com.samsung.accessory.goproviders.samusic.playstatechanged";
  
  private Context                 mContext;
  
  /**
   * Package-private, so handlers are built inside this package; a null context still lets events
   * be processed but suppresses every broadcast.
   */
  MusicEventHandler(Context context) {
    mContext = context;
  }
  
  @Override
  public void onReceivedEvent(Message msg) {
    // A null message is dropped without a log; an unknown arg1 is only logged.
    if(msg != null) {
      switch(msg.arg1) {
        case MUSIC_EVENT_STATE_UPDATE:
          processClientStateUpdate(msg);
          break;
        case MUSIC_EVENT_META_DATA_UPDATE:
          processClientMetaDataUpdate(msg);
          break;
        case MUSIC_EVENT_META_DATA_UPDATE_SONY:
          processClientMetaDataUpdate4Sony(msg);
          break;
        default:
          NSLog.e(TAG, "onReceivedEvent", "this event did not define in Event");
          break;
      }
    }
  }

  private void processClientStateUpdate(Message msg) {
    NSLog.d(TAG, "processClientStateUpdate", ">>> Hit <<<");
    // Precondition: obj holds an Integer, which is forwarded unchanged under the extra
    // "playstate".
    int playState = (Integer)msg.obj ;
    Intent intent = new Intent(ACTION_MUSICPROVIDER_PLAYSTATE_NOTI);
    intent.putExtra("playstate", playState);
    if(mContext != null){ 
      BroadcastHelper.sendBroadcast(mContext, intent);
      NSLog.d(TAG, "processClientStateUpdate", "send complete");
    }
  }

  private void processClientMetaDataUpdate(Message msg) {
    NSLog.d(TAG, "processClientMetaDataUpdate", ">>> Hit <<<");
    // Precondition: obj is a MetadataEditor. If a NullPointerException is thrown inside the try,
    // fields read before it keep their values, the rest stay null, and the broadcast is still
    // sent.
    RemoteController.MetadataEditor editor = (RemoteController.MetadataEditor)msg.obj;
    String strTitle = null;
    String strArtist = null;
    String strAlbum = null;
    String strAlbumArt = null;
    try {
      strTitle = editor.getString(MediaMetadataRetriever.METADATA_KEY_TITLE, null);
      strArtist = editor.getString(MediaMetadataRetriever.METADATA_KEY_ARTIST, null);
      strAlbum = editor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUM, null);
      Bitmap mAlbumartBitmap = editor.getBitmap(RemoteController.MetadataEditor.BITMAP_KEY_ARTWORK, null);
      // With no title, the album artist takes its place, so receivers still get a headline string.
      if(strTitle == null){
        strTitle = editor.getString(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, null);
      }
      // A recycled bitmap's pixels can no longer be read, so it is skipped and album art stays
      // null.
      if(mAlbumartBitmap != null && !mAlbumartBitmap.isRecycled()) {
        strAlbumArt = ImageUtil.convertAlbumArtBitmap(mAlbumartBitmap);
      }else{
        NSLog.w(TAG, "processClientMetaDataUpdate", "mAlbumartBitmap is null");
      }
    } catch (NullPointerException e){
      NSLog.e(TAG, "processClientMetaDataUpdate", e.getMessage());
    }
    // Runs even after a caught exception, so receivers may get an intent whose extras are all
    // null.
    sendBroadcastMetadataNoti(strTitle, strArtist, strAlbum, strAlbumArt);
  }
  
  private void processClientMetaDataUpdate4Sony(Message msg) {
    NSLog.d(TAG, "processClientMetaDataUpdate4Sony", ">>> Hit <<<");
    // Notification extras map onto the metadata intent this way: EXTRA_TITLE becomes "title",
    // EXTRA_TEXT fills the "artist" slot, and "album" is always null.
    Bundle extras = (Bundle)msg.obj;
    String strTitle = null;
    String strSubTitle = null;
    String strAlbumArt = null;
    if(extras != null){
      CharSequence titleCS = extras.getCharSequence(Notification.EXTRA_TITLE);
      strTitle = titleCS != null ? titleCS.toString() : null;
      try{
        CharSequence subTitleCS = extras.getCharSequence(Notification.EXTRA_TEXT);
        if(subTitleCS != null){
          strSubTitle = subTitleCS.toString();
        }
      }catch (NullPointerException e) {
        NSLog.e(TAG, "processClientMetaDataUpdate4Sony", e.getMessage());
      }
      // Any Exception is caught here, so if EXTRA_LARGE_ICON holds something other than a Bitmap,
      // only album art is lost and the broadcast still goes out.
      try{
        Bitmap mAlbumartBitmap = (Bitmap) extras.getParcelable(Notification.EXTRA_LARGE_ICON);
        if(mAlbumartBitmap != null && !mAlbumartBitmap.isRecycled()) {
          strAlbumArt = ImageUtil.convertAlbumArtBitmap(mAlbumartBitmap);
        }else{
          NSLog.w(TAG, "processClientMetaDataUpdate4Sony", "mAlbumartBitmap is null");
        }
      }catch (Exception e) {
        NSLog.e(TAG, "processClientMetaDataUpdate4Sony", e.getMessage());
      }
      sendBroadcastMetadataNoti(strTitle, strSubTitle, null, strAlbumArt);
    } else {
      // Unlike the MetadataEditor path, a missing payload sends no broadcast at all.
      NSLog.e(TAG, "processClientMetaDataUpdate4Sony", "extras is null");
    }
  }
  
  /**
   * Null arguments are still put as extras, so receivers must handle null values for every key.
   */
  private void sendBroadcastMetadataNoti(String strTitle, String strArtist, String strAlbum, String strAlbumArt) {
    Intent intent = new Intent(ACTION_MUSICPROVIDER_METADATA_NOTI);
    intent.putExtra("title", strTitle);
    intent.putExtra("artist", strArtist);
    intent.putExtra("album", strAlbum);
    intent.putExtra("albumart", strAlbumArt);
    if(mContext != null){
      BroadcastHelper.sendBroadcast(mContext, intent);
      NSLog.d(TAG, "sendBroadcastMetadataNoti", "send complete");
    }

  }

}
