/*
 * Cancelable dialog that reports sync results: four counts, for downloads and uploads that
 * succeeded or failed, each inserted into its own string resource. Its close button cancels the
 * dialog and then asks the registered DialogRefreshListener to refresh the dive list.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;

public class DialogSyncComplete extends Dialog implements OnClickListener {
	private TextView txt_download_success, txt_download_error, txt_upload_success, txt_upload_error;
	private Button btCancel;

	public DialogSyncComplete(Context context, int down_success, int down_error, int up_success, int up_error) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.layout_dialog_sync_complete);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		txt_download_success = (TextView) this.findViewById(R.id.txt_download_success_id);
		txt_download_error = (TextView) this.findViewById(R.id.txt_download_error_id);
		txt_upload_success = (TextView) this.findViewById(R.id.txt_upload_success_id);
		txt_upload_error = (TextView) this.findViewById(R.id.txt_upload_error_id);
		
		// Each count is turned into a String before formatting, e.g. 3 becomes "3" inserted into
		// the resource text.
		txt_download_success.setText(String.format(context.getResources().getString(R.string.sync_download_success), String.valueOf(down_success)));
		txt_download_error.setText(String.format(context.getResources().getString(R.string.sync_download_error), String.valueOf(down_error)));
		txt_upload_success.setText(String.format(context.getResources().getString(R.string.sync_upload_success), String.valueOf(up_success)));
		txt_upload_error.setText(String.format(context.getResources().getString(R.string.sync_upload_error), String.valueOf(up_error)));

		btCancel = (Button) this.findViewById(R.id.bt_cancel_id);
		btCancel.setOnClickListener(this);
		
		// Back or an outside touch also cancels, but only the close button reaches
		// onRefreshDiveList.
		this.setCancelable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_cancel_id:
				this.cancel();
				// setOnDialogRefreshListener must have been called before this button is pressed,
				// since the listener is called directly.
				dialogListener.onRefreshDiveList();
				break;
			default:
				break;
		}
	}
	
	/**
	 * Single callback, run after the close button cancels the dialog.
	 */
	public interface DialogRefreshListener {
		void onRefreshDiveList();
	}
	
	private DialogRefreshListener dialogListener;
	
	public void setOnDialogRefreshListener(DialogRefreshListener listener) {
		dialogListener = listener;
	}

}
