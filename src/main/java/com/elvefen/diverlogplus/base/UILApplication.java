package com.elvefen.diverlogplus.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.elvefen.diverlogplus.utils.ExceptionHandler;

/**
 * The application: keeps the application context for code that has no other, and writes the
 * report of an uncaught exception to the app's log file before the previous handler runs.
 */
public class UILApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
    }

    public static Context getContext() {
        return context;
    }
}
