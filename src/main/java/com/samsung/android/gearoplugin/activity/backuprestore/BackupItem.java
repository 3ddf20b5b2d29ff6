/*
 * Holds one backup item read from a JSON object and can write it back out. getBackupItem reads the
 * name, size and timestamp and, if present, the cid_list array into BackupInstance objects.
 * converToJSON writes the same keys with cid_list always present, and the two name helpers build
 * single-key objects for backup and restore requests.
 */
package com.samsung.android.gearoplugin.activity.backuprestore;

import com.samsung.android.gearoplugin.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupItem {
  private static final String TAG = "BackupItem";
  public static final String BACKUP_ITEM_KEY_TIMESTAMP = "timestamp";
  public static final String BACKUP_ITEM_KEY_NAME = "backup_item";
  public static final String RESORE_ITEM_KEY_NAME = "restore_item";
  public static final String BACKUP_ITEM_KEY_SIZE = "backup_size";
  public static final String BACKUP_ITEM_KEY_INSTANCES = "cid_list";
  public static final String BACKUP_ITEM_STATUS = "status";
  public static final String BACKUP_ITEM_PERCENTAGE = "percentage";
  public static final String BACKUP_ITEM_RESULT = "result";

  public long lastBackupTimeStamp;
  public String itemName;
  public long backupSize;
  public List<BackupInstance> backupInstances;
  /**
   * status, percentage and stage are held in memory only; converToJSON does not write them.
   */
  public String status = "";
  public int percentage;
  public int stage;
  /**
   * Fields are read in the order name, size, timestamp, and then stage is set to 101. A missing or
   * mistyped key throws JSONException, which is caught, so the item keeps only what was read
   * before that key; for example, a missing backup_size leaves just itemName set and stage at 0.
   * Without cid_list, backupInstances stays null.
   */
  public static BackupItem getBackupItem(JSONObject backupItem) {
    BackupItem item = new BackupItem();
    try {
      item.itemName = backupItem.getString(BACKUP_ITEM_KEY_NAME);
      item.backupSize=backupItem.getLong(BACKUP_ITEM_KEY_SIZE);
      item.lastBackupTimeStamp=backupItem.getLong(BACKUP_ITEM_KEY_TIMESTAMP);
      item.stage = 101;
      Log.i(TAG, "name=" + item.itemName + " timeStamp=" + item.lastBackupTimeStamp);
      if(backupItem.has(BACKUP_ITEM_KEY_INSTANCES)){
        JSONArray cids = (JSONArray) backupItem.get(BACKUP_ITEM_KEY_INSTANCES);
        item.backupInstances = new ArrayList<>();
        for (int i = 0; i < cids.length(); i++) {
          JSONObject cid_object = (JSONObject) cids.get(i);
          BackupInstance instance = new BackupInstance();
          instance._id=cid_object.getString("cid");
          instance.timeStamp =cid_object.getLong("timestamp");
          item.backupInstances.add(instance);
        }
      }else{
        Log.i(TAG, "no cid list");
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return  item;
  }
  public JSONObject converToJSON(){
    JSONObject obj = new JSONObject();
    try {
      obj.put(BACKUP_ITEM_KEY_NAME,itemName);
      obj.put(BACKUP_ITEM_KEY_TIMESTAMP,lastBackupTimeStamp);
      obj.put(BACKUP_ITEM_KEY_SIZE,backupSize);

      JSONArray arrray = new JSONArray();
      // A null instance list becomes an empty cid_list array, so parsing this output yields an
      // empty list rather than null.
      if(backupInstances!=null) {
        for (int i = 0; i < backupInstances.size(); i++){
          arrray.put(backupInstances.get(i).convertToJSON());
        }
      }
      obj.put(BACKUP_ITEM_KEY_INSTANCES,arrray);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    Log.i(TAG,obj+"");
    return obj;
  }

  public JSONObject getNameJSON(){
    JSONObject obj = new JSONObject();
    try {
      obj.put(BACKUP_ITEM_KEY_NAME,itemName);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return obj;
  }

  /**
   * Same as getNameJSON, but under the restore_item key.
   */
  public JSONObject getNameJSONForRestore(){
    JSONObject obj = new JSONObject();
    try {
      obj.put(RESORE_ITEM_KEY_NAME,itemName);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return obj;
  }
}
