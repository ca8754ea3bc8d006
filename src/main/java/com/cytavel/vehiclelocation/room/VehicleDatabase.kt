package com.cytavel.vehiclelocation.room

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.cytavel.vehiclelocation.room.dao.VehiclePositionRecordDao
import com.cytavel.vehiclelocation.room.entity.VehiclePositionRecordEntity

/** 位置服务的本地库：一张定位记录表 */
class VehicleDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, NAME, null, VERSION) {

    companion object {
        private const val NAME = "vehicle_location.db"
        private const val VERSION = 1
        private const val TABLE = "vehicle_position_record"

        @Volatile
        private var instance: VehicleDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): VehicleDatabase =
            instance ?: synchronized(this) {
                instance ?: VehicleDatabase(context.applicationContext).also { instance = it }
            }
    }

    private val dao = RecordDao()

    fun vehiclePositionRecordDao(): VehiclePositionRecordDao = dao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE IF NOT EXISTS $TABLE (id INTEGER PRIMARY KEY AUTOINCREMENT, lat TEXT, lon TEXT, " +
                "altitude TEXT, cityCode TEXT, adCode TEXT, accuracy TEXT, locationType TEXT, gpsAccuracyStatus TEXT, " +
                "positionTimeStamp INTEGER NOT NULL, gpsTimeStamp INTEGER NOT NULL, pointType INTEGER NOT NULL, " +
                "dispatchMode INTEGER NOT NULL, msg TEXT, uploadStatus INTEGER NOT NULL)"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $TABLE")
        onCreate(db)
    }

    private inner class RecordDao : VehiclePositionRecordDao {

        override fun insert(entity: VehiclePositionRecordEntity) {
            val values = ContentValues().apply {
                put("lat", entity.lat)
                put("lon", entity.lon)
                put("altitude", entity.altitude)
                put("cityCode", entity.cityCode)
                put("adCode", entity.adCode)
                put("accuracy", entity.accuracy)
                put("locationType", entity.locationType)
                put("gpsAccuracyStatus", entity.gpsAccuracyStatus)
                put("positionTimeStamp", entity.positionTimeStamp)
                put("gpsTimeStamp", entity.gpsTimeStamp)
                put("pointType", entity.pointType)
                put("dispatchMode", entity.dispatchMode)
                put("msg", entity.msg)
                put("uploadStatus", entity.uploadStatus)
            }
            writableDatabase.insert(TABLE, null, values)
        }

        override fun queryPaging(): List<VehiclePositionRecordEntity> {
            val result = ArrayList<VehiclePositionRecordEntity>()
            readableDatabase.query(
                TABLE, null, "uploadStatus = ?", arrayOf("0"), null, null, "id ASC",
                VehiclePositionRecordDao.PAGE_SIZE.toString()
            ).use { c ->
                while (c.moveToNext()) {
                    result += VehiclePositionRecordEntity().apply {
                        id = c.getLong(c.getColumnIndexOrThrow("id"))
                        lat = c.getString(c.getColumnIndexOrThrow("lat"))
                        lon = c.getString(c.getColumnIndexOrThrow("lon"))
                        altitude = c.getString(c.getColumnIndexOrThrow("altitude"))
                        cityCode = c.getString(c.getColumnIndexOrThrow("cityCode"))
                        adCode = c.getString(c.getColumnIndexOrThrow("adCode"))
                        accuracy = c.getString(c.getColumnIndexOrThrow("accuracy"))
                        locationType = c.getString(c.getColumnIndexOrThrow("locationType"))
                        gpsAccuracyStatus = c.getString(c.getColumnIndexOrThrow("gpsAccuracyStatus"))
                        positionTimeStamp = c.getLong(c.getColumnIndexOrThrow("positionTimeStamp"))
                        gpsTimeStamp = c.getLong(c.getColumnIndexOrThrow("gpsTimeStamp"))
                        pointType = c.getInt(c.getColumnIndexOrThrow("pointType"))
                        dispatchMode = c.getInt(c.getColumnIndexOrThrow("dispatchMode"))
                        msg = c.getString(c.getColumnIndexOrThrow("msg"))
                        uploadStatus = c.getInt(c.getColumnIndexOrThrow("uploadStatus"))
                    }
                }
            }
            return result
        }

        override fun updateStatus(list: List<VehiclePositionRecordEntity>) {
            val db = writableDatabase
            db.beginTransaction()
            try {
                list.forEach {
                    db.update(TABLE, ContentValues().apply { put("uploadStatus", it.uploadStatus) }, "id = ?", arrayOf(it.id.toString()))
                }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        override fun deleteById(ids: List<Long>) {
            val db = writableDatabase
            db.beginTransaction()
            try {
                ids.forEach { db.delete(TABLE, "id = ?", arrayOf(it.toString())) }
                db.setTransactionSuccessful()
            } finally {
                db.endTransaction()
            }
        }

        override fun clear() {
            writableDatabase.delete(TABLE, null, null)
        }
    }
}
