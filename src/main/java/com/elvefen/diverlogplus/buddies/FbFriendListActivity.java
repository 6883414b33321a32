/*
 * Lets the user pick Facebook friends and attach them as buddies to one dive. onCreate asks the
 * Graph API for the friend list and fills mListFriends. A background task then reads the buddies
 * already stored for the dive and preselects friends whose names match. Tapping a row toggles its
 * selection. The save action walks mListFriends through mIndex, handling one friend per call. It
 * either links a buddy that checkDuplicateUser already finds by name, or inserts a new buddy and
 * downloads a picture, then links it to the dive, and closes the screen once the index reaches the
 * end.
 */
package com.elvefen.diverlogplus.buddies;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.BuddyAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.database.SQLDiveBuddy;
import com.elvefen.diverlogplus.model.UserInfo;
import com.elvefen.diverlogplus.utils.MediaHelper;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class FbFriendListActivity extends BaseActivity {

    @BindView(R.id.id_lv_buddy)
    ListView lvFriendList;

    /**
     * Backing list shared with the adapter. Rows are addressed by position, and
     * addBuddyFriendsList walks it by mIndex.
     */
    private ArrayList<UserInfo> mListFriends;
    /**
     * Buddies already stored for this dive; filled only in onPostExecute of the background task.
     */
    private ArrayList<UserInfo> mListBuddyExist;

    private BuddyAdapter adapter;

    private SQLDiveBuddy mSQLDiveBuddy;

    /**
     * Taken from the "DIVE_ID" intent extra and parsed with Integer.parseInt when a buddy is
     * linked to the dive.
     */
    private String mDiveID;

    /**
     * Position of the next friend for addBuddyFriendsList. In this class it is only incremented,
     * never reset.
     */
    private int mIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fb_friend_list);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.tv_facebook_friends));

        mDiveID = getIntent().getStringExtra("DIVE_ID");

        mSQLDiveBuddy = new SQLDiveBuddy(this);

        mListFriends = new ArrayList<>();

        // The adapter holds the same list object, so friends added later show after
        // notifyDataSetChanged.
        adapter = new BuddyAdapter(this, mListFriends);
        lvFriendList.setAdapter(adapter);

        lvFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Flips the flag that addBuddyFriendsList reads to decide whether to save this
                // friend.
                if (mListFriends.get(position).isSelected()) {
                    mListFriends.get(position).setSelected(false);
                } else {
                    mListFriends.get(position).setSelected(true);
                }

                adapter.notifyDataSetChanged();
            }
        });

        // With no current token, nothing is requested, the loading dialog is never shown and the
        // list stays empty.
        if (AccessToken.getCurrentAccessToken() != null) {
            loadingDialog.show();

            GraphRequest requestFriends = GraphRequest.newGraphPathRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/friends",
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse response) {
                            // On success, each entry of the "data" array becomes a UserInfo
                            // holding the Facebook id, name and picture URL.
                            if (response.getError() == null) {
                                JSONArray jsonArray;
                                try {
                                    jsonArray = response.getJSONObject().getJSONArray("data");

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        String name = jsonArray.getJSONObject(i).getString("name");
                                        String uid = jsonArray.getJSONObject(i).getString("id");
                                        // The nested picture.data.url exists because the fields
                                        // parameter below requests picture.
                                        String pictureURL = jsonArray.getJSONObject(i).getJSONObject("picture").getJSONObject("data").getString("url");

                                        UserInfo userInfo = new UserInfo();
                                        userInfo.setUserid(uid);
                                        userInfo.setName(name);
                                        userInfo.setImagepath(pictureURL);

                                        mListFriends.add(userInfo);

                                    }

                                    // The loading dialog stays up until the task's onPostExecute
                                    // cancels it.
                                    new getAllBuddySelected().execute();

                                } catch (JSONException e) {
                                    // On a parse failure, friends read before the bad entry stay
                                    // in the list, but the adapter is not notified here.
                                    loadingDialog.cancel();
                                }
                            } else {
                                adapter.notifyDataSetChanged();
                                loadingDialog.cancel();
                            }
                        }
                    }
            );

            Bundle parameters = new Bundle();
            // Requests 320x320 pictures plus names, with a limit of 100 entries.
            parameters.putString("fields", "picture.width(320).height(320),name");
            parameters.putString("limit", "100");
            requestFriends.setParameters(parameters);
            requestFriends.executeAsync();

        }
    }

    private class getAllBuddySelected extends AsyncTask<Void, Void, ArrayList<UserInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ArrayList<UserInfo> doInBackground(Void... params) {
            // Runs off the main thread; the result feeds the preselection in onPostExecute.
            ArrayList<UserInfo> lstUI = mSQLDiveBuddy.getAllUserInfo(mDiveID, 1, String.valueOf(4));
            return lstUI;
        }

        @Override
        protected void onPostExecute(ArrayList<UserInfo> users) {
            super.onPostExecute(users);

            mListBuddyExist = new ArrayList<>();
            mListBuddyExist.addAll(users);

            // Preselect friends already stored as buddies (stored names use the pilcrow as separator)
            for (UserInfo info: mListBuddyExist) {
                for (UserInfo friend: mListFriends) {

                    // Stored names join first and last name with the pilcrow, as
                    // addBuddyFriendsList writes them. For example, "Anna¶Berg" becomes "Anna
                    // Berg" and matches the friend "Anna Berg".
                    if (info.getName().replace("\u00b6", " ").equals(friend.getName()))
                        friend.setSelected(true);

                }
            }

            loadingDialog.cancel();
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save) {
            addBuddyFriendsList();
            return true;
        }

        // Other items, such as the home-as-up arrow, go to the base class.
        return super.onOptionsItemSelected(item);

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    // Saves the selected friends one at a time, advancing to the next after each insert/download
    private void addBuddyFriendsList() {
        // Shown again on each step of the chain; only the final step cancels it.
        loadingDialog.show();

        // Ends the chain. With 3 friends, steps run at indexes 0, 1 and 2, and at 3 == size the
        // screen closes. An empty list closes it at once.
        if (mIndex == mListFriends.size()) {
            loadingDialog.cancel();
            AppCommon.isReloadBuddy = true;
            onBackPressed();
        } else {

            UserInfo userInfo = mListFriends.get(mIndex);

            if (userInfo.isSelected()) {
                try {
                    // Splits at the first space. For example, "Anna Maria Berg" gives fName "Anna"
                    // and lName "Maria Berg", while "Cher" gives lName "".
                    String fName = userInfo.getName().split(" ")[0];
                    String lName = userInfo.getName().substring(fName.length()).trim();

                    UserInfo us = mSQLDiveBuddy.checkDuplicateUser(fName + "\u00b6" + lName);
                    String imagePath = "";

                    // A buddy with this name already exists, so only the dive link is added and no
                    // picture is downloaded.
                    if (us != null && !TextUtils.isEmpty(us.getUserid())) {
                        int userID = Integer.parseInt(us.getUserid());

                        // Skips the insert when this buddy is already linked to the dive, so the
                        // link is not stored twice.
                        if (!mSQLDiveBuddy.checkDuplicateUserFacebook(mDiveID, String.valueOf(userID)))
                            mSQLDiveBuddy.InsertBuddies(Integer.parseInt(mDiveID), userID);
                        mIndex++;
                        addBuddyFriendsList();
                    } else {

                        try {
                            File imgFile = MediaHelper.createImageFile();

                            // The download is asynchronous. Its callback advances the chain
                            // whether or not e is set, so a failed download still moves on.
                            Ion.with(this)
                                    .load(userInfo.getImagepath())
                                    .write(imgFile)
                                    .setCallback(new FutureCallback<File>() {
                                        @Override
                                        public void onCompleted(Exception e, File result) {
                                            mIndex++;
                                            addBuddyFriendsList();
                                        }
                                    });
                            // The path is set right after the download starts. The record inserted
                            // below therefore points to the file before the write has finished.
                            imagePath = "file://" + imgFile.getPath();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Inserts the new buddy with only the picture path and name parts. If
                        // createImageFile threw, imagePath is "" and the buddy is saved without a
                        // picture.
                        int buddyID = mSQLDiveBuddy.insertBuddy(imagePath, fName, lName, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "");

                        if (!mSQLDiveBuddy.checkDuplicateUserFacebook(mDiveID, String.valueOf(buddyID)))
                            mSQLDiveBuddy.InsertBuddies(Integer.parseInt(mDiveID), buddyID);

                        // No download was started, so continue the chain here.
                        if (TextUtils.isEmpty(imagePath)) {
                            mIndex++;
                            addBuddyFriendsList();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Unselected friends are skipped without touching the database.
                mIndex++;
                addBuddyFriendsList();
            }

        }
    }

}
