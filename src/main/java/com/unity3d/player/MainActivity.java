/*
 * Each override calls the superclass first and then the JJYXSDK method of the same name, so the
 * SDK sees every event after this activity and its Info_Activity base have handled it.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.melmetor.elvatix.JJYXSDK;
import com.unity3d.player.Utils.Info_Activity;

/**
 * The game's activity: Unity scripts call the helpers it inherits, and it hands each of its
 * lifecycle events to JJYXSDK.
 */
public class MainActivity extends Info_Activity {
    /**
     * Assigned in onCreate and not cleared in onDestroy, so it keeps the last created instance
     * even after that one is destroyed.
     */
    public static Activity SdkActivity;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Hands JJYXSDK the base context, since the activity is not yet created at this point.
        JJYXSDK.getInstance().attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before JJYXSDK.onCreate, so SdkActivity already holds this instance while that
        // call runs.
        SdkActivity = this;
        JJYXSDK.getInstance().onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        JJYXSDK.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JJYXSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JJYXSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        JJYXSDK.getInstance().onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        JJYXSDK.getInstance().onRestart();
    }

    @Override
    protected void onDestroy() {
        // The SDK's cleanup runs after the activity's own.
        super.onDestroy();
        JJYXSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JJYXSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches JJYXSDK unfiltered, whatever request code started it.
        JJYXSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JJYXSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        JJYXSDK.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // If the base keeps Activity's default, super.onBackPressed finishes the activity, so
        // JJYXSDK is told after the fact and cannot stop it.
        super.onBackPressed();
        JJYXSDK.getInstance().onBackPressed();
    }
}
