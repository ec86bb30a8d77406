/*
 * ActiveAndroid entity for the Styles table: an integer styles_id and a name per row.
 */
package com.lannoTo.db.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Styles")
public class Style extends Model {

    @Column(name = "styles_id")
    public int styles_id;

    @Column(name = "name")
    public String name;

}
