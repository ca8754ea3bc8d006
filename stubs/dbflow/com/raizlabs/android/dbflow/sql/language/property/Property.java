// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.sql.language.property;

import com.raizlabs.android.dbflow.sql.language.SQLOperator;

/** A column of a table, used to build conditions and orderings (what DBFlow's generated *_Table classes hold). */
public class Property<T> {
    private final Class<?> table;
    private final String name;

    public Property(Class<?> table, String columnName) {
        this.table = table;
        this.name = columnName;
    }

    public Class<?> getTable() {
        return table;
    }

    public String getColumnName() {
        return name;
    }

    private SQLOperator op(String operator, Object value) {
        return new SQLOperator("`" + name + "` " + operator + " ?", value);
    }

    public SQLOperator eq(T value) { return value == null ? isNull() : op("=", value); }
    public SQLOperator notEq(T value) { return value == null ? isNotNull() : op("!=", value); }
    public SQLOperator lessThan(T value) { return op("<", value); }
    public SQLOperator lessThanOrEq(T value) { return op("<=", value); }
    public SQLOperator greaterThan(T value) { return op(">", value); }
    public SQLOperator greaterThanOrEq(T value) { return op(">=", value); }
    public SQLOperator like(String pattern) { return op("LIKE", pattern); }
    public SQLOperator isNull() { return new SQLOperator("`" + name + "` IS NULL"); }
    public SQLOperator isNotNull() { return new SQLOperator("`" + name + "` IS NOT NULL"); }
}
