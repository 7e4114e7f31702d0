/*
 * Maps plain Java model objects to rows of one Android SQLite database by reflection. A model's
 * stored fields become columns; its integer "id" field, or the hidden baseObjId when it has none,
 * holds the row id. All work runs under the static LOCK. db() creates each table on first use in a
 * session and adds any missing columns, so initialize must run before anything else. save, update
 * and delete build SQL values from the fields. findWhere rebuilds objects from cursor rows through
 * read.
 */
package com.dorlavex.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the SDK's stored models, kept in one Android SQLite database.
 *
 * A model class gets a table named after it (simple name, lower case) with one column per field of
 * a plain type (String, int, long, short, boolean, float, double and their boxes); fields of other
 * types, static and transient fields are not stored. A field named "id" (int or long) is the row id;
 * a class without one keeps the row id internally. Tables and new columns are created on first use.
 * Values always travel as SQL parameters.
 */
public class LitePalSupport {

    /**
     * One file name and schema version for every model; the schema is kept by db(), not by
     * SQLiteOpenHelper versioning.
     */
    private static final String DB_NAME = "yaokan_sdk.db";
    /**
     * Serialises every public operation; db(), exists and the mapping helpers rely on being called
     * while it is held.
     */
    private static final Object LOCK = new Object();
    private static SQLiteOpenHelper helper;
    /**
     * Table names already created and widened on the current helper; initialize clears it so a new
     * database is checked again.
     */
    private static final Set<String> READY = new HashSet<>();
    /**
     * Per-class column map cache, filled by columns() and kept across initialize calls.
     */
    private static final Map<Class<?>, Map<String, Field>> COLUMNS = new LinkedHashMap<>();

    /** Row id of this object, 0 while unsaved (for classes without their own "id" field). */
    private transient long baseObjId;

