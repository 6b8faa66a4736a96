/*
 * Holds one lazily created instance that loads AdMob interstitial, banner and rewarded-video ads
 * and passes rewarded-video events on to a GameActivity. The constructor starts the SDK and the
 * first interstitial load, and the interstitial listener reloads after each close. Each ad type
 * keeps a loaded flag: it is set when the ad finishes loading and cleared when it is shown, and a
 * show call on an unloaded ad falls back to the activity's error display. The game field is
 * assigned only in requestRewardedVideo, so that call must come before either fallback or any
 * rewarded callback runs.
 */
package com.weldevex.clicker.catdoor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class ADS implements RewardedVideoAdListener {
    /**
     * Created on first getInstance call; later calls reuse it, so the SDK is initialized and the
     * first interstitial requested only once per process.
     */
    private static ADS instance = null;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedVideoAd;
    private boolean interstitialLoaded = false, rewardedVideoLoaded = false;
    private static String intAdID = "ca-app-pub-0000000000000000/1111111111";
    private static String rewardedAdId = "ca-app-pub-0000000000000000/2222222222";
    /**
     * Static so other classes can check it; true from showInterstitial until the interstitial
     * closes.
     */
    public static boolean adOnScreen = false;
    private GameActivity game;


    public ADS(){
        initAds();
    }

    public static ADS getInstance(){
        if (instance == null){instance = new ADS();}
        return instance;
    }

    private void initAds() {
        MobileAds.initialize(CatDoor.getContext());
        Log.d("CD_ADS", "AdMob initialized");

        interstitialAd = new InterstitialAd(CatDoor.getContext());
        interstitialAd.setAdUnitId(intAdID);
        AdRequest interstitialAdRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitialAdRequest);
        interstitialAd.setAdListener(new AdListener(){
            public void onAdLoaded(){
                // Only a finished load makes showInterstitial display the ad; until then it takes
                // the error path.
                interstitialLoaded = true;
            }

            public void onAdClosed(){
                // Requests the next interstitial as soon as one closes, so a later
                // showInterstitial can find one ready.
                AdRequest interstitialAdRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(interstitialAdRequest);
                adOnScreen = false;
            }
        });
    }

    public void loadBanner(AdView adView){
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void showInterstitial(){
        if (interstitialLoaded){
            adOnScreen = true;
            // Cleared before showing, so a second call while this ad is up goes to showError
            // instead of showing it again.
            interstitialLoaded = false;
            interstitialAd.show();
        }else{
            game.showError();
        }
    }

    public void showRewardedVideoAd(){
        if(rewardedVideoLoaded){
            rewardedVideoAd.show();
        }else{
            game.showError();
        }
    }

    public void requestRewardedVideo(GameActivity gameActivity){
        game = gameActivity;

        // Each call re-fetches the instance for the given activity and re-registers this object as
        // its listener before loading.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(game);
        rewardedVideoAd.setRewardedVideoAdListener(this);
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedVideoAd.loadAd(rewardedAdId, adRequest);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager)
                CatDoor.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, which this treats as
        // unavailable.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        rewardedVideoLoaded = true;
        // The flag is set first, so the activity can call showRewardedVideoAd from
        // adLoadedListener and succeed.
        game.adLoadedListener();
    }

    @Override
    public void onRewardedVideoAdOpened() {
        // Cleared on open; it becomes true again only after the reload that the close callback
        // starts.
        rewardedVideoLoaded = false;
    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Loads the next rewarded video with the same activity once the current one closes.
        requestRewardedVideo(game);
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        game.rewardToUser();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }
}
