// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.sql.language;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.property.Property;

import java.util.ArrayList;
import java.util.List;

/** A select or delete on one table, narrowed by conditions joined with AND; values are bound, never inlined. */
public class Where<T> {
    private final Class<T> table;
    private final boolean delete;
    private final List<SQLOperator> conditions = new ArrayList<>();
    private final List<String> orderBy = new ArrayList<>();
    private int limit = -1;

    Where(Class<T> table, boolean delete) {
        this.table = table;
        this.delete = delete;
    }

    public Where<T> where(SQLOperator... operators) {
        for (SQLOperator op : operators) conditions.add(op);
        return this;
    }

    public Where<T> and(SQLOperator operator) {
        conditions.add(operator);
        return this;
    }

    public Where<T> orderBy(Property<?> property, boolean ascending) {
        orderBy.add("`" + property.getColumnName() + "`" + (ascending ? " ASC" : " DESC"));
        return this;
    }

    public Where<T> limit(int count) {
        this.limit = count;
        return this;
    }

    private String selection() {
        if (conditions.isEmpty()) return null;
        StringBuilder sb = new StringBuilder();
        for (SQLOperator op : conditions) {
            if (sb.length() > 0) sb.append(" AND ");
            sb.append('(').append(op.sql).append(')');
        }
        return sb.toString();
    }

    private String[] selectionArgs() {
        List<String> args = new ArrayList<>();
        for (SQLOperator op : conditions) {
            for (Object a : op.args) args.add(String.valueOf(FlowManager.toSql(a)));
        }
        return args.toArray(new String[0]);
    }

    public List<T> queryList() {
        SQLiteDatabase db = FlowManager.getWritableDatabase(table);
        String order = orderBy.isEmpty() ? null : String.join(", ", orderBy);
        List<T> result = new ArrayList<>();
        try (Cursor c = db.query("`" + FlowManager.getTableName(table) + "`", null, selection(), selectionArgs(), null, null,
                order, limit >= 0 ? String.valueOf(limit) : null)) {
            while (c.moveToNext()) result.add(FlowManager.load(table, c));
        }
        return result;
    }

    public T querySingle() {
        limit = 1;
        List<T> list = queryList();
        return list.isEmpty() ? null : list.get(0);
    }

    public long count() {
        return queryList().size();
    }

    /** Runs a delete; for a select it does nothing. */
    public void execute() {
        if (delete) {
            FlowManager.getWritableDatabase(table).delete("`" + FlowManager.getTableName(table) + "`", selection(), selectionArgs());
        }
    }
}
