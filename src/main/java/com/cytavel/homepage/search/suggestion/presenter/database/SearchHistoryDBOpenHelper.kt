/*
 * Opens the SQLite database that holds search history through OrmLite. On first creation it makes
 * the table for SearchHistoryModel if that table does not yet exist. Schema changes would go
 * through onUpgrade, which runs when DATABASE_VERSION is higher than the version already stored on
 * the device.
 */
package com.cytavel.homepage.search.suggestion.presenter.database

import android.content.Context

import com.alibaba.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.alibaba.j256.ormlite.support.ConnectionSource
import com.alibaba.j256.ormlite.table.TableUtils
import android.database.sqlite.SQLiteDatabase as MPSQLiteDatabase

class SearchHistoryDBOpenHelper(
    context: Context?
) : OrmLiteSqliteOpenHelper(
    context, DATABASE_NAME,
    null, DATABASE_VERSION
) {

    override fun onCreate(sqLiteDatabase: MPSQLiteDatabase, connectionSource: ConnectionSource) {
        try {
            // Errors while creating the table are printed and swallowed, so the helper still opens
            // the database.
            TableUtils.createTableIfNotExists(connectionSource, SearchHistoryModel::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onUpgrade(
        database: MPSQLiteDatabase,
        connectionSource: ConnectionSource,
        oldVersion: Int,
        newVersion: Int
    ) {
    }

    companion object {
        private const val DATABASE_VERSION = 1
        private const val DATABASE_NAME = "homepage.db"
        private const val APP_NAME = "ExampleApp"
    }
}
