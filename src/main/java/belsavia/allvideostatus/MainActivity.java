/*
 * Menu screen: when isActive_adMob is set it adds and loads a 320x50 banner, then wires eight
 * language buttons. Each button stores its language key in LANGUAGE and opens Language with that
 * key and a page title as extras. The static fields also carry the chosen video's image address,
 * video address, name and file name, which Language writes on an item tap before it opens
 * Video_Detail. Because they are static they outlive each activity but belong to the process, and
 * the last writer wins.
 */
package belsavia.allvideostatus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

/**
 * Class that handles all the work for the menu window.
 */
public class MainActivity extends AppCompatActivity {
    /**
     * One button per language; each click differs only in the key and title strings it sends.
     */
    Button hindi,tamil,malayalam,telugu,english,punjabhi,gujarathi,marathi;
    /**
     * Set on each click, so it holds the last language chosen, not the one on screen.
     */
    static String LANGUAGE="";
    /**
     * Filled from a list item's video address after url_align has rebuilt it as an http URI.
     */
    static String video_loc = "";
    static String  img_loc = "";
    static String name = "";
    /**
     * File name part of the video address, beginning with a slash, such as "/a.mp4".
     */
    static String  name_full="";
    /**
     * Created only when isActive_adMob is true, and otherwise left null.
     */
    private AdView adView;

    /**
     * Method to load the banner ad and set up the language buttons.
     * @param savedInstanceState saved state of the activity
     */
    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        // The banner is built in code and added to the container, since its placement id comes
        // from Santech_Const.
        if(Santech_Const.isActive_adMob)
        {
            RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
            adView = new AdView(this, Santech_Const.FB_BANNER_AD_PUB_ID, AdSize.BANNER_320_50);
            adViewContainer.addView(adView);
            adView.loadAd();
        }

       hindi=(Button)findViewById(R.id.hindi);
       tamil=(Button)findViewById(R.id.tamil);
       malayalam=(Button)findViewById(R.id.malayalam);
       telugu=(Button)findViewById(R.id.telugu);
       english=(Button)findViewById(R.id.english);
       punjabhi=(Button)findViewById(R.id.punjabi);
       gujarathi=(Button)findViewById(R.id.gujarathi);
       marathi=(Button)findViewById(R.id.marathi);



        hindi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mt=new Intent(MainActivity.this,Language.class);
                // The key is what reaches the query in Language; the title only sets the page
                // heading.
                LANGUAGE="Hindi";
                String Vn="Hindi Video Status";
                // The extra names "LANGUAGE" and "VideoName" must match the keys Language reads in
                // onCreate.
                mt.putExtra("LANGUAGE",LANGUAGE);
                mt.putExtra("VideoName",Vn);
                startActivity(mt);
            }
        });

        tamil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mt=new Intent(MainActivity.this,Language.class);
                LANGUAGE="Tamil";
                String Vn="Tamil Video Status";
                mt.putExtra("LANGUAGE",LANGUAGE);
                mt.putExtra("VideoName",Vn);
                startActivity(mt);
            }
        });

        malayalam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mt=new Intent(MainActivity.this,Language.class);
                LANGUAGE="Malayalam";
                String Vn="Malayalam Video Status";
                mt.putExtra("LANGUAGE",LANGUAGE);
                mt.putExtra("VideoName",Vn);
                startActivity(mt);
            }
        });

        telugu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mt=new Intent(MainActivity.this,Language.class);
                LANGUAGE="Telugu";
                String Vn="Telugu Video Status";
                mt.putExtra("LANGUAGE",LANGUAGE);
                mt.putExtra("VideoName",Vn);
                startActivity(mt);
            }
        });

        english.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mt=new Intent(MainActivity.this,Language.class);
                LANGUAGE="English";
                String Vn="English Video Status";
                mt.putExtra("LANGUAGE",LANGUAGE);
                mt.putExtra("VideoName",Vn);
                startActivity(mt);
            }
        });
        punjabhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mt=new Intent(MainActivity.this,Language.class);
                // The key is spelled "Punjabhi" while the title reads "Punjabi"; only the key is
                // sent in the query.
                LANGUAGE="Punjabhi";
                String Vn="Punjabi Video Status";
                mt.putExtra("LANGUAGE",LANGUAGE);
                mt.putExtra("VideoName",Vn);
                startActivity(mt);
            }
        });
        gujarathi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mt=new Intent(MainActivity.this,Language.class);
                LANGUAGE="Gujarathi";
                String Vn="Gujarathi Video Status";
                mt.putExtra("LANGUAGE",LANGUAGE);
                mt.putExtra("VideoName",Vn);
                startActivity(mt);
            }
        });
        marathi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent mt=new Intent(MainActivity.this,Language.class);
                LANGUAGE="Marathi";
                String Vn="Marathi Video Status";
                mt.putExtra("LANGUAGE",LANGUAGE);
                mt.putExtra("VideoName",Vn);
                startActivity(mt);
            }
        });
    }
}
