/*
 * Records a crash report before the process dies. When installed as an uncaught-exception handler,
 * it formats the device brand, device and model together with the stack trace. It appends that
 * report with a timestamp to errorLog.txt in a Logs/log folder, then passes the throwable to
 * whatever handler was the default when this object was built, and exits.
 */
package com.elvefen.diverlogplus.utils;

import android.content.Context;
import android.os.Build;

import com.elvefen.diverlogplus.base.UILApplication;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context myContext;
    private final String LINE_SEPARATOR = "\n";
    Thread.UncaughtExceptionHandler previousHandler;

    /**
     * Captures the default handler that exists now, so this must be constructed before it is
     * installed with Thread.setDefaultUncaughtExceptionHandler; if created afterwards it would
     * capture itself and recurse.
     */
    public ExceptionHandler(Context context) {
        myContext = context;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler(); //for going back to previous Exception Handler
    }

    @Override
    public void uncaughtException(Thread thread, Throwable exception) {
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        StringBuilder errorReport = new StringBuilder();
        errorReport.append("\n************ DEVICE INFORMATION ***********\n");
        errorReport.append("Brand: ");
        errorReport.append(Build.BRAND);
        errorReport.append("\n");
        errorReport.append("Device: ");
        errorReport.append(Build.DEVICE);
        errorReport.append("\n");
        errorReport.append("Model: ");
        errorReport.append(Build.MODEL);
        errorReport.append("\n");
        errorReport.append("************ CAUSE OF ERROR ************\n");
        errorReport.append(stackTrace.toString());
        errorReport.append("****************************************\n\n");

        File deviceDir = new File(MediaHelper.getFileDirPath(UILApplication.getContext(), ""));
        String currentTime = DateFormat.getDateTimeInstance().format(new Date());


        // "log" here is a directory, and mkdirs below creates Logs and log together if either is
        // missing.
        File filePath = new File(deviceDir.getAbsolutePath() + "/Logs/log");

        if (!filePath.exists())
            filePath.mkdirs();

        File errorFile = new File(filePath, "errorLog" + ".txt");

        try {
            // true opens the file in append mode, so each crash adds to the same file instead of
            // replacing earlier reports. An IOException is caught so that the delegation below
            // still runs.
            BufferedWriter buf = new BufferedWriter(new FileWriter(errorFile, true));
            buf.append(currentTime + ":" + errorReport.toString());
            buf.newLine();
            buf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        previousHandler.uncaughtException(thread, exception); // let the previous handler finish handling the crash

        // Reached only if the previous handler returns.
        System.exit(0);
    }
}
