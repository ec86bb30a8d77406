/*
 * Stand-in for ActiveAndroid's Model (the library is not served by any registry reached here):
 * a row of the table that ActiveAndroid makes for the subclass. save() inserts the row, or
 * updates it once it has an Id; the @Column fields (int, boolean, String, byte[]) are its values.
 */
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    public final Long save() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                String name = field.getAnnotation(Column.class).name();
                Object value = field.get(this);
                if (value == null) {
                    values.putNull(name);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else if (value instanceof Boolean) {
                    values.put(name, (Boolean) value);
                } else if (value instanceof Integer) {
                    values.put(name, (Integer) value);
                } else {
                    // Any other type, such as a long, is stored here as its text, whereas
                    // ActiveAndroid stores a long as a number.
                    values.put(name, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        String table = ActiveAndroid.getTableName(getClass());
        if (mId == null) {
            mId = ActiveAndroid.getDatabase(getClass()).insert(table, null, values);
        } else {
            ActiveAndroid.getDatabase(getClass()).update(table, values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    /** Reads the row under the cursor into a new instance of the type. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            ((Model) model).mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
            for (Field field : columns(type)) {
                int index = cursor.getColumnIndexOrThrow(field.getAnnotation(Column.class).name());
                Class<?> kind = field.getType();
                if (cursor.isNull(index)) {
                    continue;
                }
                if (kind == int.class) {
                    field.setInt(model, cursor.getInt(index));
                } else if (kind == boolean.class) {
                    field.setBoolean(model, cursor.getInt(index) != 0);
                } else if (kind == byte[].class) {
                    field.set(model, cursor.getBlob(index));
                } else {
                    field.set(model, cursor.getString(index));
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        // getFields sees only public fields, so this stub skips non-public @Column fields, which
        // ActiveAndroid itself maps.
        for (Field field : type.getFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                fields.add(field);
            }
        }
        return fields;
    }
}
