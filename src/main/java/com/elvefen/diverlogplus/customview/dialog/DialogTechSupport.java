/*
 * Shows a three-button dialog that either opens the Bluetooth device scan screen or packages the
 * app's SQLite database for support. The export runs in sequence. exportDBWithPassword copies the
 * database file into a temp folder under the app's file directory. zipFileWithPW then deflates and
 * AES-encrypts that copy into a zip named from the current time, and deletes the copy. Finally,
 * sendFileViaGmail attaches the zip to an ACTION_SEND_MULTIPLE intent aimed at a Gmail activity.
 * The zip step hands its output to the send step through the zipPath and zipDlsPath fields.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.mydevices.ScanBTDevicesActivity;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

public class DialogTechSupport extends DialogFragment implements View.OnClickListener {

	private LinearLayout layoutDialog;
	private TextView btnYes, btCancel, btNo;

	/**
	 * These output paths are written by zipFileWithPW and read right after by sendFileViaGmail,
	 * and an empty zipDlsPath means only one attachment is sent. The only shown call passes an
	 * empty second name, so zipDlsPath keeps its initial empty value.
	 */
	private String zipPath = "", zipDlsPath = "";
	private void exportDBWithPassword() {
		// This is the same temp folder that zipFileWithPW writes the zip into, and it is created
		// if missing so the copy below has a parent directory.
		String tempPath = MediaHelper.getFileDirPath(getActivity(), "").concat("/temp");
		File temp = new File(tempPath);
		if (!temp.exists())
			temp.mkdirs();

		// The database is read from wherever the system keeps the app's databases.
		File dbFile = getActivity().getDatabasePath("edivelog_plus.sqlite");
		File dbBackup = new File(temp, "edivelog_plus.sqlite");

		try (FileChannel src = new FileInputStream(dbFile).getChannel();
				FileChannel dst = new FileOutputStream(dbBackup).getChannel()) {
			// Copies src.size() bytes to position 0 of the backup. An IOException is logged,
			// and the zip step is skipped.
			dst.transferFrom(src, 0, src.size());

		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		// The zip is named from the current time plus ".zip", and the empty third argument makes
		// zipFileWithPW take the zipPath branch.
		String currentTime = Utilities.getCurrentFileName();
		zipFileWithPW(dbBackup.getPath(), currentTime.concat(".zip"), "");
	}

	public static DialogTechSupport newInstance() {
		DialogTechSupport dialog = new DialogTechSupport();
		return dialog;
	}

	// React to the user tapping/selecting an option.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_cancel_id:
			dismiss();
			break;
		case R.id.bt_no_id:
			// The dialog is dismissed first, then the export runs synchronously within this click.
			dismiss();

			exportDBWithPassword();

			break;
		case R.id.bt_yes_id:
			dismiss();

			Intent intent = new Intent(getActivity(), ScanBTDevicesActivity.class);
			// The scan screen is given -1 as its mode extra, and the pending transition slides it
			// in from the right.
			intent.putExtra("ADD_DIVE_MODE", -1);
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
			break;
		}
	}

	private void sendFileViaGmail( Context context, String subject,String message
			, String zippedPath, String zippedDlsPath) {

		try {
			Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@vendor.example"});
			ArrayList<Uri> uris = new ArrayList<Uri>();
			//convert from paths to Android friendly Parcelable Uri's
			Uri file = null, file2 = null;


			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
				file = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), new File(zippedPath));

				if (!TextUtils.isEmpty(zippedDlsPath)) {
					file2 = FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), new File(zippedDlsPath));
				}
			} else {
				file = Uri.parse("file://".concat(zippedPath));

				if (!TextUtils.isEmpty(zippedDlsPath)) {
					file2 = Uri.parse("file://".concat(zippedDlsPath));
				}
			}

			uris.add(file);
			// The second attachment is added only when its path is non-empty, so a single-file
			// export sends a one-element list.
			if (!TextUtils.isEmpty(zippedDlsPath)) {
				uris.add(file2);
			}

			emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			// Of the activities that can take this intent, the first whose package or class name
			// contains a Gmail package prefix is launched directly by component. If none match, or
			// anything throws, the method ends without starting an activity.
			List<ResolveInfo> matches = context.getPackageManager().queryIntentActivities(emailIntent, 0);
			// only the Gmail app is launched
			for (ResolveInfo info : matches) {
				if (info.activityInfo.packageName.toLowerCase().contains("com.google.android.gm")
				|| info.activityInfo.name.toLowerCase().contains("com.google.android.gm")
				|| info.activityInfo.packageName.toLowerCase().contains("com.google.android.gms")
				|| info.activityInfo.name.toLowerCase().contains("com.google.android.gms")) {
					ComponentName componentName =
							new ComponentName(info.activityInfo.applicationInfo.packageName,
									info.activityInfo.name);
					emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					emailIntent.setComponent(componentName);
					context.startActivity(emailIntent);
					return;
				}
			}
		} catch (Exception e) {
		}
	}

	//zip file with password
	private void zipFileWithPW(final String mFilePath, String mZipFileName, String mZipDlsFileName) {

		// The path is built the same way as in exportDBWithPassword, so the zip lands beside the
		// database copy it is about to hold.
		String mTempFolderPath = MediaHelper.getFileDirPath(getActivity(), "").concat("/temp");
		if (!new File(mTempFolderPath).exists()) {
			new File(mTempFolderPath).mkdirs();
		}

		final File mAttachFile = new File(mFilePath);

		try {
			net.lingala.zip4j.core.ZipFile zipFile = null;
			// An empty third name selects the main zip path. A non-empty one writes to the second
			// path instead and leaves zipPath as it was.
			if (TextUtils.isEmpty(mZipDlsFileName)) {
				zipPath = "";
				zipPath = mTempFolderPath.concat(File.separator).concat(mZipFileName);

				zipFile = new net.lingala.zip4j.core.ZipFile(zipPath);
			} else {
				zipDlsPath = "";
				zipDlsPath = mTempFolderPath.concat(File.separator).concat(mZipDlsFileName);
				zipFile = new net.lingala.zip4j.core.ZipFile(zipDlsPath);
			}

			ArrayList filesToAdd = new ArrayList();
			filesToAdd.add(mAttachFile);

			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // set compression method to deflate
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // set compression level to normal

			// Entries are deflated at normal level and encrypted with 256-bit AES under the fixed
			// password set below.
			parameters.setEncryptFiles(true);
			parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES); // set encryption method to AES
			parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256); // set aes key strength to 256
			parameters.setPassword("ZIP_PASSWORD_PLACEHOLDER");

			zipFile.addFiles(filesToAdd, parameters); // add the files to the zip
			// The unencrypted copy is removed once it is inside the zip; if addFiles throws, the
			// catch skips both this delete and the send.
			mAttachFile.delete();

			sendFileViaGmail(getActivity(), "", "",
					zipPath, zipDlsPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_dialog_send_to_support, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

		layoutDialog = (LinearLayout) view.findViewById(R.id.id_layout_dialog);
		ViewGroup.LayoutParams params = layoutDialog.getLayoutParams();
		// The root layout's width is replaced with the width Utilities computes for dialogs.
		params.width = Utilities.getWidthOfDialog(getActivity());
		layoutDialog.setLayoutParams(params);

		// get controls
		btnYes = (TextView) view.findViewById(R.id.bt_yes_id);
		btNo = (TextView) view.findViewById(R.id.bt_no_id);
		btCancel = (TextView) view.findViewById(R.id.bt_cancel_id);

		// set listeners for the buttons
		btnYes.setOnClickListener(this);
		btNo.setOnClickListener(this);
		btCancel.setOnClickListener(this);

		return view;
	}
}
