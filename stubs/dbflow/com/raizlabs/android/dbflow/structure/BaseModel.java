// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.structure;

import com.raizlabs.android.dbflow.config.FlowManager;

/** A row object: save() inserts or replaces it, delete() removes it by primary key. */
public class BaseModel {
    public boolean save() {
        return FlowManager.save(this);
    }

    public boolean insert() {
        return FlowManager.save(this);
    }

    public boolean update() {
        return FlowManager.save(this);
    }

    public boolean delete() {
        return FlowManager.delete(this);
    }
}
