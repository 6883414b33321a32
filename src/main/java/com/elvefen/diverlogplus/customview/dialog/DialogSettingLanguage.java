/*
 * Lets the user pick the app language from a fixed list of thirteen entries, shown through
 * AdapterPreviewLanguage with the current one flagged. onCreateView builds the list and flags the
 * code saved in DataPreferences; a tap on a different language saves the new code, switches the
 * default Locale and the activity's resource configuration, then reports the chosen display title
 * to the target fragment and closes.
 */
package com.elvefen.diverlogplus.customview.dialog;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.AdapterPreviewLanguage;
import com.elvefen.diverlogplus.model.ItemLanguage;
import com.elvefen.diverlogplus.utils.DataPreferences;

import java.util.ArrayList;
import java.util.Locale;

public class DialogSettingLanguage extends DialogFragment {
	private ListView lvLanguage;
	private AdapterPreviewLanguage adapterLanguage;
	private ArrayList<ItemLanguage> mListLanguage;
	/**
	 * Passed as the result code, not the request code, of the target fragment's onActivityResult.
	 */
	private static final int CHANGE_LANGUAGE = 101;
	/**
	 * Hold the code and title of the flagged entry; both stay empty when the saved code matches no
	 * entry.
	 */
	private String currentLanguage = "";
	private String currentLanguageDisplay = "";

	public DialogSettingLanguage() {
	}

	public static DialogSettingLanguage newInstance() {
		DialogSettingLanguage f = new DialogSettingLanguage();
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.layout_dialog_setting_language, container);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lvLanguage = (ListView) v.findViewById(R.id.lv_language_id);
		mListLanguage = new ArrayList<>();
		mListLanguage.add(new ItemLanguage(R.drawable.um, "en", "ENGLISH", false));
		mListLanguage.add(new ItemLanguage(R.drawable.de, "de", "DEUTSCH", false));
		mListLanguage.add(new ItemLanguage(R.drawable.it, "it", "ITALIANO", false));
		mListLanguage.add(new ItemLanguage(R.drawable.fr, "fr", "FRANÇAIS", false));
		mListLanguage.add(new ItemLanguage(R.drawable.es, "es", "ESPAÑOL", false));
		mListLanguage.add(new ItemLanguage(R.drawable.tr, "tr", "TÜRK", false));
		mListLanguage.add(new ItemLanguage(R.drawable.pl, "pl", "POLSKI", false));
		mListLanguage.add(new ItemLanguage(R.drawable.jp, "ja", "日本語", false));
		mListLanguage.add(new ItemLanguage(R.drawable.cn, "zh", "简体中文", false));
		mListLanguage.add(new ItemLanguage(R.drawable.kr, "ko", "한국의", false));
		mListLanguage.add(new ItemLanguage(R.drawable.pt, "pt", "PORTUGUÊS", false));
		mListLanguage.add(new ItemLanguage(R.drawable.cz, "cs", "ČEŠTINA", false));
		mListLanguage.add(new ItemLanguage(R.drawable.tw, "zh-rTW", "正體中文", false));
		// Marks the entry whose code equals the saved language and stops. A match on the last
		// entry breaks before the fallback check, so only one entry is flagged. If nothing
		// matches, the first entry (English) is flagged on the last pass but currentLanguage is
		// left empty.
		for (int i = 0; i < mListLanguage.size(); i++) {
			if (mListLanguage.get(i).getCode().equals(
					DataPreferences.getCurrentLanguage(getActivity()))) {
				mListLanguage.get(i).setFlag(true);
				currentLanguage = mListLanguage.get(i).getCode();
				currentLanguageDisplay = mListLanguage.get(i).getTitle();
				break;
			}
			
			if (i == (mListLanguage.size() - 1)) {
				mListLanguage.get(0).setFlag(true);
			}
		}
		adapterLanguage = new AdapterPreviewLanguage(getActivity(), mListLanguage);
		lvLanguage.setAdapter(adapterLanguage);
		lvLanguage.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentLanguage = mListLanguage.get(position).getCode();
				currentLanguageDisplay = mListLanguage.get(position).getTitle();

				// Tapping the language already saved, compared ignoring case, does nothing and
				// leaves the dialog open.
				if (!DataPreferences.getCurrentLanguage(getActivity()).equalsIgnoreCase(currentLanguage)) {
					for (int i = 0; i < mListLanguage.size(); i++) {
						mListLanguage.get(i).setFlag(false);
					}
					mListLanguage.get(position).setFlag(true);
					adapterLanguage.notifyDataSetChanged();
					DataPreferences.setCurrentLanguage(currentLanguage, getActivity());
					Locale myLocale;
					// "zh-rTW" is not a plain language code, so it is split into language "zh" and
					// country "TW"; every other code becomes a language-only Locale.
					if (currentLanguage.equals("zh-rTW")) {
						myLocale = new Locale("zh", "TW");
					} else {
						myLocale = new Locale(currentLanguage);
					}
					Locale.setDefault(myLocale);
					// The fresh Configuration sets only the new locale, and updateConfiguration
					// applies it to the activity's resources so later string lookups use the new
					// language.
					Configuration config = new Configuration();
					config.locale = myLocale;
					getActivity().getResources().updateConfiguration(config, null);

					Intent intent = new Intent();
					intent.putExtra("KEY_VALUE", currentLanguageDisplay);
					// Requires a target fragment; it receives the display title, e.g. "DEUTSCH",
					// under KEY_VALUE.
					getTargetFragment().onActivityResult(getTargetRequestCode(), CHANGE_LANGUAGE, intent);
					dismiss();
				}
			}
		});
		return v;
	}
}
