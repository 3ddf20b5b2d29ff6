/*
 * Process-wide SQLite helper for a local contacts database: getInstance lazily builds one shared
 * instance, and SQLiteOpenHelper calls onCreate or onUpgrade when the database is opened. onCreate
 * builds, in order, the raw_contacts table, the data table, a view joining them on raw_contact_id,
 * a trigger that bumps data_version when a photo row's data15 changes, and the indexes. The
 * trigger is declared on data, so that table must exist first. onUpgrade only reruns index
 * creation, which the IF NOT EXISTS clauses make repeatable.
 */
package com.samsung.accessory.goproviders.sacontact.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.samsung.accessory.goproviders.sacontact.utils.SAContactB2LogUtil;

public class SAContactDBHelper extends SQLiteOpenHelper {
	private static final String TAG = "SAContactsDBHelper";

	private static final String DATABASE_NAME = "SAContacts.db";
	private static final int DATABASE_VERSION = 201;

	/**
	 * Guarded by the class lock through the synchronized getInstance; the helper built from the
	 * first caller's Context is reused, and later Context arguments are ignored.
	 */
	private static SAContactDBHelper sSingleton = null;

	private SAContactDBHelper(Context context, String databaseName, int databaseVersion) {
		super(context, databaseName, null, databaseVersion);

		SAContactB2LogUtil.I(TAG, "SAContactDBHelper");
	}

	public static synchronized SAContactDBHelper getInstance(Context context) {
		SAContactB2LogUtil.I(TAG, "getInstance");

		if (sSingleton == null) {
			sSingleton = new SAContactDBHelper(context, DATABASE_NAME, DATABASE_VERSION);
		}

		return sSingleton;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		SAContactB2LogUtil.secF(TAG, "onCreate");

		createRawContactsTable(db);
		createDataTable(db);
		createViews(db);
		createTrigger(db);
		createIndexes(db);
	}

	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SAContactB2LogUtil.I(TAG,
				"onUpgrade, oldVersion : " + oldVersion + " newVersion : " + newVersion);
		
