/*
 * Gives reference-counted access to one SQLiteDatabase from the helper passed to
 * initializeInstance, which must run before getInstance. Every openDatabase must be paired with
 * one closeDatabase. All methods synchronize, static ones on the class and instance ones on the
 * single instance.
 */
package com.welnevia.wabutler.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Hands out the one writable database of the app's open helper and counts its users, so the
 * nested openDatabase()/closeDatabase() pairs in DBUtils and DBDataTableUtils share a single
 * connection that is closed only when the outermost user closes it.
 */
public class DBManager {
    private static DBManager instance;
    private static SQLiteOpenHelper helper;
    private int openCounter;
    private SQLiteDatabase database;

    /**
     * Later calls are ignored, so the first helper passed stays in use.
     */
    public static synchronized void initializeInstance(SQLiteOpenHelper openHelper) {
        if (instance == null) {
            instance = new DBManager();
            helper = openHelper;
        }
    }

    public static synchronized DBManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException(DBManager.class.getSimpleName()
                    + " is not initialized, call initializeInstance(..) first.");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        // Reopens when the count rises from 0 or when the handle was closed by other code.
        if (openCounter == 1 || database == null || !database.isOpen()) {
            database = helper.getWritableDatabase();
        }
        return database;
    }

    public synchronized void closeDatabase() {
        // Extra closes do not push the count below zero.
        if (openCounter > 0) {
            openCounter--;
        }
        // The database closes only at zero, so an open without a matching close keeps it open.
        if (openCounter == 0 && database != null) {
            database.close();
        }
    }
}
