/*
 * Compile-time constants shared across the app. They cover tracking ids for the free and pro
 * builds, a channel name, ad unit ids in release and test pairs, share icon locations, store URL
 * prefixes, a coupon page, a developer name and the pro package name.
 */
package com.dalravik.telecom.recorder.constant;

public class AppConfig {

    public final static String GA_TRACKINGID = "UA-XXXXXXXX-1";
    public final static String GA_PRO_TRACKINGID = "UA-XXXXXXXX-2";
    public static final String CHANNEL_GOOGLEPLAY ="CHANNEL_GOOGLEPLAY" ;

    public static final String INTERSTITIALAD_RELEASE_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_UNIT_ID";//(正式) Interstitial unit ID
    public static final String INTERSTITIALAD_TEST_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";//(测试) Interstitial unit ID
    public static final String ADMOB_RELEASE_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_UNIT_ID";//(正式) ad Unit ID
    public static final String ADMOB_TEST_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";//(测试) ad Unit ID

    /**
     * These two are package-visible only. NetworkConfig uses one of them as the default share icon
     * before any loaded configuration is copied over it.
     */
    protected static final String APP_SHARE_ICON_URL = "http://www.app-host.example:8180/soundrecorder/app_icon.png";
    protected static final String APP_PRO_SHARE_ICON_URL = "http://www.app-host.example:8180/soundrecorder/app_icon_pro.png";

    /**
     * Each prefix expects a package name or publisher name appended to its end to form a complete
     * store link.
     */
    public static final String APP_MARKET_URL_PERFIX = "market://details?id=";//market://details?id=packagename"
    public static final String GOOGLE_PLAY_URL_PERFIX = "https://play.google.com/store/apps/details?id=";
    public static final String APP_MARKET_URL_PREFIX_SEARCH="market://search?q=pub:";//"market://search?q=pub:developerName"

    public static final String APP_COUPON_URL = "http://coupon-host.example/";
    public static final String APP_DEVELOPER = "ExampleDeveloper";

    public static final String PRO_VERSION_ID = "com.example.pro.soundrecorder";//pro版本的包名

}
