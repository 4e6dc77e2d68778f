/*
 * get points at a subfolder of the app cache dir; put serializes one object into a file named by
 * the key, replacing any earlier file for that key.
 */
package com.melmetor.elvatix.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A file cache in the app's cache folder: one serialized object a key.
 */
public class ACache {
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context, String cacheName) {
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    public void put(String key, Serializable value) {
        cacheDir.mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(cacheDir, key)))) {
            out.writeObject(value);
        } catch (IOException e) {
            // Errors, including a field that is not Serializable, are only logged; put gives the
            // caller no signal that nothing was cached.
            Logs.e("cache", key, e);
        }
    }
}
