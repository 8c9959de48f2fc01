/*
 * Lets an FREContext pass through an Intent as an int. storeExtensionContext files the context in
 * a process-wide singleton under a fresh random key. retrievExtensionContext returns the context
 * and forgets it, so each key works only once and a second lookup yields null.
 */
package com.sponsorpay.sdk.android.extensions.utils;

import android.util.SparseArray;

import com.adobe.fre.FREContext;

import java.util.Random;

public class ExtensionContextHolder {

    private static final ExtensionContextHolder INSTANCE = new ExtensionContextHolder();

    private SparseArray<FREContext> mArray;
    private Random mRandom;

    private ExtensionContextHolder() {
        mArray = new SparseArray<FREContext>();
        mRandom = new Random();
    }

    private Integer addContext(FREContext context) {
        // A random key that no stored context holds.
        int key;
        do {
            key = mRandom.nextInt();
        } while (mArray.indexOfKey(key) >= 0);
        mArray.append(key, context);
        return key;
    }

    private FREContext getContext(int key) {
        FREContext context = mArray.get(key);
        // Removing the entry on read frees the slot and makes every key single-use.
        mArray.remove(key);
        return context;
    }

    public static Integer storeExtensionContext(FREContext context) {
        return INSTANCE.addContext(context);
    }

    public static FREContext retrievExtensionContext(int key) {
        return INSTANCE.getContext(key);
    }
}
