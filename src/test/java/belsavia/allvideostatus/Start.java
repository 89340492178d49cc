/*
 * Keeps a stack of live activities, with the top one first, and each tap acts on the top one.
 * After a tap, settle waits out background work. An intent the top activity started is opened and
 * pushed when it targets this package; otherwise it is kept as the last outside intent. A
 * finishing activity is then dropped, queued downloads are fetched through the proxy server, and
 * show prints and saves the new top. step numbers the screenshots across the run, and outside
 * stays set, so later steps keep printing the last intent sent out.
 */
package belsavia.allvideostatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The start, not a test: runs the app in Robolectric as its host would. It starts the launcher activity that
 * the manifest names, then taps each view id name, list position or "back" given in -Dtaps, follows the
 * activities the app starts, runs the downloads it queues, and after each step saves the screen to
 * target/screen-N.png and prints what the phone shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Host.Downloads.class)
public class Start {
    @ClassRule
    public static final ExternalResource server = Host.statusServer();
    /**
     * push and peek work at the head, so the head is always the activity taps act on.
     */
    final ArrayDeque<Activity> activities = new ArrayDeque<>();
    /**
     * Never cleared, so every later step reprints the most recent intent that left the app.
     */
    Intent outside;
    int step;

    @Test
    public void run() throws Exception {
        String app = RuntimeEnvironment.getApplication().getPackageName();
        open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app));
        // The leading start word makes the first round show the launcher screen without a tap.
        // trim and the split on whitespace runs turn an unset or blank property into just start;
        // for example, -Dtaps="hindi 0 back" gives start, hindi, 0, back.
        for (String tap : ("start " + System.getProperty("taps", "")).trim().split("\\s+")) {
            Activity activity = activities.peek();
            // All-digit words are positions in the top activity's list.
            if (tap.matches("\\d+")) {
                shadowOf((ListView) activity.findViewById(R.id.list)).performItemClick(Integer.parseInt(tap));
            } else if (tap.equals("back")) {
                activity.onBackPressed();
            } else if (!tap.equals("start")) {
                // The word is looked up as an id name in the app's package; getIdentifier gives 0
                // for an unknown name.
                activity.findViewById(activity.getResources().getIdentifier(tap, "id", app)).performClick();
            }
            // Settling first lets a click whose result arrives from background work start its
            // activity before the intent is read.
            settle();
            // getNextStartedActivity consumes the intent, so each one is followed at most once.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no component, so a share or chooser falls to the outside
            // branch along with intents for other packages.
            if (next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app)) {
                open(next);
            } else if (next != null) {
                outside = next;
            }
            // A second settle lets a newly opened activity finish its start-up fetch before its
            // screen is taken.
            settle();
            // Checked on the activity that took the tap, so after back the stack shows the one
            // below.
            if (activity.isFinishing()) {
                activities.remove(activity);
            }
            download();
            show(tap, activities.peek());
        }
    }

    /** Gives the main thread its turns until the app's background tasks have ended and their results are drawn. */
    static void settle() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Equal counts on the shared AsyncTask pool mean nothing is queued or running. The
        // following 700 ms of wall time, about seven pumped rounds, leaves room for posted results
        // and image loads.
        Host.waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        long end = System.currentTimeMillis() + 700;
        Host.waitFor(() -> System.currentTimeMillis() > end);
    }

    void open(Intent intent) throws ClassNotFoundException {
        // setup drives the activity to resumed with this intent, so its extras are seen as when
        // Android starts it.
        activities.push(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get());
    }

    /** Does the work of the phone's DownloadManager: fetches each queued address into its destination. */
    void download() throws Exception {
        ShadowDownloadManager downloads = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Activity.DOWNLOAD_SERVICE));
        // Robolectric numbers requests from 0 upwards, so ids below the count cover every queued
        // one.
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            // Requests already marked successful are skipped, so calling this every step fetches
            // each address once.
            if (request.getStatus() != DownloadManager.STATUS_SUCCESSFUL) {
                // URL.openStream honours the JVM's proxy properties, so the fetch reaches the
                // local status server.
                try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                    // An existing file is replaced. The copied length is set as both total and
                    // bytes so far, so the app's progress reads full.
                    long size = Files.copy(in, Paths.get(request.getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING);
                    request.setTotalSize(size);
                    request.setBytesSoFar(size);
                    request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                }
            }
        }
    }

    void show(String tap, Activity activity) throws Exception {
        System.out.println("== " + tap + ": " + activity.getClass().getSimpleName());
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("texts: " + texts);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle());
        }
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Activity.DOWNLOAD_SERVICE));
        for (long id = 0; id < downloads.getRequestCount(); id++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
            System.out.println("download: " + request.getUri() + " -> " + request.getDestination());
        }
        if (outside != null) {
            // A chooser carries the real intent in EXTRA_INTENT, which is unwrapped for printing.
            Intent sent = Intent.ACTION_CHOOSER.equals(outside.getAction()) ? outside.getParcelableExtra(Intent.EXTRA_INTENT) : outside;
            StringBuilder line = new StringBuilder("sent out" + (sent == outside ? ": " : " through a chooser: ") + sent.getAction()
                    + " type=" + sent.getType() + " package=" + sent.getPackage() + " data=" + sent.getData());
            Bundle extras = sent.getExtras();
            for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
                line.append(' ').append(key).append('=').append(extras.get(key));
            }
            System.out.println(line);
        }
        // createBitmap throws when the width or height is 0, so the decor view must already be
        // laid out.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        // The first screen saved is screen-0.png. The target folder must exist, or
        // FileOutputStream throws.
        String file = "target/screen-" + step++ + ".png";
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }

    static void collect(View view, List<String> texts) {
        // Skipping a hidden view also skips its whole subtree, so only texts a user could see are
        // listed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
