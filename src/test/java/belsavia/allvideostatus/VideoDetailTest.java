/*
 * Robolectric tests of the Video_Detail screen for one status. The @Before sets MainActivity's
 * static fields as a list tap does, starts the activity and names the file expected in Movies. The
 * tests cover the name and image and the download request. They follow how the activity polls
 * progress into its bar, dialog and label until success, failure or removal. They also cover play,
 * share and status before and after the file exists. Host.Downloads supplies the query cursor, and
 * its call count shows when polling stops.
 */
package belsavia.allvideostatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.Downloads.class)
public class VideoDetailTest {
    /**
     * The toast text expected when share or status is tapped before the file exists.
     */
    static final String NOT_DOWNLOADED = "Video Not yet Downloaded...download the video first";
    @ClassRule
    public static final ExternalResource server = Host.statusServer();
    Video_Detail detail;
    File movie;

    /** Opens the status as Language's item tap leaves it. */
    @Before
    public void open() {
        // These static fields are the activity's input, so they are set before setupActivity.
        MainActivity.img_loc = "http://api.example/Status/Hindi/Rain.png";
        MainActivity.video_loc = "http://api.example/Status/Hindi/Rain.mp4";
        MainActivity.name = "Rain";
        MainActivity.name_full = "/Rain.mp4";
        detail = Robolectric.setupActivity(Video_Detail.class);
        // The file name is name_full without its slash. The same path is expected as the download
        // destination and as the file that play and share look for.
        movie = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Rain.mp4");
    }

    /** Taps the button and returns the intent the app sent out, the chooser's target when there is one. */
    Intent tap(int button) {
        detail.findViewById(button).performClick();
        Intent sent = shadowOf(detail).getNextStartedActivity();
        // Share goes through a chooser, while play may not, so unwrapping lets one helper serve
        // both.
        return Intent.ACTION_CHOOSER.equals(sent.getAction()) ? sent.getParcelableExtra(Intent.EXTRA_INTENT) : sent;
    }

    /** Leaves the file in Movies that a finished download leaves there. */
    void downloaded() throws Exception {
        // Movies may not exist yet in Robolectric's storage, so it is created before the empty
        // file.
        movie.getParentFile().mkdirs();
        movie.createNewFile();
    }

    /** Taps the button with no file, which asks for the download, then with the file, and returns what was sent. */
    Intent sentOnceDownloaded(int button) throws Exception {
        detail.findViewById(button).performClick();
        // With no file, the tap must only toast; tap then reads the intent sent once the file
        // exists.
        assertEquals(NOT_DOWNLOADED, ShadowToast.getTextOfLatestToast());
        downloaded();
        return tap(button);
    }

    /** Taps download after queuing another: Robolectric numbers downloads from 0, which the app takes for no download. */
    DownloadManager tapDownloadAfterAnother() {
        DownloadManager manager = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        // Takes id 0, so the app's own request becomes id 1, which the tests read back through
        // detail.id.
        manager.enqueue(new DownloadManager.Request(Uri.parse("http://api.example/Status/Hindi/Sunrise.mp4")));
        detail.findViewById(R.id.download).performClick();
        return manager;
    }

    @Test
    public void showsTheNameAndImage() throws Exception {
        assertEquals("Rain", ((TextView) detail.findViewById(R.id.text)).getText().toString());
        ImageView image = detail.findViewById(R.id.image_video);
        Host.waitFor(() -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
    }

    @Test
    public void downloadQueuesTheVideoIntoMoviesAndFollowsIt() throws Exception {
        DownloadManager manager = tapDownloadAfterAnother();
        ShadowDownloadManager downloads = shadowOf(manager);
        // Two requests: the one queued above and the app's own.
        assertEquals(2, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(detail.id));
        assertEquals(Uri.parse(MainActivity.video_loc), request.getUri());
        // Canonical form, so an equal path written differently still matches.
        assertEquals(movie, new File(request.getDestination().getPath()).getCanonicalFile());
        assertEquals("Rain", request.getTitle());
        assertEquals("Rain", request.getDescription());
        assertEquals("Downloading Video", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle());

        ProgressBar progress = detail.findViewById(R.id.progressBar);
        TextView label = detail.findViewById(R.id.progressBar_text);
        // With 200 bytes in total and 50 done, the bar should read 50 * 100 / 200 = 25, and the
        // label stays empty until success.
        request.setTotalSize(200);
        request.setBytesSoFar(50);
        // The shadow's query reads these values live, and waitFor pumps the looper so the
        // activity's poll can see them.
        Host.waitFor(() -> progress.getProgress() == 25);
        assertEquals(25, progress.getProgress());
        assertEquals("", label.getText().toString());
        request.setBytesSoFar(200);
        // Full bytes plus success should take the bar to 100 and set the completion label.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Host.waitFor(() -> progress.getProgress() == 100);
        assertEquals(100, progress.getProgress());
        assertEquals("Video Download Completed", label.getText().toString());
    }

    @Test
    public void downloadDialogClosesAtItsEndAndStopsCounting() throws Exception {
        detail.findViewById(R.id.download).performClick();
        // No other request was queued, so the app's request has id 0; the dialog is driven to 99
        // directly, which the test expects to close it.
        detail.progressDialog.setProgress(99);
        Host.waitFor(() -> !detail.progressDialog.isShowing());
        assertFalse(detail.progressDialog.isShowing());
        Thread.sleep(500);
        // After half a second of real time, no message with what 0 may remain on handle.
        assertFalse(detail.handle.hasMessages(0));
    }

    @Test
    public void followingTheDownloadStopsWhenItFailsOrIsRemoved() throws Exception {
        DownloadManager manager = tapDownloadAfterAnother();
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(manager).getRequest(detail.id));
        request.setTotalSize(200);
        // A failure with a known size must end the polling and leave the label empty.
        request.setStatus(DownloadManager.STATUS_FAILED);
        assertPollingStops();
        assertEquals("", ((TextView) detail.findViewById(R.id.progressBar_text)).getText().toString());
        // A second tap starts a new follow, and removing its request gives an empty cursor, which
        // must also end the polling.
        detail.findViewById(R.id.download).performClick();
        manager.remove(detail.id);
        assertPollingStops();
    }

    void assertPollingStops() throws InterruptedException {
        // Equal counts taken 300 ms apart mean no query ran in between.
        Thread.sleep(300);
        int queries = Host.Downloads.queries;
        Thread.sleep(300);
        assertEquals(queries, Host.Downloads.queries);
    }

    @Test
    public void playOpensTheFileElseTheAddress() throws Exception {
        // Before the file exists, play is expected to open the remote address as video.
        Intent play = tap(R.id.plyvideo);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(Uri.parse(MainActivity.video_loc), play.getData());
        downloaded();
        // Once the file exists, play is expected to open it by file URI instead.
        assertEquals(Uri.fromFile(movie), tap(R.id.plyvideo).getData());
    }

    @Test
    public void shareSendsTheFileElseAsksForTheDownload() throws Exception {
        Intent share = sentOnceDownloaded(R.id.share);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertEquals(Uri.fromFile(movie), share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("Rain", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsappStatusSendsTheFileToWhatsappElseAsksForTheDownload() throws Exception {
        Intent share = sentOnceDownloaded(R.id.status);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The status intent is addressed to one fixed package rather than left open to any
        // receiver.
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(movie), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
