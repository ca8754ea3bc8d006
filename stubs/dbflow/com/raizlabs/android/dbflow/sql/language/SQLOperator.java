// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.sql.language;

/** One condition of a where clause: SQL text with ? placeholders and their values. */
public class SQLOperator {
    final String sql;
    final Object[] args;

    public SQLOperator(String sql, Object... args) {
        this.sql = sql;
        this.args = args;
    }
}
