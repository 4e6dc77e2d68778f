package com.unity3d.player.Utils;

import android.app.Activity;

/**
 * The base of the game's activity helpers.
 */
public class Photo_Activity extends Activity {
}
