package com.cytavel.hitch.business.report.model.command

import com.cytavel.dbbundle.table.hitch.HitchLocationReportTable
import com.cytavel.dbbundle.table.hitch.HitchLocationReportTable_Table
import com.raizlabs.android.dbflow.sql.language.Delete
import com.raizlabs.android.dbflow.sql.language.Select

/**
 * The hitch rows of the location-report table (bizType 0; the freight rows, bizType 5, share the table): a fix
 * is stored per journey, read back oldest first in batches, and removed once the batch was sent.
 */
class LocationReportDBAccessorImpl {

    fun saveLocationData(data: HitchLocationReportTable) {
        data.save()
    }

    /** At most [BATCH] rows, oldest first; empty when the table cannot be read. */
    fun getLocationDataList(): List<HitchLocationReportTable> = try {
        Select().from(HitchLocationReportTable::class.java)
            .where(HitchLocationReportTable_Table.bizType.eq(HITCH_BIZ_TYPE))
            .orderBy(HitchLocationReportTable_Table.id, true)
            .limit(BATCH)
            .queryList()
    } catch (e: Exception) {
        emptyList()
    }

    /** Removes the sent batch: the hitch rows up to and including [lastId]. */
    fun delLocationData(lastId: Long) {
        try {
            Delete().from(HitchLocationReportTable::class.java)
                .where(HitchLocationReportTable_Table.bizType.eq(HITCH_BIZ_TYPE))
                .and(HitchLocationReportTable_Table.id.lessThanOrEq(lastId))
                .execute()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private companion object {
        const val HITCH_BIZ_TYPE = 0
        const val BATCH = 10
    }
}
