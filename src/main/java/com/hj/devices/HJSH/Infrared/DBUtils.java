/*
 * Every call runs synchronously on the caller's thread and opens the database through one cached
 * SQLiteOpenHelper, so a caller that must keep the main thread free has to call it from another
 * thread. Saving works row by row: a lookup by id, then an update or an insert. Loading builds a
 * fresh DevInfraredInfo from each stored row. The column ord holds the order field.
 */
package com.hj.devices.HJSH.Infrared;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hj.devices.base.CoralApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's local store of infrared rows (DevInfraredInfo), in SQLite. action() runs one operation
 * and hands its result to the listener on the caller's thread:
 * 10011 saves the given rows (by id; fields left null keep their stored value),
 * 10015 loads all rows.
 */
public class DBUtils {
    public static final int ACTION_SAVE = 10011;
    public static final int ACTION_LOAD_ALL = 10015;

    private static final String TABLE = "dev_infrared_info";
    private static Helper helper;
    private static Context helperContext;

    public interface ActionListener {
        void action(List<DevInfraredInfo> list);
    }

    /**
     * For a save the callback gets the same objects that were passed in, in the same order; for a
     * load it gets the stored rows. An unknown code throws before the callback, so cb then never
     * runs.
     */
    public static void action(List<DevInfraredInfo> list, int actionCode, ActionListener cb) {
        SQLiteDatabase db = db();
        List<DevInfraredInfo> result = new ArrayList<>();
        switch (actionCode) {
            case ACTION_SAVE:
                if (list != null) {
                    for (DevInfraredInfo info : list) {
                        save(db, info);
                        result.add(info);
                    }
                }
                break;
            case ACTION_LOAD_ALL:
                // Sorted by SQLite's rowid, so repeated loads return the rows in a stable order.
                Cursor c = db.query(TABLE, null, null, null, null, null, "rowid");
                try {
                    while (c.moveToNext()) {
                        DevInfraredInfo info = new DevInfraredInfo();
                        info.id = c.getString(c.getColumnIndexOrThrow("id"));
                        info.order = c.getString(c.getColumnIndexOrThrow("ord"));
                        info.data = c.getString(c.getColumnIndexOrThrow("data"));
                        info.control = c.getString(c.getColumnIndexOrThrow("control"));
                        info.type = c.getString(c.getColumnIndexOrThrow("type"));
                        info.tvCode = c.getString(c.getColumnIndexOrThrow("tv_code"));
                        result.add(info);
                    }
                } finally {
                    // Closed in finally, so the cursor is still released when
                    // getColumnIndexOrThrow throws on a missing column.
                    c.close();
                }
                break;
            default:
                throw new IllegalArgumentException("unknown action " + actionCode);
        }
        if (cb != null) {
            cb.action(result);
        }
    }

    /**
     * Upsert by id. Example: id "r1" with only order "5" set updates just ord if "r1" exists,
     * keeping its data, control, type and tv_code. If "r1" does not exist, it inserts r1 with ord
     * 5 and NULL in the other columns.
     */
    private static void save(SQLiteDatabase db, DevInfraredInfo info) {
        ContentValues v = new ContentValues();
        putIfSet(v, "ord", info.order);
        putIfSet(v, "data", info.data);
        putIfSet(v, "control", info.control);
        putIfSet(v, "type", info.type);
        putIfSet(v, "tv_code", info.tvCode);
        if (info.id != null) {
            Cursor c = db.query(TABLE, new String[]{"id"}, "id = ?", new String[]{info.id}, null, null, null);
            boolean exists;
            try {
                exists = c.moveToFirst();
            } finally {
                c.close();
            }
            if (exists) {
                // A stored row whose given fields are all null changes nothing, because Android's
                // update throws on empty values.
                if (v.size() > 0) {
                    db.update(TABLE, v, "id = ?", new String[]{info.id});
                }
                return;
            }
        }
        // Reached when no row has this id, or when id is null; put stores the id either way, null
        // included.
        v.put("id", info.id);
        db.insertOrThrow(TABLE, null, v);
    }

    private static void putIfSet(ContentValues v, String column, String value) {
        if (value != null) {
            v.put(column, value);
        }
    }

    private static synchronized SQLiteDatabase db() {
        Context context = CoralApplication.getContext();
        // A new helper is made whenever the application context object changes; otherwise the same
        // helper and its open database are reused. synchronized stops two threads from building
        // two helpers.
        if (helper == null || helperContext != context) {
            helper = new Helper(context);
            helperContext = context;
        }
        return helper.getWritableDatabase();
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "infrared.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (id TEXT PRIMARY KEY, ord TEXT, data TEXT,"
                    + " control TEXT, type TEXT, tv_code TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
