package com.elvefen.diverlogplus.customview.dialog;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.google.android.gms.plus.PlusShare;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.model.VideoItem;
import com.elvefen.diverlogplus.utils.MediaImagePath;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Stateless holder of static share helpers; with no fields, nothing set up by one call is seen by
 * another.
 */
public class DialogShare {

    /**
     * Creates an instance that carries no state, since all behaviour lives in the static methods.
     */
    public DialogShare() {

    }

    /**
     * The Context argument is neither stored nor used, so this gives the same object as the
     * no-argument constructor.
     */
    public DialogShare(Context activity) {

    }

    /**
     * Shares every path in listFile as image streams with the first resolved activity whose
     * lowercased package or activity name contains "com.google.android.apps.plus". If that package
     * is not installed, the install dialog is shown instead. If it is installed but no activity
     * matches the multiple-image send intent, the loop ends without starting anything and without
     * reporting it.
     */
    public static void ShareGooglePlus(Context _context, ArrayList<String> listFile) {
        // The installation check runs before any path conversion, so a missing app costs no file
        // or provider work.
        if (appInstalledOrNot(_context, "com.google.android.apps.plus")) {
            Intent shareIntent;
            // ACTION_SEND_MULTIPLE is used whatever the count, so a single path is still sent as a
            // one-element stream list.
            shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);//Specify the
            // Share intent action
            shareIntent.setType("image/*");
            ArrayList<Uri> files = new ArrayList<>();
            for (String path : listFile) {
                if (path.contains("content://")) {
                    path = MediaImagePath.getPath(_context, Uri.parse(path));
                }
                Uri _uri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (path.startsWith("file://")) {
                        path = path.replaceFirst("file://", "");
                    }
                    File newFile = new File(path);
                    _uri = FileProvider.getUriForFile(_context,
                            _context.getString(R.string.file_provider_authority), newFile);
                } else {
                    _uri = Uri.parse("file://" + path);
                }
                files.add(_uri);
            }
            // The URIs go in as a parcelable array list under EXTRA_STREAM, the form in which
            // ACTION_SEND_MULTIPLE receivers read multiple streams.
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                    files);
            PackageManager packManager = _context.getPackageManager();
            // Lists every activity that accepts this multi-image send; the target is picked from
            // this list by name instead of being set with setPackage.
            List<ResolveInfo> resolvedInfoList = packManager
                    .queryIntentActivities(shareIntent, 0);
            //specify the package name for the integration
            for (ResolveInfo resolvedInfo : resolvedInfoList) {
                // Both names are lowercased before the substring test, so a difference in letter
                // case still matches.
                if (resolvedInfo.activityInfo.packageName.toLowerCase()
                        .contains("com.google.android.apps.plus")
                        || resolvedInfo.activityInfo.name.toLowerCase()
                        .contains("com.google.android.apps.plus")) {
                    ComponentName name = new ComponentName(
                            resolvedInfo.activityInfo.applicationInfo.packageName,
                            resolvedInfo.activityInfo.name);
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // setFlags replaces the whole flag set; NEW_TASK lets startActivity work when
                    // _context is not an Activity.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setComponent(name);
                    _context.startActivity(shareIntent);
                    // Only the first matching activity is started; any later matches are ignored.
                    break;
                }
            }
        } else {
            // Reached only when getPackageInfo threw NameNotFoundException for the package.
            DialogShare.dialogInstallApp(_context,
                    "com.google.android.apps.plus");
        }
    }

    /**
     * Uses the same path-to-URI conversion as ShareGooglePlus, but the intent is assembled by
     * PlusShare.Builder with the app name as its text. An Activity is required because the intent
     * is started with startActivityForResult and request code 0, which the caller's
     * onActivityResult receives.
     */
    public static void ShareGooglePlusBuilder(Activity activity, ArrayList<String> listFile) {
        if (appInstalledOrNot(activity, "com.google.android.apps.plus")) {
            // Unlike ShareGooglePlus, no queryIntentActivities loop follows; the intent returned
            // by getIntent is started as is.
            PlusShare.Builder shareIntent = new PlusShare.Builder(activity);
            shareIntent.setText(activity.getString(R.string.app_name));
            shareIntent.setType("image/*");
            for (String path : listFile) {
                if (path.contains("content://")) {
                    path = MediaImagePath.getPath(activity, Uri.parse(path));
                }
                Uri _uri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (path.startsWith("file://")) {
                        path = path.replaceFirst("file://", "");
                    }
                    File newFile = new File(path);
                    _uri = FileProvider.getUriForFile(activity,
                            activity.getString(R.string.file_provider_authority), newFile);
                } else {
                    _uri = Uri.parse("file://" + path);
                }
                // Each URI is added to the builder as a separate stream instead of being gathered
                // into a list first.
                shareIntent.addStream(_uri);

            }
            // Request code 0 is the value the calling Activity gets back in onActivityResult.
            activity.startActivityForResult(shareIntent.getIntent(), 0);
        } else {
            DialogShare.dialogInstallApp(activity,
                    "com.google.android.apps.plus");
        }
    }

    /**
     * Sends codeYT, a blank line, then ytURL as one plain-text payload, e.g. "abc" and "xyz" give
     * "abc\n\nxyz". The install check, name matching and install-dialog fallback work as in
     * ShareGooglePlus.
     */
    public static void ShareGooglePlusYT(Context _context, String codeYT, String ytURL) {
        if (appInstalledOrNot(_context, "com.google.android.apps.plus")) {
            Intent shareIntent;
            // ACTION_SEND with text/plain, so only activities accepting a single text payload are
            // listed.
            shareIntent = new Intent(Intent.ACTION_SEND);//Specify the
            // Share intent action
            shareIntent.setType("text/plain");
            // Two newlines put a blank line between the code and the link in the shared text.
            shareIntent.putExtra(Intent.EXTRA_TEXT, codeYT + "\n" + "\n" + ytURL);
            PackageManager packManager = _context.getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager
                    .queryIntentActivities(shareIntent, 0);
            //specify the package name for the integration
            for (ResolveInfo resolvedInfo : resolvedInfoList) {
                if (resolvedInfo.activityInfo.packageName.toLowerCase()
                        .contains("com.google.android.apps.plus")
                        || resolvedInfo.activityInfo.name.toLowerCase()
                        .contains("com.google.android.apps.plus")) {
                    ComponentName name = new ComponentName(
                            resolvedInfo.activityInfo.applicationInfo.packageName,
                            resolvedInfo.activityInfo.name);
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    // CLEAR_TASK together with NEW_TASK clears any existing task of the target app
                    // before its activity starts.
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setComponent(name);
                    _context.startActivity(shareIntent);
                    break;
                }
            }
        } else {
            DialogShare.dialogInstallApp(_context,
                    "com.google.android.apps.plus");
        }
    }

    /**
     * Joins only the VideoItem entries whose isSelected is true into one text block and sends it
     * to the first matching Google+ activity. Each selected item adds "\n", its title, ": ", its
     * path and "\n", so items A at p1 and B at p2 give "\nA: p1\n\nB: p2\n". With none selected,
     * an empty EXTRA_TEXT is still sent.
     */
    public static void ShareMultipleGooglePlusYT(Context _context, ArrayList<VideoItem> listVideoItem) {
        if (appInstalledOrNot(_context, "com.google.android.apps.plus")) {
            Intent shareIntent;
            shareIntent = new Intent(Intent.ACTION_SEND);//Specify the
            // Share intent action
            shareIntent.setType("text/plain");
            // The text is built before resolution, which is fine because extras do not influence
            // which activities queryIntentActivities returns.
            StringBuilder textIntentCode = new StringBuilder();
            for (VideoItem item : listVideoItem) {
                if (item.isSelected()) {
                    textIntentCode.append("\n");
                    textIntentCode.append(item.getVideoTitle());
                    textIntentCode.append(": ");
                    textIntentCode.append(item.getPath());
                    textIntentCode.append("\n");
                }
            }
            shareIntent.putExtra(Intent.EXTRA_TEXT,
                    textIntentCode.toString());
            PackageManager packManager = _context.getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager
                    .queryIntentActivities(shareIntent, 0);
            //specify the package name for the integration
            for (ResolveInfo resolvedInfo : resolvedInfoList) {
                if (resolvedInfo.activityInfo.packageName.toLowerCase()
                        .contains("com.google.android.apps.plus")
                        || resolvedInfo.activityInfo.name.toLowerCase()
                        .contains("com.google.android.apps.plus")) {
                    ComponentName name = new ComponentName(
                            resolvedInfo.activityInfo.applicationInfo.packageName,
                            resolvedInfo.activityInfo.name);
                    shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    shareIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    shareIntent.setComponent(name);
                    _context.startActivity(shareIntent);
                    break;
                }
            }
        } else {
            DialogShare.dialogInstallApp(_context,
                    "com.google.android.apps.plus");
        }
    }

    /**
     * Returns true exactly when getPackageInfo finds the given package name; NameNotFoundException
     * is the only path to false, and any other exception propagates to the caller. The argument is
     * a package name such as "com.google.android.apps.plus", not a URI.
     */
    public static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try {
            // GET_ACTIVITIES requests activity details that are then discarded; only whether the
            // call throws matters.
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Shows a dialog that cannot be dismissed by back or outside taps, saying the app is missing,
     * with one button that opens the market listing for nameApp and one that closes. Any exception
     * while building or showing it is printed and swallowed, so callers never see a failure.
     */
    public static void dialogInstallApp(final Context mContext,
                                        final String nameApp) {
        // The display label is picked by substring in a fixed order: "facebook", then "twitter",
        // then "plus". "com.google.android.apps.plus" reaches the third branch and yields
        // "Google+". A name matching none leaves the label empty, so the message ends with a
        // trailing space.
        String appName = "";
        if (nameApp.contains("facebook")) {
            appName = "Facebook";
        } else if (nameApp.contains("twitter")) {
            appName = "Twitter";
        } else if (nameApp.contains("plus")) {
            appName = "Google+";
        }
        try {
            // The builder uses mContext for both theming and string lookup, so the title, message
            // and button texts come from its resources.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Setting Dialog Title
            builder.setTitle(mContext.getResources().getString(
                    R.string.share_app_title));
            // Setting Dialog Message
            builder.setMessage(mContext.getResources().getString(
                    R.string.share_app_message)
                    + " " + appName);
            // Setting Cancelable
            builder.setCancelable(false);
            // Setting Positive "Yes" Button
            builder.setPositiveButton(mContext.getString(R.string.share_app_ok),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri
                                    .parse("market://details?id=" + nameApp));
                            mContext.startActivity(intent);
                        }
                    });
            // Setting Negative "NO" Button
            builder.setNegativeButton(mContext.getString(R.string.action_close),
                    new DialogInterface.OnClickListener() {
                        // Close only dismisses the dialog; nothing is shared.
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            // Showing Alert Message
            builder.create().show();
        } catch (Exception ex) {
            // This catch covers building and showing the dialog; the button listeners run later,
            // outside it.
            ex.printStackTrace();
        }
    }

    /**
     * Sends the given images to the first resolved activity whose lowercased package or activity
     * name contains "com.google.android.gm". Blank or whitespace-only entries are skipped, so ["",
     * "/a.jpg"] yields one URI. Any exception, including one from FileProvider or startActivity,
     * is printed and swallowed; nothing is started when it happens before the launch.
     */
    public static void sendImageToGmail(Context context, ArrayList<String> pathOrURIList) {
        try {
            Intent gmailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            gmailIntent.setType("message/rfc822");
            // An empty list skips both the image type and the stream extra, so the intent resolves
            // as a plain message send.
            if (pathOrURIList.size() > 0) {
                gmailIntent.setType("image/*");
                ArrayList<Uri> files = new ArrayList<>();
                for (String path : pathOrURIList) {
                    // trim() is called on every element, so a null element throws and ends in the
                    // catch below.
                    if (!TextUtils.isEmpty(path.trim())) {
                        if (path.contains("content://")) {
                            path = MediaImagePath.getPath(context, Uri.parse(path));
                        }
                        Uri _uri;
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                            if (path.startsWith("file://")) {
                                path = path.replaceFirst("file://", "");
                            }
                            File newFile = new File(path);
                            _uri = FileProvider.getUriForFile(context,
                                    context.getString(R.string.file_provider_authority), newFile);
                        } else {
                            _uri = Uri.parse("file://" + path);
                        }
                        files.add(_uri);
                    }
                }
                if (files.size() > 0) {
                    gmailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                            files);
                }
                gmailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                gmailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }


            // Resolution uses whichever type was set above, so an empty list and a non-empty one
            // can yield different candidate lists.
            PackageManager packManager = context.getPackageManager();
            List<ResolveInfo> resolvedInfoList = packManager
                    .queryIntentActivities(gmailIntent, 0);
            //specify the package name for the integration
            for (ResolveInfo resolvedInfo : resolvedInfoList) {
                // Each name is lowercased before the substring tests on package and activity
                // names.
                if (resolvedInfo.activityInfo.packageName.toLowerCase()
                        .contains("com.google.android.gm")
                        || resolvedInfo.activityInfo.name.toLowerCase()
                        .contains("com.google.android.gm")
                        || resolvedInfo.activityInfo.packageName.toLowerCase()
                        .contains("com.google.android.gms")
                        || resolvedInfo.activityInfo.name.toLowerCase()
                        .contains("com.google.android.gms")) {
                    ComponentName name = new ComponentName(
                            resolvedInfo.activityInfo.applicationInfo.packageName,
                            resolvedInfo.activityInfo.name);
                    // setFlags replaces the whole flag set with exactly CLEAR_TASK and NEW_TASK.
                    gmailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    gmailIntent.setComponent(name);
                    context.startActivity(gmailIntent);
                    // Only the first matching activity is started.
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With singleMode true, only selected items are listed. With false, every item is listed
     * regardless of selection. An empty result still sends an empty EXTRA_TEXT. Any exception is
     * logged.
     */
    public static void sendVideoToGmail(Context _context, ArrayList<VideoItem> listVideoItem,
                                        boolean singleMode) {
        try {
            // ACTION_SEND with text/plain carries a single text payload, not streams.
            Intent gmailIntent = new Intent(Intent.ACTION_SEND);
            gmailIntent.setType("text/plain");
            StringBuilder textIntentCode = new StringBuilder();
            for (VideoItem item : listVideoItem) {
                // The mode is tested per item, so the same loop produces either the selected-only
                // text or the full text.
                if (singleMode) {
                    if (item.isSelected()) {
                        textIntentCode.append("\n");
                        textIntentCode.append(item.getVideoTitle());
                        textIntentCode.append(": ");
                        textIntentCode.append(item.getPath());
                        textIntentCode.append("\n");
                    }
                } else {
                    // Outside single mode every item is written in the same "\ntitle: path\n"
                    // shape, whatever its selection state.
                    textIntentCode.append("\n");
                    textIntentCode.append(item.getVideoTitle());
                    textIntentCode.append(": ");
                    textIntentCode.append(item.getPath());
                    textIntentCode.append("\n");
                }
            }
            // The text is attached before resolution; extras do not affect which activities are
            // returned.
            gmailIntent.putExtra(Intent.EXTRA_TEXT,
                    textIntentCode.toString());

            gmailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            gmailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            PackageManager packManager = _context.getPackageManager();
            // Candidates are every activity accepting a plain-text send; the mail target is chosen
            // by name below.
            List<ResolveInfo> resolvedInfoList = packManager
                    .queryIntentActivities(gmailIntent, 0);
            //specify the package name for the integration
            for (ResolveInfo resolvedInfo : resolvedInfoList) {
                // The same lowercased substring test on package and activity names as
                // sendImageToGmail.
                if (resolvedInfo.activityInfo.packageName.toLowerCase()
                        .contains("com.google.android.gm")
                        || resolvedInfo.activityInfo.name.toLowerCase()
                        .contains("com.google.android.gm")
                        || resolvedInfo.activityInfo.packageName.toLowerCase()
                        .contains("com.google.android.gms")
                        || resolvedInfo.activityInfo.name.toLowerCase()
                        .contains("com.google.android.gms")) {
                    ComponentName name = new ComponentName(
                            resolvedInfo.activityInfo.applicationInfo.packageName,
                            resolvedInfo.activityInfo.name);
                    gmailIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    gmailIntent.setComponent(name);
                    _context.startActivity(gmailIntent);
                    // Only the first match is started; with no match the method returns without
                    // any notice.
                    break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shares every path as image streams with the first activity whose class name contains
     * "facebook"; this test is case-sensitive and ignores the package name. There is no install
     * check and no dialog, so with no match nothing happens.
     */
    public static void shareFacebook(Context context, ArrayList<String> listPathFile) {
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("image/*");
        // A failure while converting paths is printed and the method goes on, so the intent may
        // reach matching without a stream extra.
        try {
            ArrayList<Uri> files = new ArrayList<>();
            for (String path : listPathFile) {
                if (path.contains("content://")) {
                    path = MediaImagePath.getPath(context, Uri.parse(path));
                }
                Uri _uri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (path.startsWith("file://")) {
                        path = path.replaceFirst("file://", "");
                    }
                    File newFile = new File(path);
                    _uri = FileProvider.getUriForFile(context,
                            context.getString(R.string.file_provider_authority), newFile);
                } else {
                    _uri = Uri.parse("file://" + path);
                }
                files.add(_uri);
            }
            intent.putExtra(Intent.EXTRA_STREAM, files);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PackageManager pm = context.getPackageManager();
        // Resolution uses the image intent built above, so only activities accepting multiple
        // images are candidates.
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo app = activityList.get(i);
            // Unlike the Google+ and mail methods, the name is not lowercased, so "Facebook" with
            // a capital F would not match.
            if (app.activityInfo.name.contains("facebook")) {
                ComponentName name = new ComponentName(
                        app.activityInfo.applicationInfo.packageName,
                        app.activityInfo.name);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(name);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Sends ytBaseURL, a blank line and ytURL as plain text to the first activity whose class or
     * package name contains "facebook" (case-sensitive). With no match nothing is started and
     * there is no install check.
     */
    public static void shareFacebookYT(Context context, String ytBaseURL, String ytURL) {
        String textIntent;
        final Intent intent = new Intent(Intent.ACTION_SEND);
        // For "a" and "b" the text is "a\n\nb".
        textIntent = ytBaseURL + "\n" + "\n" + ytURL;
        intent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        // The query runs before the text is attached; since extras do not influence resolution,
        // the candidate list is the same either way.
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo app = activityList.get(i);
            // Either the class name or the package name may carry "facebook"; the first hit wins.
            if (app.activityInfo.name.contains("facebook")
                    || app.activityInfo.packageName.contains("facebook")) {
                ComponentName name = new ComponentName(
                        app.activityInfo.applicationInfo.packageName,
                        app.activityInfo.name);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // RESET_TASK_IF_NEEDED with NEW_TASK brings the target's task forward and resets
                // it if needed, instead of clearing it as the CLEAR_TASK methods do.
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(name);
                intent.putExtra(Intent.EXTRA_TEXT, textIntent);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Joins the selected items as "\ntitle: path\n" blocks, then starts the first text/plain
     * activity whose class or package name contains "facebook" (case-sensitive). With no match
     * nothing is started.
     */
    public static void shareMultipleFacebookYT(Context context, ArrayList<VideoItem> listVideoItem) {

        String textIntent;
        StringBuilder textIntentCode = new StringBuilder();
        // Only items with isSelected true contribute; unselected ones are skipped entirely.
        for (VideoItem item : listVideoItem) {
            if (item.isSelected()) {
                textIntentCode.append("\n");
                textIntentCode.append(item.getVideoTitle());
                textIntentCode.append(": ");
                textIntentCode.append(item.getPath());
                textIntentCode.append("\n");
            }
        }
        textIntent = textIntentCode.toString();
        // The intent is created after the text, but the text is attached only once a match is
        // found.
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        PackageManager pm = context.getPackageManager();
        // Every text/plain handler is a candidate; the loop below picks by name.
        List<ResolveInfo> activityList = pm.queryIntentActivities(intent, 0);
        for (int i = 0; i < activityList.size(); i++) {
            ResolveInfo app = activityList.get(i);
            if (app.activityInfo.name.contains("facebook")
                    || app.activityInfo.packageName.contains("facebook")) {
                ComponentName name = new ComponentName(
                        app.activityInfo.applicationInfo.packageName,
                        app.activityInfo.name);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                // Same task flags as shareFacebookYT: the target's task is brought forward and
                // reset if needed.
                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setComponent(name);
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, textIntent);
                context.startActivity(intent);
                break;
            }
        }
    }

    /**
     * Finds the first text/plain handler whose lowercased package or activity name contains
     * "com.twitter.android", builds a package-restricted intent holding the selected items' text,
     * and shows it through a chooser. With no text handlers, or no match, nothing is started.
     */
    public static void shareMultipleTwitterYT(Context _context, ArrayList<VideoItem> listVideoItem) {

        // Collects the intents for the chooser; because of the break below it holds at most one.
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfo = _context.getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        // The empty check skips the loop and the chooser when no activity accepts text at all.
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                // A fresh candidate intent is made for each resolved entry, but only the matching
                // one is kept.
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                if (resolveInfo.activityInfo.packageName.toLowerCase()
                        .contains("com.twitter.android")
                        || resolveInfo.activityInfo.name.toLowerCase()
                        .contains("com.twitter.android")) {
                    // The text is built inside the match branch, so it is computed at most once.
                    StringBuilder textIntentCode = new StringBuilder();
                    for (VideoItem item : listVideoItem) {
                        if (item.isSelected()) {
                            textIntentCode.append("\n");
                            textIntentCode.append(item.getVideoTitle());
                            textIntentCode.append(": ");
                            textIntentCode.append(item.getPath());
                            textIntentCode.append("\n");
                        }
                    }
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT,
                            textIntentCode.toString());
                    targetedShareIntent
                            .setPackage(resolveInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedShareIntent);
                    // break stops at the first match, so one targeted intent at most is collected.
                    break;
                }
            }
            // remove(0) takes that single intent as the chooser target, which leaves
            // EXTRA_INITIAL_INTENTS as an empty array here.
            if (targetedShareIntents.size() > 0) {
                // Then show a chooser for the targeted intent
                Intent chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), "");
                // CLEAR_TASK with NEW_TASK starts the chooser in a fresh task; an empty title is
                // passed to createChooser.
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Set only targeted application to show chooser
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                _context.startActivity(chooserIntent);
            }
        }
    }

    /**
     * Picks ACTION_SEND_MULTIPLE for more than one path and ACTION_SEND otherwise, and goes on
     * only if some activity handles that image intent. The intent is then pinned to
     * "com.instagram.android" and wrapped in a chooser with an empty title. An empty listPathFile
     * makes files.get(0) throw, so callers pass at least one path; mode must be non-null because
     * equals is called on it.
     */
    public static void sharePhotoInstagram(Context context,
                                           ArrayList<String> listPathFile, String singlemode_multiplemode) {
        ArrayList<Uri> files = new ArrayList<>();
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent instaIntent = new Intent();
        // For example, three paths select ACTION_SEND_MULTIPLE and one path selects ACTION_SEND.
        if (listPathFile.size() > 1) {
            instaIntent
                    .setAction(Intent.ACTION_SEND_MULTIPLE);
        } else {
            instaIntent
                    .setAction(Intent.ACTION_SEND);
        }
        instaIntent.setType("image/*");
        PackageManager packManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager
                .queryIntentActivities(instaIntent, 0);
        // This gate checks for any image handler at all, not for the target package; the package
        // is fixed later with setPackage.
        if (!resolvedInfoList.isEmpty()) {
            for (String path : listPathFile) {
                if (path.contains("content://")) {
                    path = MediaImagePath.getPath(context, Uri.parse(path));
                }
                Uri _uri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (path.startsWith("file://")) {
                        path = path.replaceFirst("file://", "");
                    }
                    File newFile = new File(path);
                    _uri = FileProvider.getUriForFile(context,
                            context.getString(R.string.file_provider_authority), newFile);
                } else {
                    _uri = Uri.parse("file://" + path);
                }
                files.add(_uri);
            }

            // setPackage limits the chooser to activities inside that package.
            instaIntent.setPackage("com.instagram.android");

            // The full list goes only when mode is "multi" and there are at least two paths:
            // "multi" with three paths sends three URIs, while any other mode sends just the
            // first.
            if (singlemode_multiplemode.equals("multi")
                    && listPathFile.size() > 1) {
                instaIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        files);
            } else {
                // A single Uri is put as a plain parcelable extra, the form ACTION_SEND receivers
                // read.
                instaIntent.putExtra(Intent.EXTRA_STREAM, files.get(0));
            }

            instaIntent.setType("image/*");
            // addFlags keeps the earlier flags and grants read access to the content URIs.
            instaIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // createChooser wraps the package-restricted intent; no NEW_TASK flag is added here.
            context.startActivity(Intent.createChooser(instaIntent, ""));
        }
    }

    /**
     * Once any single-image handler exists, converts all paths to URIs and finds the first
     * resolved activity whose lowercased package or activity name contains "com.whatsapp". That
     * activity gets a package-restricted ACTION_SEND intent carrying either the full list (mode
     * "multi" with two or more paths) or only the first URI, shown through a chooser. With a match
     * but no paths, files.get(0) throws.
     */
    public static void sharePhotoToWhatsapp(Context context,
                                            ArrayList<String> listPathFile, String singlemode_multiplemode) {
        ArrayList<Uri> files = new ArrayList<>();
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            // Conversion happens before matching, so every path is converted even when no activity
            // matches.
            for (String path : listPathFile) {
                if (path.contains("content://")) {
                    path = MediaImagePath.getPath(context, Uri.parse(path));
                }
                Uri _uri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (path.startsWith("file://")) {
                        path = path.replaceFirst("file://", "");
                    }
                    File newFile = new File(path);
                    _uri = FileProvider.getUriForFile(context,
                            context.getString(R.string.file_provider_authority), newFile);
                } else {
                    _uri = Uri.parse("file://" + path);
                }
                files.add(_uri);
            }

            // The loop reuses the resolve list from the single-image query above.
            for (ResolveInfo resolveInfo : resInfo) {
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("image/*");
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(
                        "com.whatsapp")
                        || resolveInfo.activityInfo.name.toLowerCase().contains(
                        "com.whatsapp")) {
                    // The read grant sits on the targeted intent, which the chooser wraps.
                    targetedShareIntent
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // For example, mode "multi" with two paths sends both URIs as a list; mode
                    // "single" with two paths sends only the first.
                    if (singlemode_multiplemode.equals("multi")
                            && listPathFile.size() > 1) {
                        targetedShareIntent.putParcelableArrayListExtra(
                                Intent.EXTRA_STREAM, files);
                    } else {
                        targetedShareIntent.putExtra(Intent.EXTRA_STREAM,
                                files.get(0));
                    }

                    targetedShareIntent
                            .setPackage(resolveInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedShareIntent);
                    // Only the first match is kept, so the chooser below gets one target.
                    break;
                }
            }


            // As in shareMultipleTwitterYT, remove(0) leaves the initial-intents array empty.
            if (targetedShareIntents.size() > 0) {
                // Then show a chooser for the targeted intent
                Intent chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), "");
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Set only targeted application to show chooser

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        }
    }

    /**
     * Follows the same flow as sharePhotoInstagram with the package fixed to "com.tencent.mm":
     * action chosen by list size, gate on any image handler, then a chooser. Mode "multi" with
     * paths a and b sends both under ACTION_SEND_MULTIPLE; one path sends that one URI under
     * ACTION_SEND. An empty list throws at files.get(0) once the gate passes.
     */
    public static void sharePhotoWeChat(Context context, ArrayList<String> listPathFile,
                                        String singlemode_multiplemode) {
        ArrayList<Uri> files = new ArrayList<>();
        Intent weChatIntent = new Intent();
        // The action depends only on the list size, not on the mode string.
        if (listPathFile.size() > 1) {
            weChatIntent
                    .setAction(Intent.ACTION_SEND_MULTIPLE);
        } else {
            weChatIntent
                    .setAction(Intent.ACTION_SEND);
        }
        weChatIntent.setType("image/*");
        PackageManager packManager = context.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager
                .queryIntentActivities(weChatIntent, 0);
        // Proceeds only when some image handler exists; the target package is not checked here.
        if (!resolvedInfoList.isEmpty()) {
            for (String path : listPathFile) {
                if (path.contains("content://")) {
                    path = MediaImagePath.getPath(context, Uri.parse(path));
                }
                Uri _uri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (path.startsWith("file://")) {
                        path = path.replaceFirst("file://", "");
                    }
                    File newFile = new File(path);
                    _uri = FileProvider.getUriForFile(context,
                            context.getString(R.string.file_provider_authority), newFile);
                } else {
                    _uri = Uri.parse("file://" + path);
                }
                files.add(_uri);
            }

            // setPackage restricts the chooser to activities of this package.
            weChatIntent.setPackage("com.tencent.mm");

            // Both conditions are needed for the list form; otherwise only the first URI is sent.
            if (singlemode_multiplemode.equals("multi")
                    && listPathFile.size() > 1) {
                weChatIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                        files);
            } else {
                weChatIntent.putExtra(Intent.EXTRA_STREAM, files.get(0));
            }

            weChatIntent.setType("image/*");
            weChatIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The chooser title is empty and no NEW_TASK flag is added.
            context.startActivity(Intent.createChooser(weChatIntent, ""));
        }
    }

    /**
     * Uses the same conversion, selection and stream rules as sharePhotoToWhatsapp, but matches
     * "com.twitter.android". With no image handlers or no match, nothing is started; an empty path
     * list with a match throws at files.get(0).
     */
    public static void shareTwitter(Context context, ArrayList<String> listPathFile,
                                    String singlemode_multiplemode) {
        ArrayList<Uri> files = new ArrayList<>();
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            // Every path is converted before matching, as soon as any image handler exists.
            for (String path : listPathFile) {
                if (path.contains("content://")) {
                    path = MediaImagePath.getPath(context, Uri.parse(path));
                }
                Uri _uri;
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    if (path.startsWith("file://")) {
                        path = path.replaceFirst("file://", "");
                    }
                    File newFile = new File(path);
                    _uri = FileProvider.getUriForFile(context,
                            context.getString(R.string.file_provider_authority), newFile);
                } else {
                    _uri = Uri.parse("file://" + path);
                }
                files.add(_uri);
            }
            // Matching lowercases the package and activity names before the substring test.
            for (ResolveInfo resolveInfo : resInfo) {
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("image/*");
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(
                        "com.twitter.android")
                        || resolveInfo.activityInfo.name.toLowerCase().contains(
                        "com.twitter.android")) {
                    // Three paths in mode "multi" send three URIs; the same paths in any other
                    // mode send only the first.
                    if (singlemode_multiplemode.equals("multi")
                            && listPathFile.size() > 1) {
                        targetedShareIntent.putParcelableArrayListExtra(
                                Intent.EXTRA_STREAM, files);
                    } else {
                        targetedShareIntent.putExtra(Intent.EXTRA_STREAM,
                                files.get(0));
                    }
                    targetedShareIntent
                            .setPackage(resolveInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedShareIntent);
                    break;
                }
            }


            // The single collected intent becomes the chooser target, so the initial-intents array
            // stays empty.
            if (targetedShareIntents.size() > 0) {
                // Then show a chooser for the targeted intent
                Intent chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), "");
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Set only targeted application to show chooser

                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        }
    }

    /**
     * Sends ytBaseURL, a blank line, then ytURL to the first activity matching
     * "com.twitter.android". Without a match, nothing is started.
     */
    public static void shareTwitterYT(Context context, String ytBaseURL, String ytURL) {
        // Holds at most one intent, because the loop breaks on the first match.
        List<Intent> targetedShareIntents = new ArrayList<>();

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        // No text handlers at all means no loop and no chooser.
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(
                        "com.twitter.android")
                        || resolveInfo.activityInfo.name.toLowerCase().contains(
                        "com.twitter.android")) {

                    // For "a" and "b" the shared text is "a\n\nb"; it is built only for the
                    // matching entry.
                    String textIntent = ytBaseURL + "\n" + "\n" + ytURL;
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT,
                            textIntent);
                    targetedShareIntent
                            .setPackage(resolveInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedShareIntent);
                    // Stops at the first match, so later matching activities are ignored.
                    break;
                }
            }
            // remove(0) makes the matched intent the chooser target and leaves an empty
            // initial-intents array.
            if (targetedShareIntents.size() > 0) {
                // Then show a chooser for the targeted intent
                Intent chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), "");
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Set only targeted application to show chooser
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));

                context.startActivity(chooserIntent);
            }
        }
    }

    /**
     * Finds the first text/plain handler whose lowercased package or activity name contains
     * "com.instagram.android" and sends it the selected items as "\ntitle: path\n" blocks through
     * a chooser. With no match nothing is started; with a match but no selected items, an empty
     * text is sent.
     */
    public static void shareVideoInstagramrYT(Context context, ArrayList<VideoItem> listVideoItem) {
        String textIntent;
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        // Skips all work when no activity accepts a plain-text send.
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(
                        "com.instagram.android")
                        || resolveInfo.activityInfo.name.toLowerCase().contains(
                        "com.instagram.android")) {
                    // Built only inside the match branch, so it is computed at most once.
                    StringBuilder textIntentCode = new StringBuilder();
                    for (VideoItem item : listVideoItem) {
                        if (item.isSelected()) {
                            textIntentCode.append("\n");
                            textIntentCode.append(item.getVideoTitle());
                            textIntentCode.append(": ");
                            textIntentCode.append(item.getPath());
                            textIntentCode.append("\n");
                        }
                    }
                    textIntent = textIntentCode.toString();
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, textIntent);
                    targetedShareIntent
                            .setPackage(resolveInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedShareIntent);
                    // At most one targeted intent is collected.
                    break;
                }

            }

            // The single intent is removed as the chooser target, leaving no extra initial
            // intents.
            if (targetedShareIntents.size() > 0) {
                Intent chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), "");
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Set only targeted application to show chooser
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));

                context.startActivity(chooserIntent);
            }
        }
    }

    /**
     * Unlike the other video methods, this lists every item regardless of isSelected and does no
     * resolve check or name matching: the intent is pinned to "com.tencent.mm" and handed straight
     * to a chooser.
     */
    public static void shareVideoWeChatYT(Context context, ArrayList<VideoItem> listVideoItem) {
        String textIntent;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        StringBuilder textIntentCode = new StringBuilder();
        // Each item adds "\ntitle: path\n", so items A at p1 and B at p2 give "\nA: p1\n\nB:
        // p2\n".
        for (VideoItem item : listVideoItem) {
            textIntentCode.append("\n");
            textIntentCode.append(item.getVideoTitle());
            textIntentCode.append(": ");
            textIntentCode.append(item.getPath());
            textIntentCode.append("\n");
        }
        textIntent = textIntentCode.toString();
        // setPackage fixes the target package instead of matching resolve entries.
        sendIntent.setPackage("com.tencent.mm");
        sendIntent.putExtra(Intent.EXTRA_TEXT, textIntent);
        // The chooser has an empty title and no task flags.
        context.startActivity(Intent
                .createChooser(sendIntent, ""));
    }

    /**
     * Finds the first text/plain handler whose lowercased package or activity name contains
     * "com.whatsapp" and sends it the selected items' text through a chooser with CLEAR_TASK and
     * NEW_TASK. With no text handlers or no match, nothing is started.
     */
    public static void shareVideoWhatsAppYT(Context context, ArrayList<VideoItem> listVideoItem) {
        String textIntent;
        List<Intent> targetedShareIntents = new ArrayList<>();
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        List<ResolveInfo> resInfo = context.getPackageManager()
                .queryIntentActivities(shareIntent, 0);
        if (!resInfo.isEmpty()) {
            for (ResolveInfo resolveInfo : resInfo) {
                Intent targetedShareIntent = new Intent(Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                if (resolveInfo.activityInfo.packageName.toLowerCase().contains(
                        "com.whatsapp")
                        || resolveInfo.activityInfo.name.toLowerCase().contains(
                        "com.whatsapp")) {
                    // The text follows the same "\ntitle: path\n" shape as the other video methods
                    // and includes only selected items.
                    StringBuilder textIntentCode = new StringBuilder();
                    for (VideoItem item : listVideoItem) {
                        if (item.isSelected()) {
                            textIntentCode.append("\n");
                            textIntentCode.append(item.getVideoTitle());
                            textIntentCode.append(": ");
                            textIntentCode.append(item.getPath());
                            textIntentCode.append("\n");
                        }
                    }
                    textIntent = textIntentCode.toString();
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, textIntent);
                    targetedShareIntent
                            .setPackage(resolveInfo.activityInfo.packageName);
                    targetedShareIntents.add(targetedShareIntent);
                    break;
                }

            }
            // As in the other chooser methods, the one collected intent becomes the target and the
            // initial-intents array is empty.
            if (targetedShareIntents.size() > 0) {
                // Then show a chooser for the targeted intent
                Intent chooserIntent = Intent.createChooser(
                        targetedShareIntents.remove(0), "");
                chooserIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                // Set only targeted application to show chooser
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        targetedShareIntents.toArray(new Parcelable[]{}));
                context.startActivity(chooserIntent);
            }
        }
    }

}
