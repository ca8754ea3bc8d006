package com.cytavel.vehicle.vb

import com.cytavel.mapbundle.MapsTestSupport
import com.cytavel.vehicle.db.VehicleLocalDatabase
import com.cytavel.vehicle.db.model.SyncRecordEntity
import com.cytavel.vehicle.vb.model.entity.VoiceFileEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * After the home page loads, the voice-broadcast module tidies the local store through its DAOs: records of
 * voice files no longer on disk and synced records older than a week go.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceBroadcastModuleTest {

    @Test
    fun missingVoiceFilesAndOldSyncedRecordsAreRemoved() {
        val app = RuntimeEnvironment.getApplication()
        val db = VehicleLocalDatabase.getInstance(app)
        val kept = File(app.filesDir, "v1.mp3").apply { writeText("x") }
        db.voiceFileDao().insert(
            VoiceFileEntity().apply { path = kept.path },
            VoiceFileEntity().apply { path = File(app.filesDir, "gone.mp3").path }
        )
        val now = System.currentTimeMillis()
        val old = SyncRecordEntity().apply { time = now - 8 * 24 * 3600 * 1000L; synced = true }
        val oldUnsynced = SyncRecordEntity().apply { time = now - 8 * 24 * 3600 * 1000L; synced = false }
        val recent = SyncRecordEntity().apply { time = now; synced = true }
        db.syncRecordDao().insert(old, oldUnsynced, recent)

        VoiceBroadcastModule().afterHomePageLoad(app)

        assertTrue(MapsTestSupport.idleUntil { db.voiceFileDao().findByPath(File(app.filesDir, "gone.mp3").path) == null })
        assertNotNull(db.voiceFileDao().findByPath(kept.path))
        assertTrue(MapsTestSupport.idleUntil { db.syncRecordDao().findById(old.id) == null })
        assertNotNull(db.syncRecordDao().findById(oldUnsynced.id))
        assertEquals(now, db.syncRecordDao().findById(recent.id)!!.time)
    }
}
