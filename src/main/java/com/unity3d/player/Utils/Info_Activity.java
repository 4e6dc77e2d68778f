/*
 * Extends the notch-aware activity with device queries for the game. A battery receiver and a
 * phone-state listener, registered in onCreate and removed in onDestroy, keep two fields current.
 * Model, app version, network type, total memory and raw asset bytes are looked up on demand, and
 * an APK install intent can be launched. GetPower and GetSignalNum only return what those
 * listeners last stored, so they read 0 until the first broadcast or signal update arrives.
 */
package com.unity3d.player.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;

public class Info_Activity extends LiuHai_Activity
{
    protected AssetManager _assetManager;
    /**
     * Last GSM signal strength reported by the phone-state listener, or 0 before the first update.
     */
    protected int _signalNum = 0;

    /**
     * Holds the "health" extra of the most recent ACTION_BATTERY_CHANGED broadcast, or -1 when
     * that extra is missing.
     */
    protected int _power = 0;

    private Uri _selPhoto = null;

    private BroadcastReceiver _batteryReceiver;

    private PhoneStateListener _signalListener;

    /**
     * Copies the stream into memory in 1024-byte chunks and closes it. If an IOException occurs,
     * the bytes gathered up to that point are returned.
     */
    private byte[] readtextbytes(InputStream inputStream) {

        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        byte[] data = new byte[1024];
        int count = -1;

        try {
            while((count = inputStream.read(data,0,1024)) != -1) {
                byteArrayOutputStream.write(data, 0, count);
            }
            byteArrayOutputStream.close();
            inputStream.close();
        } catch(IOException e) {
        }

        return byteArrayOutputStream.toByteArray();
    }

    public int GetPower()
    {
        return _power;
    }

    public int GetSignalNum()
    {
        return _signalNum;
    }

    public String getModel()
    {
        return Build.MODEL;
    }

    public String GetVersion()
    {
        // Stays empty when the package lookup throws.
        String strVersion = "";
        PackageManager pm = getPackageManager();
        PackageInfo pi;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            strVersion = pi.versionName;

        } catch (Exception e) {
            e.printStackTrace();
        }


        return strVersion;
    }

    public String GetNetType()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // Only an active Wi-Fi network gives "wifi". Mobile data, any other network type, or no
        // active network at all gives "carrier".
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        } else {
            return "carrier";
        }
    }

    public void installApk(String apk)
    {
        File _file = new File(apk);

        Intent install = new Intent();
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setAction(Intent.ACTION_VIEW);

        Uri uri = Uri.fromFile(_file);
        install.setDataAndType(uri, "application/vnd.android.package-archive");
        startActivity(install);

    }

    /**
     * Total RAM in megabytes, read from the first line of /proc/meminfo. For "MemTotal: 3809340
     * kB" only the digits 3809340 are kept, and 3809340 / 1024 gives 3720. A read error returns 0.
     */
    public int getPhoneMemorySize()
    {
        String memTotal = "";
        try {
            FileReader localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 2048);
            String firstLine = localBufferedReader.readLine();
            memTotal = firstLine.substring(firstLine.indexOf("MemTotal:"));
            localBufferedReader.close();
        } catch (IOException e) {
            e.printStackTrace();
            return 0;

        }

        return Integer.parseInt(memTotal.replaceAll("\\D+","")) / 1024;

    }

    /**
     * fileName is relative to the app assets; _assetManager is only set in onCreate. Returns null
     * when the asset can't be opened.
     */
    public byte[] loadByte(String fileName) {

        InputStream is = null;

        try {
            is = _assetManager.open(fileName);
        } catch (IOException e) {
            Log.e("unity", e.getMessage());
            return null;
        }

        // readtextbytes closes the asset stream once it has been read.
        return readtextbytes(is);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on for as long as this window is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        _assetManager = getAssets();

        // The receiver is kept in a field so that onDestroy can unregister the same instance.
        registerReceiver(_batteryReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                _power = intent.getIntExtra("health",-1);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // The listener is stored so that onDestroy can pass the same object with LISTEN_NONE and
        // stop the updates.
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        tm.listen(_signalListener = new PhoneStateListener() {

            @Override
            public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                _signalNum = signalStrength.getGsmSignalStrength();
                super.onSignalStrengthsChanged(signalStrength);
            }

        }, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    @Override
    protected void onDestroy() {
        // Both registrations made in onCreate are removed before the superclass teardown runs.
        unregisterReceiver(_batteryReceiver);
        ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(_signalListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }
}
