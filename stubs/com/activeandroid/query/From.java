/*
 * Stand-in for ActiveAndroid's From (the library is not served by any registry reached here):
 * the table and the where clause of a Select or a Delete, run by execute() or count().
 */
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

public final class From {

    private final Class<? extends Model> type;
    private final boolean delete;
    private String where;
    private String[] arguments;

    From(Class<? extends Model> type, boolean delete) {
        this.type = type;
        this.delete = delete;
    }

    public From where(String clause, Object... args) {
        where = clause;
        arguments = new String[args.length];
        for (int i = 0; i < args.length; i++) {
            arguments[i] = String.valueOf(args[i]);
        }
        return this;
    }

    /** The rows in the order they were stored; a Delete returns null. */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        SQLiteDatabase database = ActiveAndroid.getDatabase(type);
        String table = ActiveAndroid.getTableName(type);
        if (delete) {
            database.delete(table, where, arguments);
            return null;
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = database.query(table, null, where, arguments, null, null, "Id")) {
            while (cursor.moveToNext()) {
                rows.add((T) Model.load(type, cursor));
            }
        }
        return rows;
    }

    /** The number of rows, counted by the database. */
    public int count() {
        return (int) DatabaseUtils.queryNumEntries(ActiveAndroid.getDatabase(type), ActiveAndroid.getTableName(type), where, arguments);
    }

    public <T extends Model> T executeSingle() {
        List<T> rows = execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
