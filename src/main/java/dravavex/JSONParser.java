/*
 * Downloads the body at a URL, decodes it as UTF-8 and parses it as one JSON object; any failure
 * yields null.
 */
package dravavex;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;

public class JSONParser {

    public JSONObject getJSONFromUrl(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
