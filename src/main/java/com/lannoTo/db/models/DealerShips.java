/*
 * ActiveAndroid entity for the DealerShips table, one dealership per row, with every field except
 * dealerships_id stored as text.
 */
package com.lannoTo.db.models;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "DealerShips")
public class DealerShips extends Model {

    @Column(name = "dealerships_id")
    public int dealerships_id;

    @Column(name = "name")
    public String name;

    /**
     * Brands sit in one string, not in rows linked to the Brands table.
     */
    @Column(name = "brands")
    public String brands;

    @Column(name = "phone")
    public String phone;

    @Column(name = "email")
    public String email;

    @Column(name = "country")
    public String country;

    @Column(name = "zip_code")
    public String zip_code;

    @Column(name = "address")
    public String address;

    @Column(name = "special_text")
    public String special_text;

    /**
     * Dates are strings, so sorting by them follows time order only if every value uses one
     * sortable format.
     */
    @Column(name = "created_date")
    public String created_date;

    @Column(name = "updated_date")
    public String updated_date;


}
