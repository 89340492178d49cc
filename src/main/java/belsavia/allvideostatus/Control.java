package belsavia.allvideostatus;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

/**
 * Class containing many of the methods used.
 */
public class Control {
    /**
     * Function to return the stored String
     *
     * @param key     variable name to be read
     * @param context variable name of Context
     * @return String saved under the key
     */
    //Action Get Data From Shared Preference
    public static String getstr(String key, Context context) {
        // All these helpers share the private "store" preferences file, so a value saved by a
        // store method is read back by the matching getter under the same key. A missing key reads
        // as "".
        SharedPreferences prefs = context.getSharedPreferences("store", Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }


    /**
     * Function to return the stored int
     *
     * @param key     variable name to be read
     * @param context variable name of Context
     * @return int saved as Integer
     */
    //Action Get Data From Shared Preference
    public static int getint(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("store", Context.MODE_PRIVATE);
        // A missing key reads as 0, so a stored 0 and an absent key look the same.
        return prefs.getInt(key, 0);
    }

    /**
     * Function to store long
     *
     * @param key_name   variable name to be saved
     * @param value_long variable value to be saved
     * @param context    variable name of Context
     */
    //Action Put Data to Shared Preference
    public static void storeLong(String key_name, long value_long, Context context) {
        SharedPreferences.Editor data = context.getSharedPreferences("store", Context.MODE_PRIVATE).edit();
        data.putLong(key_name, value_long);
        data.apply();
        // apply() queues the write in the background, then commit() writes it at once on the
        // calling thread, so the value is on disk when this returns.
        data.commit();
    }

    /**
     * Function to return the stored long
     *
     * @param key     variable name to be read
     * @param context variable name of Context
     * @return long saved as long
     */
    //Action Get Data From Shared Preference
    public static long getLong(String key, Context context) {
        SharedPreferences prefs = context.getSharedPreferences("store", Context.MODE_PRIVATE);
        return prefs.getLong(key, 0);
    }

    /**
     * Function to store string
     *
     * @param key     variable name to be saved
     * @param passed  variable value to be saved
     * @param context context variable name
     */
    //Action Put Data to Shared Preference
    public static void storestr(String key, String passed, Context context) {
        SharedPreferences.Editor data = context.getSharedPreferences("store", Context.MODE_PRIVATE).edit();
        data.putString(key, passed);
        data.apply();
        data.commit();
    }

    /**
     * Function to store Integer
     *
     * @param key     variable name to be saved
     * @param passed  variable value to be saved
     * @param context context variable name
     */
    //Action Put Data to Shared Preference
    public static void storeint(String key, int passed, Context context) {
        SharedPreferences.Editor data = context.getSharedPreferences("store", Context.MODE_PRIVATE).edit();
        data.putInt(key, passed);
        data.apply();
        data.commit();
    }

    /**
     * Function to read the web page at the given address and return it.
     *
     * @param passed address to read
     * @return returns string data of the websites data
     */
    public static String web_Data(String passed) {
        // The result is never null. Any failure (bad address, connection or read error) returns
        // "", so a reply cut off midway is not taken for a whole one.
        String receive = "";
        try {
            URL url_Format = new URL(passed);
            HttpURLConnection httpcon = (HttpURLConnection) url_Format.openConnection();
            BufferedReader streamReader = new BufferedReader(new InputStreamReader(httpcon.getInputStream(), "UTF-8"));

            String line = null;

            while ((line = streamReader.readLine()) != null) {
                // Every line gets a trailing "\n", the last one included, so callers trim the
                // result.
                receive += line + "\n";
            }
            streamReader.close();
            httpcon.disconnect();
        } catch (Exception e) {
            return "";
        }
        return receive;
    }

    static URI url_align(String passed) {
        URI uri = null;
        try {
            URL url = new URL(passed);
            // Rebuilds the address as http from only the host, path and query. The URI constructor
            // quotes characters such as spaces. The port, user info and fragment are dropped. The
            // result is null if parsing fails.
            uri = new URI("http", url.getHost(), url.getPath(), url.getQuery(), null);
        } catch (Exception e) {

        }
        return uri;
    }
}
