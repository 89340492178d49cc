/*
 * Shows the video list for one language, fetched from a web service. onCreate reads the LANGUAGE
 * and VideoName extras, sets up ads and the toolbar, then starts WEBDATA. WEBDATA fetches the
 * reply text off the UI thread through Control.url_align and Control.web_Data, then on the UI
 * thread parses it into vd_list and binds the list. Tapping an item writes its addresses and name
 * into MainActivity's static fields before opening Video_Detail. Back press shows a loaded
 * interstitial first, and closing it finishes this screen.
 */
package belsavia.allvideostatus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Class that handles all the work for the Category window.
 */
public class Language extends AppCompatActivity {
    ProgressBar progress;
    ListView list;
    /**
     * Stays "" when the activity is opened without extras, so the query then carries an empty
     * language.
     */
    String LANGUAGE="";
    String VIDEONAME="";
    ArrayList<VDTMP> vd_list;
    private InterstitialAd mInterstitialAd;
    private AdView mAdView;


    /**
     * Only called after setAdUnitId inside the isActive_adMob block, or from onAdClosed, so a
     * request is never loaded without a unit id.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    /**
     * Method to run the network call in background and set the input information and work.
     *
     * @param savedInstanceState saved state of the activity
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        // Created even when ads are off so that onBackPressed can always call isLoaded; with no
        // load requested it is never loaded and back takes the normal path.
        mInterstitialAd = new InterstitialAd(this);

        if(Santech_Const.isActive_adMob) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        if(Santech_Const.isActive_adMob)
        {
            mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }

                @Override
                public void onAdClosed() {
                    // The interstitial is shown only from onBackPressed, so closing it completes
                    // that back step by finishing, then loads the next ad.
                    finish();
                    requestNewInterstitial();
                }
            });

            requestNewInterstitial();
        }


        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The Up arrow starts a new MainActivity instead of finishing, so this screen stays on the
        // back stack.
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(getApplicationContext(),MainActivity.class);
                startActivity(i);
            }
        });
        //show the Name of Page
        Intent intent=getIntent();
        if (intent!=null)
        {
            Bundle bd=intent.getExtras();
            if(bd!=null)
            {
                // A missing extra gives null here, and the query string then contains the text
                // "null".
                LANGUAGE=(String)bd.get("LANGUAGE");
                VIDEONAME=(String)bd.get("VideoName");
                setTitle(VIDEONAME);
            }
        }
        list = (ListView) findViewById(R.id.list);
        progress = (ProgressBar) findViewById(R.id.progress);
        // Runs on the thread pool rather than the default serial queue, so it does not wait behind
        // other AsyncTasks.
        new WEBDATA().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onBackPressed() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    private class WEBDATA extends AsyncTask<String, Void, Void> {
        /**
         * Written on the background thread and read in onPostExecute; it stays null when the fetch
         * throws.
         */
        String webdata;

        /**
         * Method to set the progree bar.
         */
        @SuppressLint("WrongConstant")
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
        }

        /**
         * Method to get web data.
         *
         * @param p unused
         * @return always null
         */
        protected Void doInBackground(String... p) {
            try {
                // url_align rebuilds the address as an http URI, encoding the query; if it returns
                // null, toString throws, the catch swallows it and webdata stays null. A failed
                // fetch yields "" from web_Data instead.
                webdata = Control.web_Data(Control.url_align("http://api.example/Status/status_list_all.php?VERA=1&language="+LANGUAGE).toString()).trim();
                Log.d("MMM",webdata);
            } catch (Exception e) {
            }
            return null;
        }

        /**
         * Method to process web data.
         *
         * @param result unused
         */
        @SuppressLint("WrongConstant")
        protected void onPostExecute(Void result) {
            // A null reply or one of five characters or fewer leaves the progress bar showing and
            // no list bound.
            if (!isCancelled() && webdata != null && webdata.length() > 5) {
                progress.setVisibility(View.GONE);
                // Records are split by "<**>" and fields by "<*>", in the order name, image,
                // video. For example, "a<*>a.jpg<*>a.mp4<**>b<*>b.jpg<*>b.mp4" gives two items. A
                // record with fewer than three fields, such as an error text, is skipped.
                String records[] = webdata.split("<\\*\\*>");
                // A fresh list on each run, so item positions always match the adapter built from
                // it below.
                vd_list = new ArrayList<>();
                for (String record : records) {
                    String fields[] = record.split("<\\*>");
                    if (fields.length < 3) {
                        continue;
                    }
                    VDTMP tmp = new VDTMP();
                    tmp.name = fields[0];
                    tmp.image = fields[1];
                    tmp.video = fields[2];
                    vd_list.add(tmp);
                }
                list.setAdapter(new List_Image_Text(Language.this, vd_list));
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        String	f_name=vd_list.get(position).video.substring(vd_list.get(position).video.lastIndexOf("/"));
                        // These statics are the hand-off to Video_Detail, so they must be set
                        // before startActivity below.
                        MainActivity.img_loc = Control.url_align(vd_list.get(position).image).toString();
                        MainActivity.video_loc = Control.url_align(vd_list.get(position).video).toString();
                        MainActivity.name = vd_list.get(position).name;
                        MainActivity.name_full=f_name;
                        Log.d("DDD", MainActivity.video_loc);
                        startActivity(new Intent(Language.this, Video_Detail.class));
                    }
                });

            }
        }
    }
}
