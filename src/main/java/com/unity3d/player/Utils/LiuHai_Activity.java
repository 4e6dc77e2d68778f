/*
 * Works out a notch height for the game and records the display's safe-area insets. GetLiuHai
 * computes the value lazily on its first call. On Android 9+ it posts a DisplayCutout check, and
 * otherwise, or while that check has not yet produced a positive value, it runs a vendor-specific
 * probe chosen by manufacturer. The Huawei, Xiaomi, OPPO and vivo probes and the cutout check
 * write 64 or 0, while the Samsung probe writes the status bar height. Separately, onCreate opts
 * OPPO windows into short-edge cutout layout, and onAttachedToWindow reads the cutout mode and
 * safe insets.
 */
package com.unity3d.player.Utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.unity3d.player.MainActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

public class LiuHai_Activity extends Photo_Activity
{
    /**
     * -1 means the value has not been computed yet, and GetLiuHai treats any negative value as a
     * request to run detection.
     */
    public int _iLiuHai = -1;//堪称屏幕刘海数值
    /**
     * True only when onAttachedToWindow found the window in short-edges cutout mode on Android 9+.
     */
    private boolean isFullScreen = false;//是否是全面屏(刘海屏)
    /**
     * Four comma-separated pixel values in the order built by onAttachedToWindow. It stays
     * "0,0,0,0" below Android 9 or when no cutout is reported.
     */
    private String safeInsets = "0,0,0,0";//安全区

