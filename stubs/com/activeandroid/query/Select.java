/*
 * Stand-in for ActiveAndroid's Select (the library is not served by any registry reached here):
 * new Select().from(Type.class).where(...).execute() reads rows as models.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
