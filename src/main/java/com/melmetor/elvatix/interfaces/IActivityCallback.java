/*
 * Sixteen hooks named after Activity's lifecycle and input methods; an implementer must supply
 * every one, even those it ignores.
 */
package com.melmetor.elvatix.interfaces;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;

/**
 * Receives the host Activity's events that JJYXSDK forwards to each registered callback.
 */
public interface IActivityCallback {
    /**
     * As with Activity's own method, permissions and grantResults are parallel arrays of equal
     * length.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onBackPressed();

    void attachBaseContext(Context context);

    /**
     * Returns void, unlike Activity.onTouchEvent, so a callback cannot report that it consumed the
     * event.
     */
    void onTouchEvent(MotionEvent event);

    void onStart();

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onResume();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onStop();

    void onPause();

    void onDestroy();

    void onRestart();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);
}
