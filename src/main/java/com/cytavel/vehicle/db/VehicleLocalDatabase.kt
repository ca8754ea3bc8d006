package com.cytavel.vehicle.db

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.cytavel.vehicle.db.model.SyncRecordEntity
import com.cytavel.vehicle.vb.db.VoiceFileDao
import com.cytavel.vehicle.vb.model.entity.VoiceFileEntity

/** 出行业务的本地库：同步记录表与播报语音文件表 */
class VehicleLocalDatabase private constructor(context: Context) :
    SQLiteOpenHelper(context, NAME, null, VERSION) {

    companion object {
        private const val NAME = "vehicle_local.db"
        private const val VERSION = 1
        private const val SYNC = "sync_record"
        private const val VOICE = "voice_file"

        @Volatile
        private var instance: VehicleLocalDatabase? = null

        @JvmStatic
        fun getInstance(context: Context): VehicleLocalDatabase =
            instance ?: synchronized(this) {
                instance ?: VehicleLocalDatabase(context.applicationContext).also { instance = it }
            }
    }

    private val syncRecordDao = SyncDao()
    private val voiceFileDao = VoiceDao()

    fun syncRecordDao(): SyncRecordDao = syncRecordDao

    fun voiceFileDao(): VoiceFileDao = voiceFileDao

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE IF NOT EXISTS $SYNC (id INTEGER PRIMARY KEY AUTOINCREMENT, type TEXT, content TEXT, time INTEGER NOT NULL, synced INTEGER NOT NULL)")
        db.execSQL("CREATE TABLE IF NOT EXISTS $VOICE (id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL UNIQUE, url TEXT, md5 TEXT, time INTEGER NOT NULL)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL("DROP TABLE IF EXISTS $SYNC")
        db.execSQL("DROP TABLE IF EXISTS $VOICE")
        onCreate(db)
    }

    private fun inTransaction(block: (SQLiteDatabase) -> Unit) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            block(db)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private inner class SyncDao : SyncRecordDao {
        private fun values(e: SyncRecordEntity) = ContentValues().apply {
            put("type", e.type)
            put("content", e.content)
            put("time", e.time)
            put("synced", if (e.synced) 1 else 0)
        }

        private fun read(c: Cursor) = SyncRecordEntity().apply {
            id = c.getLong(c.getColumnIndexOrThrow("id"))
            type = c.getString(c.getColumnIndexOrThrow("type"))
            content = c.getString(c.getColumnIndexOrThrow("content"))
            time = c.getLong(c.getColumnIndexOrThrow("time"))
            synced = c.getInt(c.getColumnIndexOrThrow("synced")) != 0
        }

        override fun findById(id: Long): SyncRecordEntity? =
            readableDatabase.query(SYNC, null, "id = ?", arrayOf(id.toString()), null, null, null).use { c ->
                if (c.moveToFirst()) read(c) else null
            }

        override fun insert(vararg entity: SyncRecordEntity) = insertAll(entity.toList())

        override fun insertAll(entity: List<SyncRecordEntity>) = inTransaction { db ->
            entity.forEach { e ->
                val values = values(e)
                if (e.id > 0) values.put("id", e.id)
                e.id = db.insertWithOnConflict(SYNC, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
        }

        override fun update(entity: SyncRecordEntity) {
            writableDatabase.update(SYNC, values(entity), "id = ?", arrayOf(entity.id.toString()))
        }

        override fun delete(time: Long) {
            writableDatabase.delete(SYNC, "time = ?", arrayOf(time.toString()))
        }

        override fun deleteSyncedBefore(time: Long) {
            writableDatabase.delete(SYNC, "synced = 1 AND time < ?", arrayOf(time.toString()))
        }
    }

    private inner class VoiceDao : VoiceFileDao {
        private fun values(e: VoiceFileEntity) = ContentValues().apply {
            put("path", e.path)
            put("url", e.url)
            put("md5", e.md5)
            put("time", e.time)
        }

        override fun insert(vararg entities: VoiceFileEntity) = insertAll(entities.toList())

        override fun deleteByPath(path: String) {
            writableDatabase.delete(VOICE, "path = ?", arrayOf(path))
        }

        override fun deleteById(id: Long) {
            writableDatabase.delete(VOICE, "id = ?", arrayOf(id.toString()))
        }

        override fun findByPath(path: String): VoiceFileEntity? =
            readableDatabase.query(VOICE, null, "path = ?", arrayOf(path), null, null, null).use { c ->
                if (!c.moveToFirst()) null else VoiceFileEntity().apply {
                    id = c.getLong(c.getColumnIndexOrThrow("id"))
                    this.path = c.getString(c.getColumnIndexOrThrow("path"))
                    url = c.getString(c.getColumnIndexOrThrow("url"))
                    md5 = c.getString(c.getColumnIndexOrThrow("md5"))
                    time = c.getLong(c.getColumnIndexOrThrow("time"))
                }
            }

        override fun insertAll(entities: List<VoiceFileEntity>) = inTransaction { db ->
            entities.forEach { e ->
                e.id = db.insertWithOnConflict(VOICE, null, values(e), SQLiteDatabase.CONFLICT_REPLACE)
            }
        }

        override fun update(entity: VoiceFileEntity) {
            writableDatabase.update(VOICE, values(entity), "id = ?", arrayOf(entity.id.toString()))
        }

        /** 全部语音文件记录 */
        fun all(): List<VoiceFileEntity> =
            readableDatabase.query(VOICE, null, null, null, null, null, "id ASC").use { c ->
                val list = ArrayList<VoiceFileEntity>()
                while (c.moveToNext()) {
                    list += VoiceFileEntity().apply {
                        id = c.getLong(c.getColumnIndexOrThrow("id"))
                        path = c.getString(c.getColumnIndexOrThrow("path"))
                    }
                }
                list
            }
    }

    /** 本地文件已不在的语音记录的 id */
    fun missingVoiceFileIds(): List<Long> = voiceFileDao.all().filter { !java.io.File(it.path).exists() }.map { it.id }
}
