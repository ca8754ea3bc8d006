// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.sql.language;

public class Select {
    public <T> Where<T> from(Class<T> table) {
        return new Where<>(table, false);
    }
}
