/*
 * Checks the language menu in Robolectric: eight buttons carry their labels in this order, and the
 * ad container's first child is exactly the Facebook AdView class. Tapping a language button must
 * start Language with the language code and the title as extras, and leave the code in the static
 * MainActivity.LANGUAGE that other screens read.
 */
package belsavia.allvideostatus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuShowsEightLanguagesAndTheBanner() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        // The ids and labels arrays are paired by index, so they must stay in the same order and
        // length.
        int[] ids = {R.id.hindi, R.id.tamil, R.id.malayalam, R.id.telugu, R.id.english, R.id.punjabi, R.id.gujarathi, R.id.marathi};
        String[] words = {"Hindi", "Tamil", "Malayalam", "Telugu", "English", "Punjabi", "Gujarathi", "Marathi"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(words[i], ((Button) menu.findViewById(ids[i])).getText().toString());
        }
        ViewGroup container = menu.findViewById(R.id.adViewContainer);
        // The comparison is on the exact class, so a subclass or the Google AdView would fail it.
        assertEquals(com.facebook.ads.AdView.class, container.getChildAt(0).getClass());
    }

    @Test
    public void languageButtonOpensItsList() {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        menu.findViewById(R.id.punjabi).performClick();
        Intent started = shadowOf(menu).getNextStartedActivity();
        assertEquals(Language.class.getName(), started.getComponent().getClassName());
        // The code sent is Punjabhi, spelled as the server's folders and queries expect, not as
        // the button's Punjabi label.
        assertEquals("Punjabhi", started.getStringExtra("LANGUAGE"));
        assertEquals("Punjabi Video Status", started.getStringExtra("VideoName"));
        assertEquals("Punjabhi", MainActivity.LANGUAGE);
    }
}
