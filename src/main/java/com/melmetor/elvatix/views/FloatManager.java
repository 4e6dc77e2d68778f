/*
 * A static singleton owns one TextView that the constructor adds at the left edge of the
 * activity's content view; dismisView detaches it and clears the singleton so the next getInstance
 * builds a new button.
 */
package com.melmetor.elvatix.views;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The floating account button on the SDK's activity. It shows when the manager is created for an
 * activity and goes with dismisView.
 */
public class FloatManager {
    private static final int SIZE_DP = 48;
    private static FloatManager instance;
    private TextView floatView;

    /**
     * The activity is read only when no manager exists; later calls return the current one, even
     * for another activity.
     */
    public static FloatManager getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatManager(activity);
        }
        return instance;
    }

    private FloatManager(Activity activity) {
        // A null activity still yields a manager with no view, returned by every getInstance until
        // dismisView.
        if (activity == null) {
            return;
        }
        floatView = new TextView(activity);
        floatView.setText("账号");
        floatView.setTextColor(Color.WHITE);
        floatView.setGravity(Gravity.CENTER);
        // The pressed state goes first because a StateListDrawable takes the first matching entry,
        // and the empty set matches every state.
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, art(activity, "jjyx_float_pressed.png"));
        background.addState(new int[0], art(activity, "jjyx_float_normal.png"));
        floatView.setBackground(background);
        // Truncates dp to pixels: at density 1.33, 48 dp gives 63.84, stored as 63.
        int size = (int) (SIZE_DP * activity.getResources().getDisplayMetrics().density);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(floatView, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    private static Drawable art(Activity activity, String asset) {
        try (InputStream in = activity.getAssets().open(asset)) {
            return new BitmapDrawable(activity.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A missing image makes the constructor throw before the view is added, so instance
            // stays null.
            throw new IllegalStateException("missing asset " + asset, e);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        if (floatView != null) {
            floatView.setOnClickListener(listener);
        }
    }

    public void dismisView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        instance = null;
    }
}