    /** Opens (or reopens, for another context) the database; must run before any other call. */
    public static void initialize(Context context) {
        // Closing the old helper and clearing READY lets a second call switch databases without
        // reusing stale tables.
        synchronized (LOCK) {
            if (helper != null) {
                helper.close();
            }
            READY.clear();
            // onCreate and onUpgrade stay empty because tables are created lazily, per class, in
            // db().
            helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** Inserts this object, or updates its row if it was saved before. True on success. */
    public boolean save() {
        synchronized (LOCK) {
            try {
                long id = getBaseObjId();
                // A positive id only counts as saved if the row still exists; otherwise the object
                // is inserted again under the same id.
                if (id > 0 && exists(getClass(), id)) {
                    return update(id) > 0;
                }
                SQLiteDatabase db = db(getClass());
                ContentValues values = values();
                // values() never includes "id", so an explicit id has to be added here to keep it.
                // For example, id 5 with no row 5 inserts row 5.
                if (id > 0) {
                    values.put("id", id);
                }
                long row = db.insert(table(getClass()), null, values);
                // SQLiteDatabase.insert answers -1 on failure instead of throwing.
                if (row == -1) {
                    return false;
                }
                setRowId(row);
                return true;
            } catch (RuntimeException e) {
                // Reflection or SQL errors become a plain false, so callers only see success or
                // failure.
                return false;
            }
        }
    }

    /** Writes this object's stored fields into row id; answers the number of rows changed. */
    public int update(long id) {
        synchronized (LOCK) {
            // Ids of zero or below never match a row, so no query is made.
            if (id <= 0) {
                return 0;
            }
            int n = db(getClass()).update(table(getClass()), values(), "id = ?", new String[]{String.valueOf(id)});
            if (n > 0) {
                // After a successful update the object carries id, so a later save or delete
                // targets the same row.
                setRowId(id);
            }
            return n;
        }
    }

    /** Deletes this object's row; answers the number of rows deleted. */
    public int delete() {
        synchronized (LOCK) {
            long id = getBaseObjId();
            if (id <= 0) {
                return 0;
            }
            int n = db(getClass()).delete(table(getClass()), "id = ?", new String[]{String.valueOf(id)});
            // The object is marked unsaved even when no row was deleted.
            setRowId(0);
            return n;
        }
    }

    public boolean isSaved() {
        return getBaseObjId() > 0;
    }

    /** The rows of a model matching where (SQL with "?" for each arg; null for all rows), oldest first. */
    public static <T extends LitePalSupport> List<T> findWhere(Class<T> type, String where, String... args) {
        synchronized (LOCK) {
            List<T> out = new ArrayList<>();
            // Arguments are only bound when there is a where clause; rows come back in insertion
            // (id) order.
            Cursor c = db(type).query(table(type), null, where, where == null ? null : args, null, null, "id ASC");
            try {
                while (c.moveToNext()) {
                    out.add(read(type, c));
                }
            } finally {
                c.close();
            }
            return out;
        }
    }

    /** The newest row matching where, or null. */
    public static <T extends LitePalSupport> T findLast(Class<T> type, String where, String... args) {
        // Loads every match and keeps the one with the highest id. For example, matches with ids
        // 3, 7 and 9 give 9.
        List<T> all = findWhere(type, where, args);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public static <T extends LitePalSupport> T find(Class<T> type, long id) {
        // Reuses findLast, so a missing id answers null.
        return findLast(type, "id = ?", String.valueOf(id));
    }

    /** Deletes the rows of a model matching where (null for all); answers how many. */
    public static int deleteAll(Class<? extends LitePalSupport> type, String where, String... args) {
        synchronized (LOCK) {
            // A null where deletes every row of the table.
            return db(type).delete(table(type), where, where == null ? null : args);
        }
    }

    // ------------------------------------------------------------------ mapping

    private static boolean exists(Class<?> type, long id) {
        // Only the id column is read, to test whether the row exists.
        Cursor c = db(type).query(table(type), new String[]{"id"}, "id = ?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static SQLiteDatabase db(Class<?> type) {
        if (helper == null) {
            // Any use before initialize fails here.
            throw new IllegalStateException("LitePalSupport.initialize(context) has not run");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = table(type);
        if (!READY.contains(table)) {
            Map<String, Field> cols = columns(type);
            // The id column is always the AUTOINCREMENT primary key, whatever the model's own id
            // field type.
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                    .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Map.Entry<String, Field> e : cols.entrySet()) {
                sql.append(", ").append(e.getKey()).append(' ').append(sqlType(e.getValue().getType()));
            }
            db.execSQL(sql.append(')').toString());
            Set<String> have = new HashSet<>();
            // Lists the existing columns so that fields added to a model later get their columns
            // through ALTER TABLE. Columns are never dropped.
            Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            try {
                while (c.moveToNext()) {
                    have.add(c.getString(c.getColumnIndexOrThrow("name")));
                }
            } finally {
                c.close();
            }
            for (Map.Entry<String, Field> e : cols.entrySet()) {
                if (!have.contains(e.getKey())) {
                    db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + e.getKey() + " " + sqlType(e.getValue().getType()));
                }
            }
            // Marked only after all columns exist, so a failure above is retried on the next call.
            READY.add(table);
        }
        return db;
    }

    private static String table(Class<?> type) {
        // Two model classes with the same simple name map to the same table.
        return type.getSimpleName().toLowerCase();
    }

    /** Stored fields by column name, without "id". */
    private static Map<String, Field> columns(Class<?> type) {
        synchronized (COLUMNS) {
            Map<String, Field> cols = COLUMNS.get(type);
            if (cols == null) {
                cols = new LinkedHashMap<>();
                // Walks from the model class up to, but not including, LitePalSupport, so subclass
                // fields come first.
                for (Class<?> k = type; k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
                    for (Field f : k.getDeclaredFields()) {
                        int m = f.getModifiers();
                        // A null sqlType marks a field type that is not stored.
                        if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                            continue;
                        }
                        String name = f.getName().toLowerCase();
                        // The first field with a given lower-case name wins, and "id" is left out
                        // because db() creates it separately.
                        if (!"id".equals(name) && !cols.containsKey(name)) {
                            f.setAccessible(true);
                            cols.put(name, f);
                        }
                    }
                }
                COLUMNS.put(type, cols);
            }
            return cols;
        }
    }

    private static Field idField(Class<?> type) {
        // Only an int, long, Integer or Long field named "id" counts; an "id" field of another
        // type is passed over and the search continues in superclasses.
        for (Class<?> k = type; k != null && k != LitePalSupport.class; k = k.getSuperclass()) {
            try {
                Field f = k.getDeclaredField("id");
                Class<?> t = f.getType();
                if (t == int.class || t == long.class || t == Integer.class || t == Long.class) {
                    f.setAccessible(true);
                    return f;
                }
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    private static String sqlType(Class<?> t) {
        if (t == String.class) {
            return "TEXT";
        }
        // Short and boolean fields are stored as integers too; values() writes booleans as 1 or 0.
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return null;
    }

    public long getBaseObjId() {
        Field f = idField(getClass());
        if (f == null) {
            // Classes without an id field keep their row id only in memory, in baseObjId.
            return baseObjId;
        }
        try {
            Object v = f.get(this);
            // A null boxed id reads as 0, meaning unsaved.
            return v == null ? 0 : ((Number) v).longValue();
        } catch (IllegalAccessException e) {
            return baseObjId;
        }
    }

    private void setRowId(long id) {
        // baseObjId is always updated, even when the class has its own id field.
        baseObjId = id;
        Field f = idField(getClass());
        if (f != null) {
            try {
                Class<?> t = f.getType();
                if (t == int.class || t == Integer.class) {
                    // An int id field takes the row id cast to int.
                    f.set(this, (int) id);
                } else {
                    f.set(this, id);
                }
            } catch (IllegalAccessException ignored) {
            }
        }
    }

    private ContentValues values() {
        ContentValues v = new ContentValues();
        for (Map.Entry<String, Field> e : columns(getClass()).entrySet()) {
            Object o;
            try {
                o = e.getValue().get(this);
            } catch (IllegalAccessException ex) {
                continue;
            }
            String k = e.getKey();
            // Null field values become SQL NULL; read() leaves primitive fields at their defaults
            // for them.
            if (o == null) {
                v.putNull(k);
            } else if (o instanceof String) {
                v.put(k, (String) o);
            } else if (o instanceof Boolean) {
                v.put(k, ((Boolean) o) ? 1 : 0);
            } else if (o instanceof Float || o instanceof Double) {
                // Float and Double both go in as double; int, long and short go in as long.
                v.put(k, ((Number) o).doubleValue());
            } else {
                v.put(k, ((Number) o).longValue());
            }
        }
        return v;
    }

    private static <T extends LitePalSupport> T read(Class<T> type, Cursor c) {
        T obj;
        try {
            // Each model needs a no-argument constructor, private ones included; without one the
            // query fails with IllegalStateException.
            java.lang.reflect.Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            obj = ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("no no-argument constructor in " + type.getName(), e);
        }
        for (Map.Entry<String, Field> e : columns(type).entrySet()) {
            int i = c.getColumnIndex(e.getKey());
            // Columns not in the result are skipped, leaving the field as the constructor set it.
            if (i < 0) {
                continue;
            }
            Field f = e.getValue();
            Class<?> t = f.getType();
            try {
                if (c.isNull(i)) {
                    if (!t.isPrimitive()) {
                        f.set(obj, null);
                    }
                } else if (t == String.class) {
                    f.set(obj, c.getString(i));
                } else if (t == int.class || t == Integer.class) {
                    f.set(obj, c.getInt(i));
                } else if (t == long.class || t == Long.class) {
                    f.set(obj, c.getLong(i));
                } else if (t == short.class || t == Short.class) {
                    f.set(obj, c.getShort(i));
                } else if (t == boolean.class || t == Boolean.class) {
                    // Booleans come back as true for any non-zero integer.
                    f.set(obj, c.getInt(i) != 0);
                } else if (t == float.class || t == Float.class) {
                    f.set(obj, c.getFloat(i));
                } else {
                    f.set(obj, c.getDouble(i));
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        ((LitePalSupport) obj).setRowId(c.getLong(c.getColumnIndexOrThrow("id")));
        // The row id has already been set from the "id" column, so a returned object counts as
        // saved.
        return obj;
    }
}
