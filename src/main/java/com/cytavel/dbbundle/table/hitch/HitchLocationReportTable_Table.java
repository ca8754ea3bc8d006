package com.cytavel.dbbundle.table.hitch;

import com.raizlabs.android.dbflow.sql.language.property.Property;

/**
 * HitchLocationReportTable 的列，用于拼查询条件
 */
public final class HitchLocationReportTable_Table {

    public static final Property<Long> id = new Property<>(HitchLocationReportTable.class, "id");
    public static final Property<Integer> bizType = new Property<>(HitchLocationReportTable.class, "bizType");

    private HitchLocationReportTable_Table() {
    }
}
