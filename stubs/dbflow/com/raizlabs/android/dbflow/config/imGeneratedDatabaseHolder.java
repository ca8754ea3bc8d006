// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.config;

/** The database holder of the IM module. */
public final class imGeneratedDatabaseHolder extends DatabaseHolder {
}
