/*
 * Test plumbing shared by the Robolectric classes. A JUnit class rule starts the local status
 * server on the JVM's http.proxyPort before a class's tests and stops it after them; the static
 * field lets a test add or remove handlers meanwhile. waitFor alternates advancing the paused main
 * looper with real sleeps, so background threads and main-thread callbacks both progress.
 * Downloads makes DownloadManager.query build its cursor from the requests Robolectric recorded,
 * and counts the calls so a test can tell whether polling has stopped.
 */
package belsavia.allvideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;

import api.example.StatusServer;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The host's part beside the app: the stand-in status server on the proxy port, and the main thread's turns. */
class Host {

    /** The running stand-in status server, to which a test may add a context. */
    static HttpServer server;

    /** The stand-in status server on the proxy port, for a test class's rule. */
    static ExternalResource statusServer() {
        return new ExternalResource() {
            @Override
            protected void before() throws IOException {
                // Integer.getInteger gives null when http.proxyPort is unset, and unboxing it to
                // the int port then throws, so the build must set the property. The folder path is
                // relative to the working directory.
                server = StatusServer.start(new File("stubs/statuses"), Integer.getInteger("http.proxyPort"));
            }

            @Override
            protected void after() {
                // A delay of 0 stops the server at once, without waiting for open exchanges.
                server.stop(0);
            }
        };
    }

    /** Runs the main thread's work, its clock keeping pace, until done holds, for at most ten seconds. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // There are 200 rounds of 50 ms on the looper's clock plus 50 ms of real sleep. On timeout
        // it returns without failing, so callers assert the condition again afterwards.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return;
            }
            // idleFor only moves the simulated clock; the real sleep gives AsyncTask and Picasso
            // threads time to finish.
            Thread.sleep(50);
        }
    }

    /** Robolectric's DownloadManager whose cursor also reads the sizes with getInt and leaves out removed downloads, as Android's does, counting its queries. */
    @Implements(DownloadManager.class)
    public static class Downloads extends ShadowDownloadManager {
        static volatile int queries;

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // Counted before any row is built, so a query that matches no download still counts as
            // a poll.
            queries++;
            // Only these three columns exist; getColumnIndex gives -1 for any other name.
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_STATUS,
                    DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR, DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            for (long id : shadowOf(query).getIds()) {
                DownloadManager.Request queued = getRequest(id);
                // getRequest gives null for an id that was never queued or was removed, so such
                // ids yield no row and the app sees an empty cursor.
                if (queued == null) {
                    continue;
                }
                ShadowRequest request = shadowOf(queued);
                cursor.addRow(new Object[]{request.getStatus(), request.getBytesSoFar(), request.getTotalSize()});
            }
            return cursor;
        }
    }
}
