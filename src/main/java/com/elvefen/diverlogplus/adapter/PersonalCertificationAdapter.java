/*
 * Shows each CertificationInfo in a list row: an image loaded from the stored file path, plus the
 * levels, date and agency text, with "---" for empty fields. getView inflates the row layout only
 * when no row is given for reuse, and keeps its views in a ViewHolder on the row's tag, so reused
 * rows skip the view lookups. Image loads go through PabloPicasso. When a row has no image path,
 * the pending request for that ImageView is cancelled before a placeholder is shown. Any exception
 * while filling a row is swallowed, so the views it had not reached keep their previous content.
 */
package com.elvefen.diverlogplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.model.CertificationInfo;
import com.elvefen.diverlogplus.utils.MediaHelper;
import com.elvefen.diverlogplus.utils.MediaImagePath;

import java.util.ArrayList;

public class PersonalCertificationAdapter extends BaseAdapter
{
	/**
	 * The constructor replaces this empty list with the caller's list, which the adapter then
	 * holds directly rather than copying it.
	 */
	private ArrayList<CertificationInfo> certs = new ArrayList<CertificationInfo>();
	private LayoutInflater inflater;
	private Context context;

	public PersonalCertificationAdapter(Context context, ArrayList<CertificationInfo> result)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.certs = result;
	}

	@Override
	public int getCount()
	{
		if (certs.size() == 0) { return 0; }

		return certs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return certs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position serves as the id, so ids change whenever items shift in the list.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new holder is built on every call but is only used when a row is inflated; for a
		// reused row it is replaced by the holder stored in the tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_list_personal_certification, parent, false);
			holder.avatar = (ImageView) convertView.findViewById(R.id.img_certification_avatar_id);
			holder.name = (TextView) convertView.findViewById(R.id.txt_certification_name_id);
			holder.date = (TextView) convertView.findViewById(R.id.txt_certification_date_id);
			holder.agency = (TextView) convertView.findViewById(R.id.txt_certification_agency_id);
			// The else branch depends on this tag to get the same views back when the row is
			// reused.
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		try
		{
			CertificationInfo c = certs.get(position);

			holder.avatar.setVisibility(View.VISIBLE);
			if (c.getImagepath() == null || TextUtils.isEmpty(c.getImagepath()))
			{
				// A reused row may still have a pending load or a rotation left from an earlier
				// item with a photo, so both are cleared before the placeholder is set.
				PabloPicasso.with(context).cancelRequest(holder.avatar);
				holder.avatar.setRotation(0);
				holder.avatar.setImageResource(R.drawable.ic_photo_not_available);
			}
			else
			{
				if (!TextUtils.isEmpty(c.getImagepath()))
				{
					String FilePath = c.getImagepath();
					if (!FilePath.startsWith("file://"))
					{
						FilePath = "file://" + FilePath;
					}

					PabloPicasso.with(context).load(FilePath).config(Bitmap.Config.RGB_565).into(holder.avatar);
				}

				try
				{
					// The rotation comes from the image's EXIF orientation, read from the stored
					// path after MediaImagePath resolves it. If this fails, the row keeps whatever
					// rotation its ImageView already had.
					int rotationAngle = MediaHelper.getExifOrientation(MediaImagePath.getPath(context, Uri.parse(c.getImagepath())));
					holder.avatar.setRotation(rotationAngle);
				}
				catch (Exception ignored)
				{
				}
			}

			// Each text falls back to "---" only when the field is empty. A null field throws
			// here, and the outer catch then leaves the remaining text views unchanged.
			holder.name.setText(certs.get(position).getLevels().isEmpty() ? "---" : certs.get(position).getLevels());
			holder.date.setText(certs.get(position).getDate().isEmpty() ? "---" : certs.get(position).getDate());
			holder.agency.setText(!certs.get(position).getAgency().isEmpty() ? certs.get(position).getAgency() : "---");
		}
		catch (Exception ex)
		{
		}

		return convertView;
	}

	private class ViewHolder
	{
		private ImageView avatar;
		private TextView name;
		private TextView date;
		private TextView agency;
	}

}
