/*
 * Keeps the local wheel and brand tables in step with the server and with the user's own wheels,
 * through ActiveAndroid queries. saveCatalogue wipes and refills the server's part from the
 * catalogue JSON, and addEditWheelsMyCustoms writes one My Customs wheel keyed by its tag. The
 * rest are reads, two of which AppManager.save loads into its lists.
 */
package com.lannoTo.db;

import android.content.Context;
import android.util.Base64;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.lannoTo.db.models.Brand;
import com.lannoTo.db.models.Wheel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads and writes the wheels and brands kept in the local database. Type 2 marks a "My Customs"
 * wheel, kept on this device; the other wheels and the brands come from the server's catalogue.
 */
public class DatabaseHelper {

    public static final int MY_CUSTOMS = 2;

    /**
     * Stores a My Customs wheel, or updates the one that has the same tag.
     */
    public static void addEditWheelsMyCustoms(Context context, String tag, byte[] imageData, String deviceId) {
        // executeSingle gives the first matching row or null, so a tag reused among My Customs
        // wheels edits the stored wheel instead of adding a second.
        Wheel wheel = new Select().from(Wheel.class).where("type = ? AND tag = ?", MY_CUSTOMS, tag).executeSingle();
        // Type, tag and is_new are set only for a new row; an edit keeps them, while the image and
        // the device id are overwritten on every call.
        if (wheel == null) {
            wheel = new Wheel();
            wheel.type = MY_CUSTOMS;
            wheel.tag = tag;
            wheel.is_new = true;
        }
        wheel.image_data = imageData;
        wheel.device_id = deviceId;
        wheel.save();
    }

    public static List<Wheel> getAllWheels() {
        return new Select().from(Wheel.class).execute();
    }

    public static List<Wheel> getAllMyCustomsWheels() {
        return new Select().from(Wheel.class).where("type = ?", MY_CUSTOMS).execute();
    }

    /**
     * The number of My Customs wheels, as text.
     */
    public static String getCount() {
        // Counted in the query without loading the rows, and returned as text, for example "1"
        // once one custom wheel is stored.
        return String.valueOf(new Select().from(Wheel.class).where("type = ?", MY_CUSTOMS).count());
    }

    public static Brand getAllDealersDetail(int brand_id) {
        return new Select().from(Brand.class).where("brand_id = ?", brand_id).executeSingle();
    }

    /**
     * Replaces the brands and the server's wheels with the catalogue's; My Customs wheels stay.
     */
    public static void saveCatalogue(JSONObject catalogue) {
        // Both deletes run before any insert, so a catalogue that leaves a brand or a wheel out
        // removes it locally.
        new Delete().from(Brand.class).execute();
        new Delete().from(Wheel.class).where("type != ?", MY_CUSTOMS).execute();
        // A missing array gives null, and the loop is skipped.
        JSONArray brands = catalogue.optJSONArray("brands");
        for (int i = 0; brands != null && i < brands.length(); i++) {
            JSONObject item = brands.optJSONObject(i);
            Brand brand = new Brand();
            // Missing brand text fields fall back to optString's default rather than null, unlike
            // the wheel fields below.
            brand.brand_id = item.optInt("brand_id");
            brand.live = item.optString("live");
            brand.name = item.optString("name");
            brand.about = item.optString("about");
            brand.phone = item.optString("phone");
            brand.contact = item.optString("contact");
            brand.website = item.optString("website");
            brand.facebook = item.optString("facebook");
            brand.instagram = item.optString("instagram");
            brand.twitter = item.optString("twitter");
            brand.logo = item.optString("logo");
            brand.save();
        }
        JSONArray wheels = catalogue.optJSONArray("wheels");
        for (int i = 0; wheels != null && i < wheels.length(); i++) {
            JSONObject item = wheels.optJSONObject(i);
            Wheel wheel = new Wheel();
            wheel.wheel_id = item.optInt("wheel_id");
            wheel.brand_id = item.optInt("brand_id");
            // A catalogue wheel whose type is 2 counts as My Customs from then on and survives the
            // next catalogue's delete.
            wheel.type = item.optInt("type");
            wheel.tag = item.optString("tag", null);
            // Null when missing; AllWheelFragment then labels the page with the tag.
            wheel.name = item.optString("name", null);
            wheel.price = item.optString("price", null);
            wheel.price4 = item.optString("price4", null);
            wheel.upc = item.optString("upc", null);
            wheel.styles = item.optString("styles", null);
            wheel.promo = item.optString("promo", null);
            wheel.notes = item.optString("notes", null);
            wheel.image_url = item.optString("image_url", null);
            // The image comes as Base64 text and is stored as raw bytes, which WheelsView decodes
            // into a bitmap.
            wheel.image_data = Base64.decode(item.optString("image"), Base64.DEFAULT);
            wheel.is_new = item.optBoolean("is_new");
            wheel.device_id = item.optString("device_id", null);
            wheel.save();
        }
    }
}
