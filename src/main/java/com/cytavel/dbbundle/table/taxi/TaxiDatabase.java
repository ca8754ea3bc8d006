package com.cytavel.dbbundle.table.taxi;

import com.raizlabs.android.dbflow.annotation.Database;

/**
 * The database of the taxi and carpool addresses the user used.
 */
@Database(name = TaxiDatabase.NAME, version = TaxiDatabase.VERSION)
public final class TaxiDatabase {
    public static final String NAME = "taxi_address";
    public static final int VERSION = 1;

    private TaxiDatabase() {
    }
}
