/*
 * ActiveAndroid entity for the Brands table; each public field maps to the column named in its
 * @Column, and saving or loading goes through the inherited Model.
 */
package com.lannoTo.db.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Brands")
public class Brand extends Model {

    /**
     * Kept apart from Model's own row id; Wheel.brand_id holds matching values, but no foreign key
     * is declared.
     */
    @Column(name = "brand_id")
    public int brand_id;

    @Column(name = "live")
    public String live;

    @Column(name = "name")
    public String name;

    @Column(name = "about")
    public String about;

    @Column(name = "phone")
    public String phone;

    @Column(name = "contact")
    public String contact;

    @Column(name = "website")
    public String website;

    @Column(name = "facebook")
    public String facebook;

    @Column(name = "instagram")
    public String instagram;

    @Column(name = "twitter")
    public String twitter;

    @Column(name = "logo")
    public String logo;
}
