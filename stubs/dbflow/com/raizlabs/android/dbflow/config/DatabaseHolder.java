// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.config;

/** Names the databases one module brings; the tables are found from their @Table annotations. */
public class DatabaseHolder {
}
