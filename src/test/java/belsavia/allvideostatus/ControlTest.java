/*
 * Robolectric tests of Control's helpers. Stored strings, ints and longs must read back, and
 * missing keys must give empty text or 0. url_align must turn an address into its host, path and
 * query, or null when it cannot parse it. web_Data must give empty text when the address cannot be
 * read.
 */
package belsavia.allvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlTest {

    @Test
    public void storedValuesReadBackAndMissingKeysReadEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        Control.storestr("language", "Tamil", context);
        Control.storeint("count", 7, context);
        // 5,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so this value only survives if
        // longs are never narrowed to int.
        Control.storeLong("size", 5_000_000_000L, context);
        assertEquals("Tamil", Control.getstr("language", context));
        assertEquals(7, Control.getint("count", context));
        assertEquals(5_000_000_000L, Control.getLong("size", context));
        // Reads the preferences file directly to pin its name, store, so other code reading that
        // file sees the same values.
        assertEquals("Tamil", context.getSharedPreferences("store", Context.MODE_PRIVATE).getString("language", null));
        assertEquals("", Control.getstr("none", context));
        assertEquals(0, Control.getint("none", context));
        assertEquals(0, Control.getLong("none", context));
    }

    @Test
    public void addressesKeepHostPathAndQuotedQuery() {
        // Expects https to become http and the user, port and fragment to be dropped. The space
        // becomes %20, while the query is kept as given.
        assertEquals("http://api.example/Status/a%20b.mp4?language=Punjabhi",
                Control.url_align("https://user@api.example:8080/Status/a b.mp4?language=Punjabhi#top").toString());
        assertNull(Control.url_align("not an address"));
    }

    @Test
    public void failedReadGivesEmptyText() {
        assertEquals("", Control.web_Data("not an address"));
    }
}