		// With DATABASE_VERSION 201, an upgrade from 200 to 201 gives 200 < 201 and 201 >= 201, so
		// indexes are built. The current constant is passed rather than a literal, so raising it
		// makes this step run for any older install.
		if (isUpgradeRequired(oldVersion, newVersion, DATABASE_VERSION)) {
			upgradeToVersion201(db);
		}

	}
    
    /**
     * Failures are logged and swallowed, so the upgrade completes and the database opens without
     * the indexes; queries still run, just without index lookups.
     */
    public void upgradeToVersion201(SQLiteDatabase db) {
    	try {
    		createIndexes(db);
    	} catch (Exception e) {
    		SAContactB2LogUtil.W(TAG, "upgradeToVersion200 failed. Indexes not updated, error message: " + e.getMessage());
    	}
    }

	private void createRawContactsTable(SQLiteDatabase db) {
		SAContactB2LogUtil.I(TAG, "CreateRawContactsTable");
        
		// raw_contact_id is not unique, and view_data joins on it, so duplicate raw_contact_id
		// rows would repeat each matching data row in the view.
		db.execSQL("CREATE TABLE raw_contacts ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "raw_contact_id INTEGER NOT NULL,"
				+ "contact_id INTEGER NOT NULL,"
				+ "display_name TEXT,"
				+ "display_name_alt TEXT,"
				+ "name_raw_contact_id INTEGER,"
				+ "photo_id INTEGER,"
				+ "photo_file_id INTEGER,"
				+ "starred INTEGER NOT NULL DEFAULT 0,"
				+ "contact_last_updated_timestamp INTEGER,"
				+ "device_name TEXT"
				+ ");");

	}
	
    /**
     * Both tables must already exist, which is why onCreate calls this last.
     */
    private void createIndexes(SQLiteDatabase db) {
    	createRawContactsTableIndexes(db);
		createDataTableIndexes(db);
    }
  
    private void createRawContactsTableIndexes(SQLiteDatabase db){
    	// Index on raw_contact_id for raw contacts
    	db.execSQL("CREATE INDEX IF NOT EXISTS raw_contacts_raw_contact_id_index ON raw_contacts (raw_contact_id);");
    }
    
	private void createDataTableIndexes(SQLiteDatabase db){
		
		// Indexes on the data table's raw_contact_id and data_id columns
        db.execSQL("CREATE INDEX IF NOT EXISTS data_raw_contact_id_index ON data (raw_contact_id);");
        db.execSQL("CREATE INDEX IF NOT EXISTS data_data_id_index ON data (data_id);");
		
	}

	private void createDataTable(SQLiteDatabase db) {
		SAContactB2LogUtil.I(TAG, "createDataTable");

		// Build data table DDL with explicit column order.
		StringBuilder dataTableDDL = new StringBuilder();
		// data1 to data15 are generic TEXT columns; the trigger reads data15 only for photo
		// mimetype rows.
		dataTableDDL.append("CREATE TABLE ").append("data");
		dataTableDDL.append(" (");
		dataTableDDL.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		dataTableDDL.append("data_id").append(" INTEGER NOT NULL,");
		dataTableDDL.append("raw_contact_id").append(" INTEGER NOT NULL,");
		dataTableDDL.append("is_primary").append(" INTEGER NOT NULL DEFAULT 0,");
		dataTableDDL.append("is_super_primary").append(" INTEGER NOT NULL DEFAULT 0,");
		dataTableDDL.append("mimetype").append(" TEXT NOT NULL,");
		dataTableDDL.append("data_version").append(" INTEGER NOT NULL DEFAULT 0,");
		dataTableDDL.append("data1").append(" TEXT,");
		dataTableDDL.append("data2").append(" TEXT,");
		dataTableDDL.append("data3").append(" TEXT,");
		dataTableDDL.append("data4").append(" TEXT,");
		dataTableDDL.append("data5").append(" TEXT,");
		dataTableDDL.append("data6").append(" TEXT,");
		dataTableDDL.append("data7").append(" TEXT,");
		dataTableDDL.append("data8").append(" TEXT,");
		dataTableDDL.append("data9").append(" TEXT,");
		dataTableDDL.append("data10").append(" TEXT,");
		dataTableDDL.append("data11").append(" TEXT,");
		dataTableDDL.append("data12").append(" TEXT,");
		dataTableDDL.append("data13").append(" TEXT,");
		dataTableDDL.append("data14").append(" TEXT,");
		dataTableDDL.append("data15").append(" TEXT");
		dataTableDDL.append(");");

		db.execSQL(dataTableDDL.toString());
	}

	private void createViews(SQLiteDatabase db) {
		SAContactB2LogUtil.I(TAG, "createViews");

		// Create view merging Data and RawContacts (join between the two tables).
		StringBuilder dataJoinRawContactView = new StringBuilder();
		dataJoinRawContactView.append("SELECT data._id AS _id,data_id, data.raw_contact_id AS raw_contact_id, raw_contacts.contact_id AS contact_id, raw_contacts.display_name AS display_name, raw_contacts.display_name_alt AS display_name_alt, raw_contacts.name_raw_contact_id AS name_raw_contact_id, raw_contacts.photo_id AS photo_id, raw_contacts.photo_file_id AS photo_file_id, raw_contacts.starred AS starred, is_primary, is_super_primary, mimetype, data_version, data1, data2, data3, data4, data5, data6, data7, data8, data9, data10, data11, data12, data13, data14, data15");
		dataJoinRawContactView.append(" FROM data JOIN raw_contacts ON (data.raw_contact_id = raw_contacts.raw_contact_id)");

		// Create DATA JOIN RAW CONTACTS view (DATA + RAW CONTACTS)
		db.execSQL("DROP VIEW IF EXISTS view_data;");
		// The preceding DROP lets this CREATE succeed when view_data already exists. Because this
		// is an inner join, data rows with no matching raw_contacts row are absent from the view.
		db.execSQL("CREATE VIEW view_data AS " + dataJoinRawContactView.toString());
	}

	/**
	 * IS NOT, unlike !=, also counts a change between NULL and a value. For example, a photo row
	 * at data_version 3 whose data15 changes ends at 4, while a change to data1 alone, or to a
	 * non-photo row, leaves it at 3.
	 */
	private void createTrigger(SQLiteDatabase db) {
		SAContactB2LogUtil.I(TAG, "createTrigger");

		// Drop trigger "data_updated" if exists
		db.execSQL("DROP TRIGGER IF EXISTS data_updated;");

		// Create trigger for table "data" to check data update in the photo column
		db.execSQL("CREATE TRIGGER data_updated AFTER UPDATE ON data BEGIN "
				+ "   UPDATE data"
				+ "     SET data_version=OLD.data_version+1 "
				+ "     WHERE _id=OLD._id"
				+ " AND mimetype = 'vnd.android.cursor.item/photo' AND OLD.data15 IS NOT NEW.data15;"
				+ " END");
	}

    /**
     * True only when the upgrade crosses version from below to at or above it: with version 201,
     * 200 to 201 is true and 201 to 202 is false.
     */
    private static boolean isUpgradeRequired(int oldVersion, int newVersion, int version) {
        return oldVersion < version && newVersion >= version;
    }
}
