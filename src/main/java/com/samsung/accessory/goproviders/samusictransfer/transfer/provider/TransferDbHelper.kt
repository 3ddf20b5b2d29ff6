package com.samsung.accessory.goproviders.samusictransfer.transfer.provider

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The transfer provider's database: the tracks of the running send and the error and send history
 * logs.
 */
object TransferDbHelper {
    private const val NAME = "music_transfer.db"
    private const val VERSION = 1

    private var helper: SQLiteOpenHelper? = null
    private var helperContext: Context? = null

    /** One helper for the application that asks. */
    @Synchronized
    private fun helper(context: Context): SQLiteOpenHelper {
        val app = context.applicationContext
        val current = helper
        if (current != null && helperContext === app) {
            return current
        }
        current?.close()
        helperContext = app
        return object : SQLiteOpenHelper(app, NAME, null, VERSION) {
            override fun onCreate(db: SQLiteDatabase) {
                db.execSQL("CREATE TABLE send_tracks (_id INTEGER PRIMARY KEY AUTOINCREMENT, audio_id INTEGER, title TEXT, album_id INTEGER, data TEXT, size INTEGER, status INTEGER)")
                db.execSQL("CREATE TABLE error_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, log TEXT)")
                db.execSQL("CREATE TABLE send_history_log (_id INTEGER PRIMARY KEY AUTOINCREMENT, time INTEGER, log TEXT)")
            }

            override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
            }
        }.also { helper = it }
    }

    fun getReadableDatabase(context: Context): SQLiteDatabase? = helper(context).readableDatabase

    fun getWritableDatabase(context: Context): SQLiteDatabase? = helper(context).writableDatabase
}
