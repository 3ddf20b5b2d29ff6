/*
 * Defines a request and response pair about an item's file. FilePathReq names an item id, a type
 * and a file name, and FilePathRsp answers with the same three plus a file path, a copied path, a
 * content type and a downloaded flag. Both serialize as flat JSON objects tagged with their
 * action, and both fromJSON methods treat every key as required.
 */
package com.samsung.accessory.saproviders.samessage.datamodel;

import org.json.JSONException;
import org.json.JSONObject;

public class SAMessageRcsFtModel
{
     /**
      * Has no constructor that takes values, so the fields stay at 0 and null until fromJSON fills
      * them. Calling toJSON before that writes itemId 0 and, since org.json drops keys put with
      * null, no name or type keys.
      */
     public static final class FilePathReq implements SAModel
     {
          private static final String ITEM_ID = "itemId";
          private static final String TYPE = "type";
          private static final String NAME = "name";

          long mItemId;
          String mType;
          String mFileName;

          @Override
          public JSONObject toJSON() throws JSONException {
               final JSONObject jsonobject = new JSONObject();
               jsonobject.put("action", this.getAction());
               jsonobject.put("name", this.mFileName);
               jsonobject.put("itemId", this.mItemId);
               jsonobject.put("type", this.mType);
               return jsonobject;
          }

          /**
           * Throws JSONException when name, itemId or type is missing, after the fields read
           * before the missing key have already been assigned.
           */
          @Override
          public void fromJSON(final String strText) throws JSONException {
               final JSONObject jsonobject = new JSONObject(strText);
               this.mFileName = jsonobject.getString("name");
               this.mItemId = jsonobject.getLong("itemId");
               this.mType = jsonobject.getString("type");
          }

          public long getItemId() {
               return this.mItemId;
          }

          public String getType() {
               return this.mType;
          }

          public String getFileName() {
               return this.mFileName;
          }

          @Override
          public String getAction() {
               return "FilePathReq";
          }
     }

     public final static class FilePathRsp implements SAModel
     {
          private static final String ITEM_ID = "itemId";
          private static final String TYPE = "type";
          private static final String NAME = "name";
          private static final String FILE_PATH = "filePath";
          private static final String COPIED_PATH = "copiedPath";
		  private static final String CONTENT_TYPE = "contentType";
          private static final String DOWNLOADED = "downloaded";

          long mItemId;
          String mType;
          String mFileName;
          String mFilePath;
          String mCopiedPath;
          String mContentType;
		  boolean mDownloaded;

          /**
           * The strings are stored as given; toJSON leaves out any that are null.
           */
          public FilePathRsp(final long itemId, final String type, final String fileName, final String filePath, final String copiedPath, final String contentType, final boolean downloaded) {
               super();
               this.mItemId = itemId;
               this.mType = type;
               this.mFileName = fileName;
               this.mFilePath = filePath;
               this.mCopiedPath = copiedPath;
              this.mContentType = contentType;
			   this.mDownloaded = downloaded;
          }

          /**
           * A null string field is left out of the output because org.json removes keys put with
           * null. fromJSON on that output then throws, since it needs every key, so a response
           * built with copiedPath null cannot be parsed back.
           */
          @Override
          public JSONObject toJSON() throws JSONException {
               final JSONObject jsonobject = new JSONObject();
               jsonobject.put("action", this.getAction());
               jsonobject.put("itemId", this.mItemId);
               jsonobject.put("type", this.mType);
               jsonobject.put("name", this.mFileName);
               jsonobject.put("filePath", this.mFilePath);
               jsonobject.put("copiedPath", this.mCopiedPath);
               jsonobject.put("contentType", this.mContentType);
               jsonobject.put("downloaded", this.mDownloaded);
               return jsonobject;
          }

          /**
           * Reads the keys in the order written and stops with JSONException at the first missing
           * one, so earlier fields keep their new values and later ones keep their old values.
           */
          @Override
          public void fromJSON(final String strText) throws JSONException {
               final JSONObject jsonobject = new JSONObject(strText);
               this.mItemId = jsonobject.getLong("itemId");
               this.mType = jsonobject.getString("type");
               this.mFileName = jsonobject.getString("name");
               this.mFilePath = jsonobject.getString("filePath");
               this.mCopiedPath = jsonobject.getString("copiedPath");
              this.mContentType = jsonobject.getString("contentType");
			   this.mDownloaded = jsonobject.getBoolean("downloaded");
          }

          public long getItemId() {
               return this.mItemId;
          }

          public String getType() {
               return this.mType;
          }

          public String getFileName() {
               return this.mFileName;
          }

          public String getFilePath() {
               return this.mFilePath;
          }

         public String getContentType() {
             return this.mContentType;
         }
		 public boolean getDownloaded() {
               return this.mDownloaded;
          }

          @Override
          public String getAction() {
               return "FilePathRsp";
          }
     }
}
