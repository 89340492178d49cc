/*
 * Robolectric tests of the Language list screen, run against the local status server. open starts
 * at a real MainActivity, taps a language button and builds Language from the intent that started.
 * It then waits until the AsyncTask pool's completed count grows, which marks the list fetch as
 * ended. The tests check the toolbar title, the progress view and the adapter for a normal reply,
 * an empty one and an error body. They also check that an item tap copies the record into
 * MainActivity's static fields and starts Video_Detail, and that up and back behave.
 */
package belsavia.allvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {
    @ClassRule
    public static final ExternalResource server = Host.statusServer();

    /** Taps the language on the menu, opens the list and waits for its fetch to end. */
    static Language open(int button) throws InterruptedException {
        MainActivity menu = Robolectric.setupActivity(MainActivity.class);
        menu.findViewById(button).performClick();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Read before Language is built, so any task finishing later, including a fast fetch,
        // raises the count above it.
        long done = pool.getCompletedTaskCount();
        Language language = Robolectric.buildActivity(Language.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        // Waits on task completion rather than on the list, so tests where no adapter is ever set
        // still return.
        Host.waitFor(() -> pool.getCompletedTaskCount() > done);
        return language;
    }

    @Test
    public void listsEachStatusOfTheLanguage() throws Exception {
        Language language = open(R.id.hindi);
        assertEquals("Hindi Video Status", ((Toolbar) language.findViewById(R.id.my_toolbar)).getTitle());
        assertEquals(View.GONE, language.findViewById(R.id.progress).getVisibility());
        ListView list = language.findViewById(R.id.list);
        // The ListView has no child rows until laid out. populateItems makes it create them
        // through List_Image_Text.getView.
        shadowOf(list).populateItems();
        // The server lists the folder's videos sorted by file name, which is why Rain comes before
        // Sunrise.
        assertEquals(2, list.getChildCount());
        assertEquals("Rain", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        ImageView image = list.getChildAt(0).findViewById(R.id.image);
        // Picasso decodes off the main thread and posts the bitmap back, so the looper must be
        // pumped until it lands.
        Host.waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        assertEquals("Sunrise", ((TextView) list.getChildAt(1).findViewById(R.id.name)).getText().toString());
    }

    @Test
    public void shortReplyKeepsTheProgressAndListsNothing() throws Exception {
        Language language = open(R.id.tamil);
        // The Tamil reply yields no record, so the screen is expected to keep the progress showing
        // and never set an adapter.
        assertEquals(View.VISIBLE, language.findViewById(R.id.progress).getVisibility());
        assertNull(((ListView) language.findViewById(R.id.list)).getAdapter());
    }

    @Test
    public void errorReplyListsNothing() throws Exception {
        // HttpServer routes a request to the longest matching context, so this exact path
        // overrides the /Status/ handler while image and video addresses still reach the folder.
        Host.server.createContext("/Status/status_list_all.php", exchange -> {
            byte[] body = "Database error".getBytes();
            // The length is given up front, so the body goes out with a Content-Length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        try {
            Language language = open(R.id.hindi);
            assertEquals(View.GONE, language.findViewById(R.id.progress).getVisibility());
            assertEquals(0, ((ListView) language.findViewById(R.id.list)).getAdapter().getCount());
        } finally {
            // Removed in finally so the class-wide server gives the normal list to later tests
            // even when an assertion fails.
            Host.server.removeContext("/Status/status_list_all.php");
        }
    }

    @Test
    public void tappingAStatusOpensItsDetail() throws Exception {
        Language language = open(R.id.punjabi);
        shadowOf((ListView) language.findViewById(R.id.list)).performItemClick(0);
        // The list builds its addresses from the request's Host header, and requests through the
        // proxy keep api.example as that host.
        assertEquals("http://api.example/Status/Punjabhi/Fields.png", MainActivity.img_loc);
        assertEquals("http://api.example/Status/Punjabhi/Fields.mp4", MainActivity.video_loc);
        assertEquals("Fields", MainActivity.name);
        // name_full is expected as a slash plus the video's file name, the last segment of
        // video_loc.
        assertEquals("/Fields.mp4", MainActivity.name_full);
        assertEquals(Video_Detail.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void upOpensTheMenuAndBackLeaves() throws Exception {
        Language language = open(R.id.english);
        Toolbar toolbar = language.findViewById(R.id.my_toolbar);
        // The toolbar's up button has no id to look it up by, so every ImageButton child is
        // clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), shadowOf(language).getNextStartedActivity().getComponent().getClassName());
        language.onBackPressed();
        assertTrue(language.isFinishing());
    }
}
