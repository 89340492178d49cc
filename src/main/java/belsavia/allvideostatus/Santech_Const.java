/*
 * App-wide settings read by other classes: ad placement ids, the package name, share and privacy
 * texts, and isActive_adMob.
 */
package belsavia.allvideostatus;

public class Santech_Const {
   //For Facebook
    public static String FB_INTRESTITIAL_AD_PUB_ID="YOUR_FB_INTERSTITIAL_PLACEMENT_ID";
    public static String FB_NATIVE_AD_PUB_ID="YOUR_FB_NATIVE_PLACEMENT_ID";
    public static String FB_BANNER_AD_PUB_ID="YOUR_FB_BANNER_PLACEMENT_ID";


    public static String appPackageName="belsavia.allvideostatus";
    public static String SHARE_APP="https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String PRIVACY_POLICY = "<a href='http://privacy.example/privacy-policy.html'> (Ads By Example Studio)</a>";
    public static String PRIVACY_POLICY2 = "http://privacy.example/privacy-policy.html";
    /**
     * Read in MainActivity and Language onCreate before loading ads, so a runtime change affects
     * only screens created afterward.
     */
    public static boolean  isActive_adMob=true;
}
