package com.lannoTo;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * Talks to the app's server. Its address is the system property "wheels.server", by default the
 * stand-in server on this machine.
 */
public class WebServiceManager {

    /**
     * Tests point this at their own server. Paths are appended directly, so it must end with "/".
     */
    public static String serverUrl = System.getProperty("wheels.server", "http://localhost:8089/");

    /**
     * One client for every request.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Fetches the catalogue: {"brands": [...], "wheels": [...]}.
     */
    public static void getCatalogue(JsonHttpResponseHandler handler) {
        // The answer goes to saveCatalogue; see MainActivity.
        client.get(serverUrl + "catalogue", handler);
    }

    /**
     * Uploads a custom wheel: the multipart form with device_id, tag and photo.
     */
    public static void sendCustomWheel(RequestParams params, JsonHttpResponseHandler handler) {
        client.post(serverUrl + "custom_wheels", params, handler);
    }
}
