package com.elvefen.diverlogplus.common;

import android.annotation.SuppressLint;
import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The app's one Picasso instance, made from the application context on first use.
 */
public class PabloPicasso {

    @SuppressLint("StaticFieldLeak")
    private static Picasso instance;

    public static synchronized Picasso with(Context context) {
        if (instance == null) {
            instance = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return instance;
    }
}