    /**
     * Asks the vendor notch helper, loaded by reflection, whether the screen has a notch. Any
     * failure, including the class not existing, counts as no notch.
     */
    private void huaWeiScreenAdaptation(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            Object o = get.invoke(HwNotchSizeUtil);
            if (o != null) {
                // The result is compared as text, so a Boolean true becomes "TRUE" and sets the
                // flag.
                ret = o.toString().toUpperCase().equals("TRUE");
            }
        } catch (Exception e) {
            Log.e("", "error hasNotchInScreen Exception:" + e.getMessage());
            ret = false;
        }
        _iLiuHai = ret ? 64 : 0;
    }

    private void oppoScreenAdaptation(Context context) {
        // Whether this system feature is present is all that decides the value here.
        boolean ret = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        _iLiuHai = ret ? 64 : 0;
    }

    private void vivoScreenAdaptation(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class ftFeature = cl.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // Queried with 0x00000020 first, and with 0x00000008 only if that first call returns
            // null.
            Object o = get.invoke(ftFeature, 0x00000020);
            if (o == null) {
                o = get.invoke(ftFeature, 0x00000008);
            }
            if (o != null) {
                ret = o.toString().toUpperCase().equals("TRUE");
            }
        } catch (Exception e) {
            Log.e("", "hasNotchInScreen Exception");
            ret = false;
        }
        _iLiuHai = ret ? 64 : 0;
    }

    private void xiaomiScreenAdaptation(Context context) {
        int ret = 0;
        try {
            ClassLoader cl = context.getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("get", String.class);
            // Only a property value of exactly "1" counts as a notch. An empty value, any other
            // value or a reflection failure gives 0.
            Object o = get.invoke(SystemProperties, "ro.miui.notch");
            if (o != null) {
                String notch = (String) o;
                if ("1".equals(notch)) {
                    ret = 1;
                }
            }
        } catch (Exception e) {
            Log.e("", "error hasNotchInScreen_Xiaomi Exception:" + e.getMessage());
            ret = 0;
        }
        _iLiuHai = ret != 0 ? 64 : 0;
    }

    /**
     * Writes the status bar height in pixels from the platform dimen resource. It falls back to
     * reflection on the internal R$dimen class only when that height is negative.
     */
    private void SamsungScreenAdaptation(Context context) {
        int height = 0;
        try {
            final Resources resources = context.getResources();
            final int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
            String cutoutSpec = resourceId > 0 ? resources.getString(resourceId) : null;
            cutoutSpec = TextUtils.isEmpty(cutoutSpec) ? "" : cutoutSpec;
            int status_bar_height = 0;
            final int resourceId2 = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId2 > 0) {
                status_bar_height = resources.getDimensionPixelSize(resourceId2);
            }
            if (status_bar_height < 0) {
                try {
                    Class<?> c = Class.forName("com.android.internal.R$dimen");
                    Object obj = c.newInstance();
                    Field field = c.getField("status_bar_height");
                    int x = Integer.parseInt(field.get(obj).toString());
                    status_bar_height = context.getResources().getDimensionPixelSize(x);
                } catch (Exception e1) {
                    status_bar_height = 0;
                }
            }
            height = status_bar_height;
        } catch (Exception e) {
            Log.e("", "hasNotchInScreen Exception");
        } finally {
            // This runs even after an exception, so _iLiuHai ends as height (still 0 if the lookup
            // failed early) or as 64 when height is negative.
            _iLiuHai = height < 0 ? 64 : height;
        }
    }

    public void GoogleAdaptation(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        //安卓9.0以上
        final View decorView = getWindow().getDecorView();
        // The check runs later from the view's message queue. If getRootWindowInsets returns null
        // there, _iLiuHai is left as it was.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    WindowInsets insets = decorView.getRootWindowInsets();
                    if (insets == null) {
                        return;
                    }
                    boolean hasNotch = false;
                    // A missing cutout throws here and leaves the current value untouched
                    DisplayCutout displayCutout = Objects.requireNonNull(insets.getDisplayCutout());
                    List<Rect> rects = displayCutout.getBoundingRects();
                    // Any bounding rect counts as a notch and gives 64, while an empty or null
                    // list gives 0.
                    if (rects == null || rects.size() == 0) {
                        hasNotch = false;
                    } else {
                        hasNotch = true;
                    }
                    _iLiuHai = hasNotch ? 64 : 0;
                } catch (Exception e) {
                    Log.e("", "hasNotchInScreen Exception");
                }
            }
        });
    }

    public boolean IsFullScreen(){
        return isFullScreen;
    }

    /**
     * Prefers the platform cutout API on Android 9+ and falls back to a manufacturer probe. The
     * manufacturer name is upper-cased and matched by substring, so the match ignores case.
     */
    public void StartScreenAdapation(Context context) {
        //Google
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            GoogleAdaptation();
            // GoogleAdaptation only posts its check, so this test may still see the value from
            // before that check runs. The manufacturer probe below can then run as well, and
            // whichever writes last decides _iLiuHai.
            if(_iLiuHai > 0) {//支持刘海屏
                return;
            }
        }

        //华为,小米,Oppo,Vivo,三星
        String manufacturer = Build.MANUFACTURER.toUpperCase();
        if (manufacturer.contains("HUAWEI")) {//华为刘海屏处理
            huaWeiScreenAdaptation(context);
        } else if (manufacturer.contains("XIAOMI")) {//小米刘海屏处理
            xiaomiScreenAdaptation(context);
        } else if (manufacturer.contains("OPPO")) {//oppo刘海屏处理
            oppoScreenAdaptation(context);
        } else if (manufacturer.contains("VIVO")) {//vivo刘海屏处理
            vivoScreenAdaptation(context);
        } else if (manufacturer.contains("SAMSUNG")) {//三星刘海屏处理
            SamsungScreenAdaptation(context);
        } else {
            // Other manufacturers fall back to the cutout API, which does nothing below Android 9
            // and so leaves the 0 set by GetLiuHai.
            GoogleAdaptation();
        }
    }

    /**
     * Setting 0 before detection means later calls skip detection even when every probe fails.
     * MainActivity.SdkActivity is the context handed to the vendor probes.
     */
    public int GetLiuHai(){
        if(_iLiuHai < 0) {
            _iLiuHai = 0;
            StartScreenAdapation(MainActivity.SdkActivity);
        }
        return _iLiuHai;
    }

    public String GetSafeInsets(){
        return safeInsets;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // isFullScreen and safeInsets are only updated here, when the window is attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //检测是否全面屏
            try {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                isFullScreen = lp.layoutInDisplayCutoutMode == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }catch (Throwable e) {
                Log.e("", "IsFullScreen Exception " + e.getMessage());
            }

            //安全区
            try {
                WindowInsets insets = getWindow().getDecorView().getRootWindowInsets();
                if(insets != null) {
                    DisplayCutout displayCutout = insets.getDisplayCutout();
                    if(displayCutout != null){
                        int left = displayCutout.getSafeInsetLeft();
                        int right = displayCutout.getSafeInsetRight();
                        int top = displayCutout.getSafeInsetTop();
                        int bottom = displayCutout.getSafeInsetBottom();

                        int orientation = getResources().getConfiguration().orientation;
                        int rotation = getWindowManager().getDefaultDisplay().getRotation();
                        // Portrait at rotation 0 or 270 gives top, bottom, right, left, and the
                        // other rotations swap top and bottom. For example, top=90 and bottom=0
                        // give "90,0,0,0" at rotation 0 and "0,90,0,0" at rotation 180.
                        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_270){
                                safeInsets = top + "," + bottom + "," + right + "," + left;
                            }else{
                                safeInsets = bottom + "," + top + "," + right + "," + left;
                            }
                        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90){
                                safeInsets = left + "," + right + "," + top + "," + bottom;
                            }else {
                                safeInsets = right + "," + left + "," + top + "," + bottom;
                            }
                        }
                    }
                }
            }catch (Throwable e) {
                Log.e("", "GetSafeInsets Exception " + e.getMessage());
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //OPPO适配
        try{
            // Set in onCreate, before the window is attached, so onAttachedToWindow reads this
            // mode and reports OPPO devices on Android 9+ as full screen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {//oppo全面屏适配
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                    getWindow().setAttributes(lp);
                }
            }
        }catch (Exception e){
            Log.e("", "NotchSetFullScreen:" + e.getMessage());
        }
    }
}
