package com.cytavel.dbbundle.table.hitch;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * 订单中位置上报队列所在的数据库
 */
@Database(name = "hitch_location_report", version = 1)
public final class HitchLocationDatabase {
    private HitchLocationDatabase() {
    }
}
