// Replacement for DBFlow 4.x (com.raizlabs.android.dbflow, not served by the registry), written from the callers: a
// small ORM over SQLite that maps @Table classes by reflection (no annotation processor).
package com.raizlabs.android.dbflow.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.Database;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class FlowManager {
    private static Context context;
    private static final Set<Class<? extends DatabaseHolder>> holders = new HashSet<>();
    private static final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();
    private static final Set<Class<?>> created = new HashSet<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        context = config.context;
        holders.addAll(config.holders);
    }

    public static synchronized void destroy() {
        for (SQLiteOpenHelper h : helpers.values()) h.close();
        helpers.clear();
        created.clear();
        holders.clear();
        context = null;
    }

    /** The table name of a @Table model class; InvalidDBConfiguration when there is no database for it. */
    public static String getTableName(Class<?> table) {
        Table t = table.getAnnotation(Table.class);
        if (t == null) throw new InvalidDBConfiguration(table.getName() + " is not a @Table model");
        if (context == null) throw new InvalidDBConfiguration("FlowManager.init has not run");
        return t.name().isEmpty() ? table.getSimpleName() : t.name();
    }

    /** The stored fields of a model class, its own and its superclasses', in declaration order. */
    public static List<Field> columns(Class<?> table) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = table; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) continue;
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    public static String columnName(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null && !c.name().isEmpty() ? c.name() : f.getName();
    }

    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class) return "INTEGER";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "REAL";
        if (type == String.class) return "TEXT";
        if (type == byte[].class) return "BLOB";
        return null;
    }

    /** The database of a model class, with its table created on first use. */
    public static synchronized SQLiteDatabase getWritableDatabase(Class<?> table) {
        String tableName = getTableName(table);
        Table t = table.getAnnotation(Table.class);
        Database d = t.database().getAnnotation(Database.class);
        String dbName = (d != null && !d.name().isEmpty() ? d.name() : t.database().getSimpleName()) + ".db";
        SQLiteOpenHelper helper = helpers.get(dbName);
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, dbName, null, d == null ? 1 : d.version()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            helpers.put(dbName, helper);
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        if (created.add(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS `").append(tableName).append("` (");
            boolean first = true;
            for (Field f : columns(table)) {
                if (!first) sql.append(", ");
                first = false;
                sql.append('`').append(columnName(f)).append("` ").append(sqlType(f.getType()));
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null) sql.append(pk.autoincrement() ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            db.execSQL(sql.append(')').toString());
        }
        return db;
    }

    public static boolean save(Object model) {
        Class<?> table = model.getClass();
        SQLiteDatabase db = getWritableDatabase(table);
        ContentValues values = new ContentValues();
        Field autoKey = null;
        try {
            for (Field f : columns(table)) {
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                Object v = f.get(model);
                if (pk != null && pk.autoincrement() && (v == null || ((Number) v).longValue() == 0)) {
                    autoKey = f;
                    continue;
                }
                put(values, columnName(f), v);
            }
            long id = db.insertWithOnConflict("`" + getTableName(table) + "`", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (id == -1) return false;
            if (autoKey != null) setNumber(model, autoKey, id);
            return true;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean delete(Object model) {
        Class<?> table = model.getClass();
        try {
            for (Field f : columns(table)) {
                if (f.getAnnotation(PrimaryKey.class) != null) {
                    Object v = f.get(model);
                    return getWritableDatabase(table).delete("`" + getTableName(table) + "`",
                            "`" + columnName(f) + "` = ?", new String[]{String.valueOf(toSql(v))}) > 0;
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return false;
    }

    public static Object toSql(Object v) {
        if (v instanceof Boolean) return ((Boolean) v) ? 1 : 0;
        return v;
    }

    private static void put(ContentValues values, String key, Object v) {
        v = toSql(v);
        if (v == null) values.putNull(key);
        else if (v instanceof Integer) values.put(key, (Integer) v);
        else if (v instanceof Long) values.put(key, (Long) v);
        else if (v instanceof Short) values.put(key, (Short) v);
        else if (v instanceof Byte) values.put(key, (Byte) v);
        else if (v instanceof Float) values.put(key, (Float) v);
        else if (v instanceof Double) values.put(key, (Double) v);
        else if (v instanceof byte[]) values.put(key, (byte[]) v);
        else values.put(key, v.toString());
    }

    private static void setNumber(Object model, Field f, long id) throws IllegalAccessException {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) f.set(model, (int) id);
        else f.set(model, id);
    }

    /** Reads the cursor's current row into a new model object. */
    public static <T> T load(Class<T> table, Cursor c) {
        try {
            java.lang.reflect.Constructor<T> ctor = table.getDeclaredConstructor();
            ctor.setAccessible(true);
            T model = ctor.newInstance();
            for (Field f : columns(table)) {
                int i = c.getColumnIndex(columnName(f));
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) f.set(model, c.getInt(i));
                else if (t == long.class || t == Long.class) f.set(model, c.getLong(i));
                else if (t == short.class || t == Short.class) f.set(model, c.getShort(i));
                else if (t == byte.class || t == Byte.class) f.set(model, (byte) c.getInt(i));
                else if (t == boolean.class || t == Boolean.class) f.set(model, c.getInt(i) != 0);
                else if (t == float.class || t == Float.class) f.set(model, c.getFloat(i));
                else if (t == double.class || t == Double.class) f.set(model, c.getDouble(i));
                else if (t == byte[].class) f.set(model, c.getBlob(i));
                else f.set(model, c.getString(i));
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot read " + table.getName(), e);
        }
    }
}
