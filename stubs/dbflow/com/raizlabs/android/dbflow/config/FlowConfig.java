// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.config;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FlowConfig {
    final Context context;
    final Set<Class<? extends DatabaseHolder>> holders;
    final boolean openDatabasesOnInit;

    private FlowConfig(Builder b) {
        this.context = b.context.getApplicationContext() != null ? b.context.getApplicationContext() : b.context;
        this.holders = b.holders;
        this.openDatabasesOnInit = b.openDatabasesOnInit;
    }

    public static final class Builder {
        private final Context context;
        private final Set<Class<? extends DatabaseHolder>> holders = new LinkedHashSet<>();
        private boolean openDatabasesOnInit;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addDatabaseHolder(Class<? extends DatabaseHolder> holder) {
            holders.add(holder);
            return this;
        }

        public Builder openDatabasesOnInit(boolean open) {
            this.openDatabasesOnInit = open;
            return this;
        }

        public FlowConfig build() {
            return new FlowConfig(this);
        }
    }
}
