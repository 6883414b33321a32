/*
 * Lets the user pick a phone contact and attach it as a buddy to a dive. When the view is created,
 * every row of the phone-number contacts table is loaded off the UI thread into contactList and
 * shown in the list. Typing two or more characters starts a debounced background search over
 * contactList, and emptying the field reloads the full list. Tapping a contact stores it through
 * SQLDiveBuddy, reusing a matching buddy record if one exists, links it to the dive named by the
 * "DIVE_ID" argument, and then navigates back. contactList is shared by the loading task and the
 * search filter, and both lock on the fragment while using it.
 */
package com.elvefen.diverlogplus.buddies;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.ContactSelectionAdapter;
import com.elvefen.diverlogplus.base.BaseFragment;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.customview.PinnedSectionListView;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.model.DataSwap;
import com.elvefen.diverlogplus.model.ItemContact;
import com.elvefen.diverlogplus.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class FrgBuddiesContactsList extends BaseFragment {

    @BindView(R.id.id_lv) PinnedSectionListView lvContact;
    @BindView(R.id.id_search) SearchView mSearchView;
    @BindView(R.id.pb_loading_indicator) ProgressBar mProgressSearching;
    /**
     * Holds the pending debounced search. Each qualifying keystroke cancels it and replaces it,
     * and onDestroyView cancels it.
     */
    private Timer timer;

    private ContactSelectionAdapter mAdapter;
    /**
     * The full contact set that every search filters. It is only refilled under the fragment lock
     * in getAllContact.onPostExecute.
     */
    private ArrayList<DataSwap> contactList = new ArrayList<>();
    /**
     * Stays "" unless a "DIVE_ID" argument is present. selectedContact passes it to
     * Integer.parseInt.
     */
    private String mDiveID="";
    private SQLDiveBuddy mSQLDiveBuddy;
    /**
     * Overwritten with a fresh map for each row in fetchContacts. Each DataSwap keeps its own map,
     * so this field ends up holding the last row's map.
     */
    private HashMap<String, String> mData;

    private EditText searchEditText;

    /**
     * Case-insensitive substring match on the "Name" entry. An empty query matches every entry. It
     * filters contactList, the full list of contacts.
     */
    private ArrayList<DataSwap> getSearchList(String characterText) {
        ArrayList<DataSwap> filterList = new ArrayList<>();
        // Locks the same monitor as getAllContact.onPostExecute, so the loop never walks the list
        // while it is being cleared and refilled. For example, the query "an" keeps "Anna" and
        // "Dan" and drops "Bob".
        synchronized (FrgBuddiesContactsList.this) {
            for (int i = 0; i < contactList.size(); i++) {
                String name = contactList.get(i).getmData().get("Name");
                if (name != null && name.toLowerCase().contains(characterText.toLowerCase())) {
                    filterList.add(contactList.get(i));
                }
            }
        }
        return filterList;
    }

    /**
     * Sets no arguments. The caller must supply "DIVE_ID" before onCreate for a selection to be
     * linked to a dive.
     */
    public static FrgBuddiesContactsList newInstance() {
        FrgBuddiesContactsList fragment = new FrgBuddiesContactsList();
        return fragment;
    }

    private void selectedContact(int position){
        ItemContact item = (ItemContact) lvContact.getAdapter().getItem(position);
        // Only items of type 0 carry a contact. Taps on any other type do nothing.
        if(item.getType() == 0){
            UserInfo contact = item.getUser();
            String contactName = item.getName();
            String imagePath = contact.getImagepath();
            if(imagePath==null ||imagePath.equals(null)){
                imagePath="";
            }
            // Buddy names are stored as the display name followed by "¶" and "#", so "Anna" is
            // looked up as "Anna¶#". A result of 1 shows a dialog, adds nothing and stays on this
            // screen.
            int checkDupliate = mSQLDiveBuddy.checkDuplicateUserInfo(contactName.concat("¶").concat("#"),mDiveID);

            if(checkDupliate == 1){
                showDialogOK(getString(R.string.tab_indicator_title_buddies),getString(R.string.msg_duplicated_buddy),null);
            }else{
                // When the buddy is not yet on this dive, a buddy with the same stored name is
                // looked up so that the existing record can be linked instead of inserting a
                // second one.
                UserInfo buddyInfoDuplicate = mSQLDiveBuddy.checkDuplicateUser(contactName.concat("¶").concat("#"));
                UserInfo newBuddy = new UserInfo();
                if(!TextUtils.isEmpty(buddyInfoDuplicate.getName()) && buddyInfoDuplicate != null){
                    try {
                        // userid is held as a string. Any exception while parsing it or mDiveID,
                        // or while inserting, is caught and ignored, so the link is skipped.
                        int userID = Integer.parseInt(buddyInfoDuplicate.getUserid());
                        mSQLDiveBuddy.InsertBuddies(Integer.parseInt(mDiveID), userID);
                    }catch(Exception e){}
                }else{
                    // Inserts a new buddy with the photo path, name, "#", phone and email, leaving
                    // the other fields blank. The returned number is used as the buddy's ID when
                    // linking it to the dive.
                    int addBuddyNo = mSQLDiveBuddy.insertBuddy(imagePath, contactName, "#", "", "",
                            "", "", "", contact.getPersonalPhone(), contact.getEmail(),
                            "", "", "", "", "",
                            "","","");

                    newBuddy.setUserid(String.valueOf(addBuddyNo));
                    newBuddy.setImagepath(imagePath);
                    newBuddy.setName(contactName.concat("¶").concat("#"));
                    newBuddy.setPersonalPhone(contact.getPersonalPhone());

                    mSQLDiveBuddy.InsertBuddies(Integer.parseInt(mDiveID), addBuddyNo);
                }
                // Leaves the screen after either branch, whether an existing buddy was linked or a
                // new one was inserted.
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Queries the phone-number table, so a contact with several numbers yields one entry per
     * number. Email is always "". Any exception returns the rows read so far, and the finally
     * block closes the cursor in every case. It is run on a background thread by getAllContact.
     */
    public ArrayList<DataSwap> fetchContacts() {

        ArrayList<DataSwap> list = new ArrayList<>();
        Cursor cursor = null;
        try{
            String phoneNumber;
            String email;
            String name;
            String image_uri;

            Uri CONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String DISPLAY_NAME = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME;
            String PHOTO_URI = ContactsContract.CommonDataKinds.Phone.PHOTO_URI;
            String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

            ContentResolver contentResolver = getActivity().getContentResolver();
            cursor = contentResolver.query(CONTENT_URI, null,null, null, null);

            // Loop for every contact in the phone
            if (cursor != null && cursor.getCount() != 0) {

                while (cursor.moveToNext()) {

                    name=cursor.getString(cursor.getColumnIndex(DISPLAY_NAME));
                    phoneNumber =cursor.getString(cursor.getColumnIndex(NUMBER));
                    image_uri = cursor.getString(cursor.getColumnIndex(PHOTO_URI));
                    email = "";
                    DataSwap data = new DataSwap();
                    mData = new HashMap<>();
                    mData.put("Name",name);
                    mData.put("ImgPath",image_uri);
                    mData.put("Phone",phoneNumber);
                    mData.put("Email",email);
                    data.setmData(mData);
                    list.add(data);
                }
            }
        }catch(Exception e){
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;

    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_buddy_contact_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDiveID = getArguments().getString("DIVE_ID");
        }
        mSQLDiveBuddy = new SQLDiveBuddy(getActivity());

    }

    @Override
    public void onDestroyView() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // search_src_text is the SearchView's inner text field. It is styled here and watched
        // directly below.
        searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
        searchEditText.setTextSize(16);
        searchEditText.setGravity(Gravity.CENTER);
        searchEditText.setHint(getString(R.string.statistics_search_title));

        mProgressSearching.getIndeterminateDrawable().setColorFilter(
                0x9016AB05, android.graphics.PorterDuff.Mode.MULTIPLY);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(final String newText) {
                // Queries shorter than two characters start no search, and the list keeps whatever
                // it already shows. Cancelling the previous timer means only the last keystroke
                // within 300 ms runs: typing "a", "n", "n" quickly searches "ann" once.
                if(newText.length() >= 2) {
                    if (timer != null) {
                        timer.cancel();
                    }
                    timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Runs on the Timer's thread, so the task's onPreExecute also runs
                            // there rather than on the UI thread.
                            new getSearchList().execute(newText);
                        }
                    }, 300);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // before > count means characters were deleted. The full list is reloaded only
                // when that leaves the field blank.
                if(before>count){
                    // Trimming means a field holding only spaces counts as blank and brings back
                    // the full list.
                    if(TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                        searchEditText.setText("");
                        searchEditText.setHint(getString(R.string.statistics_search_title));
                        mSearchView.clearFocus();
                        new getAllContact().execute();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The close button clears the query and reloads the full contact list.
        mSearchView.findViewById(R.id.search_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEditText.setText("");
                searchEditText.setHint(getString(R.string.statistics_search_title));
                mSearchView.clearFocus();
                new getAllContact().execute();
            }
        });

        // Keeps the search field expanded, then drops the focus that expanding gives it.
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();

        mSQLDiveBuddy = new SQLDiveBuddy(getActivity());
        // Starts from an empty list until the load below finishes.
        contactList = new ArrayList<>();
        lvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set on every tap, including taps that end in the duplicate dialog or hit a
                // non-contact item.
                AppCommon.isReloadBuddy = true;
                selectedContact(position);
            }

        });

        // Initial load of all contacts.
        new getAllContact().execute();
    }

    /**
     * Loads contacts off the UI thread. It replaces contactList, which is the base for every
     * search, and rebuilds the adapter.
     */
    private class getAllContact extends AsyncTask<Void, Void, ArrayList<DataSwap>> {

        @Override
        protected ArrayList<DataSwap> doInBackground(Void... params) {
            // Runs on a background thread, keeping the contacts query off the UI thread.
            return fetchContacts();
        }

        @Override
        protected void onPostExecute(ArrayList<DataSwap> result) {
            super.onPostExecute(result);
            synchronized (FrgBuddiesContactsList.this) {
                contactList.clear();
                contactList.addAll(result);
            }
            // The adapter is given contactList itself, not a copy.
            mAdapter = new ContactSelectionAdapter(getActivity(), android.R.layout.simple_list_item_1,
                    android.R.id.text1, contactList, "CONTACT");
            lvContact.setAdapter(mAdapter);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Filters contactList in the background with the outer getSearchList method. A progress bar is
     * shown while it runs.
     */
    private class getSearchList extends AsyncTask<String, Void, ArrayList<DataSwap>> {

        @Override
        protected ArrayList<DataSwap> doInBackground(String... params) {
            return getSearchList(params[0]);
        }

        @Override
        protected void onPostExecute(final ArrayList<DataSwap> result) {
            super.onPostExecute(result);

            // Results are shown 600 ms after the filter ends. If the field has been emptied by
            // then, the results are dropped and only the spinner is hidden, so a full reload
            // started by clearing the field is not overwritten.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!TextUtils.isEmpty(searchEditText.getText().toString().trim())){
                        // Search results are shown only; contactList keeps every contact, so a
                        // shorter query finds again what a longer one hid.
                        mAdapter = new ContactSelectionAdapter(getActivity(), android.R.layout.simple_list_item_1,
                                android.R.id.text1, result, "CONTACT");
                        lvContact.setAdapter(mAdapter);
                    }

                    // The fragment may be detached after the delay, and getActivity() is then
                    // null.
                    if(getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mProgressSearching.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }, 600);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the thread that called execute, here the Timer thread, so the
            // visibility change is posted to the UI thread.
            if(getActivity() != null){
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressSearching.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    }

}
