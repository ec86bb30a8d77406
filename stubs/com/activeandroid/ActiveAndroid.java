/*
 * Stand-in for ActiveAndroid (the library is not served by any registry reached here): a small
 * working replacement on android.database.sqlite. initialize() opens the app's database; each
 * Model class gets its table, named by @Table, with an Id key and one column per @Column field,
 * made the first time the class is used.
 */
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

public final class ActiveAndroid {

    private static SQLiteDatabase database;
    private static final Set<Class<?>> tablesMade = new HashSet<>();

    private ActiveAndroid() {
    }

    public static synchronized void initialize(Context context) {
        if (database != null) {
            database.close();
        }
        database = context.openOrCreateDatabase("Application.db", Context.MODE_PRIVATE, null);
        tablesMade.clear();
    }

    /**
     * Takes the model type, unlike ActiveAndroid's getDatabase(), so the table can be made on
     * first use.
     */
    public static synchronized SQLiteDatabase getDatabase(Class<? extends Model> type) {
        if (tablesMade.add(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(getTableName(type)).append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : Model.columns(type)) {
                Class<?> kind = field.getType();
                sql.append(", ").append(field.getAnnotation(Column.class).name()).append(
                        kind == int.class || kind == boolean.class ? " INTEGER" : kind == byte[].class ? " BLOB" : " TEXT");
            }
            database.execSQL(sql.append(')').toString());
        }
        return database;
    }

    public static String getTableName(Class<? extends Model> type) {
        return type.getAnnotation(Table.class).name();
    }
}
