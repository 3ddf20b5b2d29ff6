/*
 * Saves a map from Integer keys to PhotoData values into one fixed file in the app's private
 * storage using Java object serialization. The file can then be read back or deleted.
 * writeSerializableObject replaces the file with the whole object, readSerializeObject rebuilds
 * it, and deleteDataSerializableFile removes it, each locating the file by name through the given
 * Context. Checked I/O and class errors are caught and logged or printed, not passed to callers.
 */
package com.samsung.accessory.goproviders.sacontact.sdk.datamodel;

import android.content.Context;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class PhotoDataSerializable implements Serializable {
	/**
	 * Static fields are never serialized, so mPhotoSyncedMap is the only state written to the
	 * file.
	 */
	private static final transient String TAG = "PhotoDataSerializable";
	private static final transient String SERIALIZABLE_PHOTO_FILE_NAME = "photo.txt";
	
	
	private HashMap<Integer,PhotoData> mPhotoSyncedMap;

	public PhotoDataSerializable() {
		this.mPhotoSyncedMap = new HashMap<Integer,PhotoData>();
	}
	
	/**
	 * The live map is returned, so a caller's edits change this object and whatever it writes
	 * next.
	 */
	public HashMap<Integer,PhotoData> getPhotoSyncedMap() {
		return mPhotoSyncedMap;
	}

	public void setPhotoSyncedMap(HashMap<Integer,PhotoData> mPhotoSyncedMap) {
		this.mPhotoSyncedMap = mPhotoSyncedMap;
	}
	

	/**
	 * MODE_PRIVATE creates the file or overwrites it, so each call keeps only photomap and
	 * discards any earlier save.
	 */
	public static void writeSerializableObject( Context context, PhotoDataSerializable photomap){
	
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		OutputStream out = null ;
		try {
			fos = context.openFileOutput(SERIALIZABLE_PHOTO_FILE_NAME, Context.MODE_PRIVATE);
			out = fos;
			oos = new ObjectOutputStream(out);
			oos.writeObject(photomap);
			SAContactB2LogUtil.secI(TAG, "Serializing the Object...");
			
		}
		catch(FileNotFoundException e){
			SAContactB2LogUtil.secE(TAG, "writeSerializableObject : "+ e);
		}
		catch (IOException e) {			
			e.printStackTrace();
		}finally{
			try {
				if(null != oos) {
					oos.close();
				}
				if(null != out) {
					fos.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns null when the file is absent, cannot be read, or names an unknown class. Callers
	 * must treat null as nothing stored.
	 */
	public static PhotoDataSerializable  readSerializeObject(Context context) {
		FileInputStream fis = null ;
		ObjectInputStream ois  = null;
		
		try{
			fis = context.openFileInput(SERIALIZABLE_PHOTO_FILE_NAME);
			ois = new ObjectInputStream(fis);
			PhotoDataSerializable photoDataSerializableMap = (PhotoDataSerializable) ois.readObject();
			SAContactB2LogUtil.I(TAG, "Deserializing the Object stored...");
			return photoDataSerializableMap;
		}
		catch(FileNotFoundException  e) {
			
			SAContactB2LogUtil.secE(TAG, "PhotoDataSerializable : " + e);
		}
		catch (IOException e) {			
			e.printStackTrace();
		}
		catch(ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		finally{
			try {
				if(null != ois) {
					ois.close();
				}
				if(null != fis) {
					fis.close();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	// Reached only after a caught exception, because a successful read returns inside the try
	// block once finally has closed the streams.
	return null ;
	}
	
	public static void deleteDataSerializableFile(Context context){
		// getFileStreamPath resolves the same name that openFileOutput and openFileInput use, so
		// this points at the file the writer produced.
		File file = context.getFileStreamPath(SERIALIZABLE_PHOTO_FILE_NAME);
		if(null != file && file.exists()){
			file.delete();
			SAContactB2LogUtil.I(TAG, "deleteDataSerializableFile() deleting the file");
	 	}else{
	 		SAContactB2LogUtil.E(TAG, "deleteDataSerializableFile(), Photo data file not present");
	 	}
	}
	
	
}
