/*
 * Shows one video picked elsewhere and lets the user download it, play it, share it to any app or
 * send it to WhatsApp; its title, thumbnail URL, remote URL and file name come from static fields
 * of MainActivity. Downloads go through the system DownloadManager into the public Movies
 * directory under MainActivity.name_full, and the play, share and WhatsApp actions all look for
 * that same file, so its presence is the state that links the buttons. A download click shows a
 * loaded AdMob interstitial first and starts the download when the ad closes; the WhatsApp action
 * does the same with a Facebook interstitial and shares on dismissal. Each download runs two
 * background threads: one advances a timed progress dialog, the other polls the download's row and
 * pushes real progress to the on-screen bar.
 */
package belsavia.allvideostatus;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

import java.io.File;

public class Video_Detail extends AppCompatActivity {

    TextView text;
    /**
     * DownloadManager id of the latest enqueued download; the polling thread reads it to query
     * that one row.
     */
    long id;
    /**
     * Created anew by each download_video call and shared by the counter thread and the handler,
     * which both act on the newest dialog.
     */
    ProgressDialog progressDialog;
    ImageView image_video;
    ProgressBar progressBar;
    TextView progressBar_text;
    LinearLayout download, share, status;
    RelativeLayout plyvideo;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;
    private AdView mAdView;
    private InterstitialAd interstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video__detail);
        // Created even when AdMob is off, so the download click can always call isLoaded; without
        // an ad unit or a load it reports false and the download starts directly.
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
        if (Santech_Const.isActive_adMob) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // If creating the listener or loading throws, the empty catch ignores it, and
        // whatsappstatus then finds no loaded ad and shares straight away.
        interstitialAd = new InterstitialAd(this, Santech_Const.FB_INTRESTITIAL_AD_PUB_ID);
        try {
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @SuppressLint("WrongConstant")
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Same path that download_video writes to, so sharing only works after a
                    // completed download.
                    File abs_loc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString() + '/' + MainActivity.name_full);
                    if (abs_loc.exists()) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setPackage("com.whatsapp");
                        shareIntent.putExtra(Intent.EXTRA_TEXT, MainActivity.name);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(abs_loc));
                        shareIntent.setType("video/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivities(new Intent[]{Intent.createChooser(shareIntent, "Share Video")});
                    } else {
                        // With no file to share, the dismissal only loads a fresh ad; when the
                        // file exists no reload happens, so later status clicks share directly.
                        interstitialAd.loadAd();

                    }
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
            interstitialAd.loadAd();
        } catch (Exception e) {
        }

        if (Santech_Const.isActive_adMob) {
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdClosed() {
                    download_video();
                    requestNewInterstitial();
                }
            });
            // Runs only when AdMob is on; otherwise the ad never loads and the download button
            // skips it.
            requestNewInterstitial();
        }
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(false);
        image_video = (ImageView) findViewById(R.id.image_video);
        text = (TextView) findViewById(R.id.text);
        progressBar_text = (TextView) findViewById(R.id.progressBar_text);
        download = (LinearLayout) findViewById(R.id.download);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    download_video();
                }
            }
        });
        share = (LinearLayout) findViewById(R.id.share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareotherapp();

            }
        });
        status = (LinearLayout) findViewById(R.id.status);
        status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                whatsappstatus();

            }
        });
        plyvideo = (RelativeLayout) findViewById(R.id.plyvideo);
        plyvideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                play_video();

            }
        });
        text.setText(MainActivity.name);
        // HIGH priority asks Picasso to fetch the thumbnail ahead of other queued requests.
        Picasso.with(this).load(MainActivity.img_loc).priority(Picasso.Priority.HIGH).into(image_video);
    }

    /**
     * Loads the next AdMob interstitial; called at startup and after each close, so a fresh ad is
     * ready for the next download click.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Starts a system download of MainActivity.video_loc and two threads: a fixed-pace progress
     * dialog and a poller that reflects the real byte count on the layout's progress bar.
     */
    void download_video() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMax(100);
        progressDialog.setMessage("Please Wait....");
        progressDialog.setTitle("Downloading Video");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // The dialog advances one step per 200 ms whatever the download does: 100 steps take about
        // 20 seconds, and then the dialog closes.
        new Thread(new Runnable() {
            public void run() {
                try {
                    while (progressDialog.getProgress() <= progressDialog.getMax()) {
                        Thread.sleep(200);
                        // Progress is changed through the handler because it runs on the main
                        // thread; this thread only sleeps and posts.
                        handle.sendMessage(handle.obtainMessage());
                        // The handler increments asynchronously, so this read may lag a tick
                        // behind; the loop stops once it sees the maximum.
                        if (progressDialog.getProgress() == progressDialog.getMax()) {
                            progressDialog.dismiss();
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

        DownloadManager.Request d_request = new DownloadManager.Request(Uri.parse(MainActivity.video_loc));
        d_request.setDescription(MainActivity.name);
        d_request.setTitle(MainActivity.name);
        // Makes sure the public Movies directory exists before the request names it as
        // destination.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString());
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Saving under name_full is what lets play, share and status find the file later.
        d_request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, MainActivity.name_full);
        d_request.allowScanningByMediaScanner();
        final DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        // enqueue returns at once; the download proceeds in the system service while the poller
        // below watches it.
        id = downloadManager.enqueue(d_request);
        // Polls the download's row until it succeeds or fails, or the row or cursor is gone, and
        // reports percent complete.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean downloading = true;
                while (downloading) {
                    DownloadManager.Query D_query = new DownloadManager.Query();
                    D_query.setFilterById(id);
                    Cursor d_cur = downloadManager.query(D_query);
                    // An id of zero ends polling at once, closing the cursor first when one was
                    // returned.
                    if (id == 0) {
                        if (d_cur != null) {
                            d_cur.close();
                        }
                        break;
                    }
                    if (d_cur == null) {
                        break;
                    }
                    // A removed download leaves no row, which ends polling.
                    if (!d_cur.moveToFirst()) {
                        d_cur.close();
                        break;
                    }
                    try {
                        // Sizes are read as int, so they stay exact only below about 2 GB.
                        int v_bytes = d_cur.getInt(d_cur.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        int v_tot = d_cur.getInt(d_cur.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        // Success or failure only stops the loop after this poll's progress has been
                        // posted, so the bar still gets its last value.
                        final int d_status = d_cur.getInt(d_cur.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        if (d_status == DownloadManager.STATUS_SUCCESSFUL || d_status == DownloadManager.STATUS_FAILED) {
                            downloading = false;
                        }
                        // Multiplying by 100L makes the arithmetic long: 25,000,000 of 100,000,000
                        // bytes gives 2,500,000,000 / 100,000,000 = 25, where int math would
                        // overflow first; if the total is zero the division throws, the empty
                        // catch skips this poll and the loop polls again.
                        final int dl_progress = (int) ((v_bytes * 100L) / v_tot);
                        // Views may only be touched on the main thread, so the computed percent
                        // and status are handed over through runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setProgress(dl_progress);
                                if (d_status == DownloadManager.STATUS_SUCCESSFUL) {
                                    progressBar_text.setText("Video Download Completed");
                                }
                            }
                        });
                    } catch (Exception e) {
                    }
                    // Each poll opens a new cursor, so it is closed at the end of every pass.
                    d_cur.close();
                }
            }
        }).start();


    }

    /**
     * Prefers the downloaded file and otherwise hands the remote URL to a viewer, so playing works
     * before downloading.
     */
    @SuppressLint("WrongConstant")
    void play_video() {
        Uri videoUrl;
        File abs_loc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString() + '/' + MainActivity.name_full);
        if (abs_loc.exists()) {
            videoUrl = Uri.fromFile(abs_loc);
        } else {
            videoUrl = Uri.parse(MainActivity.video_loc);
        }
        Intent intent = new Intent();
        intent.setDataAndType(videoUrl, "video/*");
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    /**
     * Created as a field with no looper given, so it binds to the main thread that constructs the
     * activity; each message adds 1 to the current dialog.
     */
    Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.incrementProgressBy(1);
        }
    };

    /**
     * Offers the downloaded video to any app that accepts video through a chooser, or shows a
     * toast telling the user to download it first.
     */
    @SuppressLint("WrongConstant")
    void shareotherapp() {
        File abs_loc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString() + '/' + MainActivity.name_full);
        if (abs_loc.exists()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, MainActivity.name);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(abs_loc));
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivities(new Intent[]{Intent.createChooser(shareIntent, "Share Video")});
        } else {
            Toast.makeText(this, "Video Not yet Downloaded...download the video first", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sends the downloaded video to WhatsApp; when a Facebook interstitial is loaded it is shown
     * instead and the sharing moves to onInterstitialDismissed.
     */
    @SuppressLint("WrongConstant")
    void whatsappstatus() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            // sharing happens once the ad is dismissed
            interstitialAd.show();
            return;
        }
        // Reached when no ad is loaded; same file check and WhatsApp-targeted intent as the
        // dismissal handler.
        File abs_loc = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString() + '/' + MainActivity.name_full);
        if (abs_loc.exists()) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setPackage("com.whatsapp");
            shareIntent.putExtra(Intent.EXTRA_TEXT, MainActivity.name);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(abs_loc));
            shareIntent.setType("video/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivities(new Intent[]{Intent.createChooser(shareIntent, "Share Video")});
        } else {
            Toast.makeText(this, "Video Not yet Downloaded...download the video first", Toast.LENGTH_LONG).show();
        }
    }

}
