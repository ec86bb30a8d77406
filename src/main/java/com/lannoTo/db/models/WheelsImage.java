/*
 * ActiveAndroid entity holding image bytes per wheel_id and type in the table WheelsI, whose name
 * differs from the class name, so raw queries must use WheelsI.
 */
package com.lannoTo.db.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "WheelsI")
public class WheelsImage extends Model {

    @Column(name = "type")
    public int type;

    @Column(name = "wheel_id")
    public int wheel_id;

    @Column(name = "image_data")
    public byte[] image_data;
}
