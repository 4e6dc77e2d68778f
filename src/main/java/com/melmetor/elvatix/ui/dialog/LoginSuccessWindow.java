/*
 * Builds a TextView in code, lays it over the activity's content view and removes it after a delay
 * posted on the view itself.
 */
package com.melmetor.elvatix.ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melmetor.elvatix.JJYXSDK;
import com.melmetor.elvatix.bean.UToken;

/**
 * A short note at the top of the SDK's activity naming the account that is logged in.
 */
public class LoginSuccessWindow {
    private static final long SHOW_MILLIS = 3000;

    public void show() {
        Activity activity = JJYXSDK.getInstance().getContext();
        UToken token = JJYXSDK.getInstance().getUToken();
        // Nothing is shown before login or without an activity.
        if (activity == null || token == null) {
            return;
        }
        final TextView note = new TextView(activity);
        note.setText("欢迎回来，" + token.getUsername());
        note.setTextColor(Color.WHITE);
        note.setBackgroundColor(0xCC333333);
        // setPadding takes raw pixels, not dp, so the note looks smaller on denser screens.
        note.setPadding(32, 16, 32, 16);
        final ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(note, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        // The removal runs on the view's handler and takes the note out of the same content view
        // it joined, 3000 ms after show.
        note.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(note);
            }
        }, SHOW_MILLIS);
    }
}
