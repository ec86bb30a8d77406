/*
 * ActiveAndroid entity for the Wheels table, one wheel per row, holding text details, prices as
 * strings, image bytes and an integer brand_id that points at Brand by value only.
 */
package com.lannoTo.db.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Wheels")
public class Wheel extends Model {

    @Column(name = "wheel_id")
    public int wheel_id;

    @Column(name = "brand_id")
    public int brand_id;

    @Column(name = "tag")
    public String tag;

    @Column(name = "name")
    public String name;

    /**
     * Prices are text, so numeric sorting or arithmetic needs parsing first.
     */
    @Column(name = "price")
    public String price;

    @Column(name = "upc")
    public String upc;

    @Column(name = "styles")
    public String styles;

    @Column(name = "promo")
    public String promo;

    @Column(name = "notes")
    public String notes;

    @Column(name = "image_url")
    public String image_url;

    /**
     * Bytes live in this row's blob column, so large images make every loaded Wheel heavier.
     */
    @Column(name = "image_data")
    public byte[] image_data;

    @Column(name = "is_new")
    public boolean is_new;

    @Column(name = "type")
    public int type;

    @Column(name = "price4")
    public String price4;

    @Column(name = "device_id")
    public String device_id;
}
