/*
 * Shows statistics for the dives that match one search criterion: a dive site, a location, a dive
 * type, a buddy or a piece of equipment. The criterion arrives in the launching intent together
 * with a numeric search type. onCreate fills the header from the criterion, then starts two
 * background tasks in sequence: the first runs the per-dive query and fills the list, and the
 * second runs the aggregate query and fills the totals. The list task must finish first because it
 * sets the static unit flag that the totals task reads to choose feet or metres. Tapping a dive
 * opens its details with an index counted from the end of the list.
 */
package com.elvefen.diverlogplus.statistics;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.elvefen.diverlogplus.R;
import com.elvefen.diverlogplus.adapter.DiveInfoAdapter;
import com.elvefen.diverlogplus.base.BaseActivity;
import com.elvefen.diverlogplus.common.AppCommon;
import com.elvefen.diverlogplus.common.PabloPicasso;
import com.elvefen.diverlogplus.database.SQLStatistics;
import com.elvefen.diverlogplus.divedetails.DiveDetailsActivity;
import com.elvefen.diverlogplus.model.BuddiesItem;
import com.elvefen.diverlogplus.model.DiveData;
import com.elvefen.diverlogplus.model.DivesiteItem;
import com.elvefen.diverlogplus.model.EquipmentItem;
import com.elvefen.diverlogplus.model.LocationItem;
import com.elvefen.diverlogplus.utils.AppConstants;
import com.elvefen.diverlogplus.utils.Utilities;

import java.io.Serializable;
import java.util.ArrayList;

public class StatisticsResultsActivity extends BaseActivity {

    /**
     * Runs the raw SQL strings built below; it is created in onCreate before either task can use
     * it.
     */
    private SQLStatistics sqlStatistics;

    @BindView(R.id.txt_dive_statistics_max_depth_id)
    TextView tvMaxDepth;

    @BindView(R.id.txt_dive_statistics_max_bt_id)
    TextView tvMaxBTime;

    @BindView(R.id.txt_dive_statistics_avg_depth_id)
    TextView tvAverageDepth;

    @BindView(R.id.txt_dive_statistics_avg_bt_id)
    TextView tvAverageBTime;

    @BindView(R.id.txt_dive_statistics_dives_id)
    TextView tvTotalDives;

    @BindView(R.id.txt_name_id)
    TextView tvSearchType;

    @BindView(R.id.id_lv_dives)
    ListView mLvDives;

    @BindView(R.id.img_icon_id)
    ImageView imgSearchType;

    private DiveInfoAdapter adapter;

    /**
     * Aggregate row from the totals query, read by key (MAX_DEPTH, MAX_BT, AVG_DEPTH, AVG_BT,
     * TOTAL_DIVES) and replaced on each totals load.
     */
    private DiveData diveListSum;

    /**
     * Dives in ascending LIFETIMEDIVENO order, assigned on the background thread and read by the
     * item click handler and getCurrentPos; it stays null until the list task has run.
     */
    private ArrayList<DiveData> diveStatisticsList;

    /**
     * Search criterion from the intent, whose runtime type follows searchType: DivesiteItem,
     * LocationItem, Integer for dive type, BuddiesItem or EquipmentItem.
     */
    private Object statisticsData = null;
    /**
     * Code read from STATISTICS_SEARCH_TYPE; it is -1 only until onCreate reads the intent.
     */
    private int searchType = -1;
    // 1 only when every listed dive was recorded in metric units, otherwise 0
    private static int TEMP_UNIT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics_results);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.menu_left_title_statistics));

        sqlStatistics = new SQLStatistics(this);

        // Both extras must be present, since getExtras() returns null for an intent without
        // extras, and the casts below assume statisticsData matches searchType.
        statisticsData = getIntent().getExtras().getSerializable("STATISTICS_DATA");
        searchType = getIntent().getExtras().getInt("STATISTICS_SEARCH_TYPE");

        // The header uses the literal codes 0 to 4; any other code leaves the icon and name as
        // laid out. Each branch loads its icon as RGB_565 and shows the criterion's name.
        switch (searchType) {
            case 0: // dive site
                DivesiteItem divesiteItem = (DivesiteItem) statisticsData;
                PabloPicasso.with(this).load(R.drawable.ic_dive_site).config(Bitmap.Config.RGB_565).into(imgSearchType);
                tvSearchType.setText(divesiteItem.getSiteName());
                break;
            case 1: // location
                LocationItem locationItem = (LocationItem) statisticsData;
                PabloPicasso.with(this).load(R.drawable.ic_location_dive).config(Bitmap.Config.RGB_565).into(imgSearchType);
                tvSearchType.setText(locationItem.getLocationName());
                break;
            case 4: // equipment
                EquipmentItem equipmentItem = (EquipmentItem) statisticsData;
                PabloPicasso.with(this).load(R.drawable.ic_statistics_equipment).config(Bitmap.Config.RGB_565).into(imgSearchType);
                tvSearchType.setText(equipmentItem.getNAME());
                break;
            case 3: // buddies
                BuddiesItem buddiesItem = (BuddiesItem) statisticsData;
                PabloPicasso.with(this).load(R.drawable.ic_statistics_dive_buddies).config(Bitmap.Config.RGB_565).into(imgSearchType);
                tvSearchType.setText(buddiesItem.getName());
                break;
            case 2: // dive type
                // Dive type arrives as a boxed Integer, so unboxing throws if the extra holds
                // anything else. Its values 0 to 4 pick the same dive type filters as the SQL
                // builders: air, nitrox, decompression, no decompression and free.
                int searchValue = (Integer) statisticsData;
                PabloPicasso.with(this).load(R.drawable.ic_statistics_dive_type).config(Bitmap.Config.RGB_565).into(imgSearchType);
                switch (searchValue) {
                    case 0:
                        tvSearchType.setText(getResources().getString(R.string.dive_type_air_dive));
                        break;
                    case 1:
                        tvSearchType.setText(getResources().getString(R.string.dive_type_nitrox_dive));
                        break;
                    case 2:
                        tvSearchType.setText(getResources().getString(R.string.dive_status_decompres));
                        break;
                    case 3:
                        tvSearchType.setText(getResources().getString(R.string.dive_status_no_decompres));
                        break;
                    case 4:
                        tvSearchType.setText(getResources().getString(R.string.dive_type_free_dive));
                        break;

                }
        }

        mLvDives.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(StatisticsResultsActivity.this, DiveDetailsActivity.class);
                intent.putExtra("Dive_Details", (Serializable) diveStatisticsList.get(position));
                // The list is ordered by ascending lifetime dive number, so the index is counted
                // from the end. For example, with 10 dives, position 0 becomes 9 and position 9
                // becomes 0.
                intent.putExtra("Dive_Index", getCurrentPos(false, position));
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in_right, R.anim.fade_out_right);
            }
        });

        // Only the list task is started here; it starts the totals task itself when it finishes.
        new loadStatisticsDive().execute();
    }

    // Doubles embedded double quotes so the value stays inside a "..." SQL literal
    private static String escapeQuotes(String value) {
        // String.valueOf turns a null name into the text null. For example, Pro "X" becomes Pro
        // ""X"".
        return String.valueOf(value).replace("\"", "\"\"");
    }

    /**
     * Builds the single-row aggregate query for the criterion. It returns the dive count, maximum
     * and average depth, maximum and average bottom time as BTime*60 + CUSTDATA3, and a
     * TOTAL_SITES subquery. Each filter appears twice, once inside the subquery and once in the
     * outer WHERE, and each pair must be kept in step.
     */
    private String createSQLGetDiveSum(int searchType, final Object object) {

        StringBuilder mStrSQL = new StringBuilder();

        mStrSQL.append("SELECT ");
        mStrSQL.append(" COUNT(divedata.divedate) AS TOTAL_DIVES, ");
        mStrSQL.append(" MAX(MDepth) AS MAX_DEPTH, ");
        // MAX is taken per column, so the BTime and CUSTDATA3 maxima can come from different
        // dives. For example, a dive with 45 and 30 and another with 40 and 50 give 45*60+50 =
        // 2750.
        mStrSQL.append(" (MAX(BTime) * 60) + MAX(CUSTDATA3) AS MAX_BT, ");
        mStrSQL.append(" ROUND(AVG(MDepth), 0) AS AVG_DEPTH, ");
        mStrSQL.append(" OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME, ");
        // Averages the combined value per dive and rounds it to whole units before the screen
        // divides by 60.
        mStrSQL.append(" ROUND(AVG(BTime * 60 + CUSTDATA3), 0) AS AVG_BT, ");
        // The subquery groups by SITEID, so COUNT(*) yields the number of distinct sites among
        // matching dives, and SITEID != 0 drops dives without a site.
        mStrSQL.append(" (");
        mStrSQL.append(" SELECT COUNT(*)");
        mStrSQL.append(" FROM (");
        mStrSQL.append(" SELECT SITEID");

        if (searchType == AppConstants.SearchTypeDiveSite) {
            DivesiteItem divesiteItem = (DivesiteItem) object;
            String strWHERE = String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.DELETED = 0 AND DIVEDATA.SITEID != 0 AND DIVEDATA.SITEID=%s ", divesiteItem.getSiteID());
            mStrSQL.append(strWHERE);
        } else if (searchType == AppConstants.SearchTypeLocation) {
            LocationItem locationItem = (LocationItem) object;
            String strWHERE = String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.DELETED = 0 AND DIVEDATA.LOCID != 0 AND DIVEDATA.LOCID=%s ", locationItem.getmLocation().getLocID());
            mStrSQL.append(strWHERE);
        } else if (searchType == AppConstants.SearchTypeEquipment) {
            EquipmentItem equipmentItem = (EquipmentItem) object;
            mStrSQL.append(String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.DELETED = 0 AND DIVEDATA.SITEID != 0"));
            // A non-empty id filters by dive computer model. Otherwise the item's column is
            // compared with its name using LIKE, which in SQLite ignores ASCII case and treats %
            // and _ in the name as wildcards.
            String strWHERE = !TextUtils.isEmpty(equipmentItem.getId()) ? String.format(" AND DIVEDATA.MODELID = %s", equipmentItem.getId()) : String.format(" AND DIVEDATA.%s LIKE \"%s\"", equipmentItem.getColumnName(), escapeQuotes(equipmentItem.getNAME()));
            mStrSQL.append(strWHERE);
        } else if (searchType == AppConstants.SearchTypeBuddies) {
            BuddiesItem buddiesItem = (BuddiesItem) object;
            // Buddy search pairs each dive with BUDDIES rows, so a dive counts once per matching
            // BUDDIES row.
            mStrSQL.append(String.format(" FROM DIVEDATA, BUDDIES WHERE SITEID != 0 AND DIVEDATA.DELETED = 0 AND DIVEDATA.SITEID != 0"));
            String strWHERE = String.format(" AND DIVEDATA.DIVEID = BUDDIES.DIVEID AND BUDDIES.BUDDYID =%s ", buddiesItem.getId());
            mStrSQL.append(strWHERE);
        } else if (searchType == AppConstants.SearchTypeDiveType) {
            // Dive type adds no filter inside the subquery, so TOTAL_SITES counts sites over all
            // non-deleted dives, not only those of the chosen type.
            String strWHERE = String.format(" FROM DIVEDATA WHERE SITEID != 0 AND DIVEDATA.DELETED = 0 AND DIVEDATA.SITEID != 0");
            mStrSQL.append(strWHERE);
        }
        mStrSQL.append(" GROUP BY SITEID)");
        mStrSQL.append(" ) AS TOTAL_SITES ");
        mStrSQL.append("FROM ");
        mStrSQL.append("DIVEDATA ");
        // BUDDIES is added to FROM only for buddy search, where the outer WHERE below joins it by
        // DIVEID.
        if (searchType == AppConstants.SearchTypeBuddies)
            mStrSQL.append(" , BUDDIES ");
        mStrSQL.append("LEFT JOIN ");
        mStrSQL.append(" OEM_DCS_PROPERTIES  ON  OEM_DCS_PROPERTIES.MODELID = DIVEDATA.MODELID ");

        // The trailing AND requires one of the branches below to append a condition.
        mStrSQL.append("WHERE DIVEDATA.DELETED = 0 AND ");

        if (searchType == AppConstants.SearchTypeDiveSite) {
            DivesiteItem divesiteItem = (DivesiteItem) object;
            String strWHERE = String.format(" DIVEDATA.SITEID != 0 AND DIVEDATA.SITEID=%s ", divesiteItem.getSiteID());
            mStrSQL.append(strWHERE);
        } else if (searchType == AppConstants.SearchTypeLocation) {
            LocationItem locationItem = (LocationItem) object;
            String strWHERE = String.format(" DIVEDATA.LOCID != 0 AND DIVEDATA.LOCID=%s ", locationItem.getmLocation().getLocID());
            mStrSQL.append(strWHERE);
        } else if (searchType == AppConstants.SearchTypeEquipment) {
            EquipmentItem equipmentItem = (EquipmentItem) object;
            String strWHERE = !TextUtils.isEmpty(equipmentItem.getId()) ? String.format(" DIVEDATA.MODELID = %s", equipmentItem.getId()) : String.format(" DIVEDATA.%s LIKE \"%s\"", equipmentItem.getColumnName(), escapeQuotes(equipmentItem.getNAME()));
            mStrSQL.append(strWHERE);
        } else if (searchType == AppConstants.SearchTypeBuddies) {
            BuddiesItem buddiesItem = (BuddiesItem) object;
            String strWHERE = String.format(" DIVEDATA.DIVEID = BUDDIES.DIVEID AND BUDDIES.BUDDYID =%s ", buddiesItem.getId());
            mStrSQL.append(strWHERE);
        } else if (searchType == AppConstants.SearchTypeDiveType) {
            // For integer values, DATATYPE/16 is integer division that picks the high group; for
            // example, DATATYPE 37 gives 2, the group the free-dive case selects. FO2 exactly 20
            // matches neither air nor nitrox, and air also requires FO2GAS4 to be non-null.
            int searchValue = (Integer) object;
            switch (searchValue) {

                case 0:
                    // Air requires every gas below 20 and the dive outside DATATYPE groups 1, 2
                    // and 3.
                    mStrSQL.append(String.format(" ((FO2 < 20 AND FO2GAS2 < 20 AND FO2GAS3 < 20 AND (FO2GAS4 IS NOT NULL AND FO2GAS4 < 20)) AND DATATYPE/16 != 2 AND DATATYPE/16 != 1 AND DATATYPE/16 != 3) "));
                    break;
                case 1:
                    // Nitrox requires any gas above 20, with the same group exclusions.
                    mStrSQL.append(String.format(" ((FO2 > 20 OR FO2GAS2 > 20 OR FO2GAS3 > 20 OR (FO2GAS4 IS NOT NULL AND FO2GAS4 > 20)) AND DATATYPE/16 != 2 AND DATATYPE/16 != 1 AND DATATYPE/16 != 3) "));
                    break;
                case 2:
                    // Selects decompression dives whose VIOLATION is not 1, excluding group 2;
                    // case 3 is the same with DECOMDIVE = 0.
                    mStrSQL.append(String.format(" (DECOMDIVE = 1 AND VIOLATION != 1) AND (DATATYPE/16 != 2) "));
                    break;
                case 3:
                    mStrSQL.append(String.format(" (DECOMDIVE = 0 AND VIOLATION !=1) AND (DATATYPE/16 != 2) "));
                    break;
                case 4:
                    mStrSQL.append(String.format(" DATATYPE/16=2 "));
                    break;
            }

        }

        return mStrSQL.toString();
    }

    /**
     * Builds the per-dive query: each matching dive with its location, site, model name, a derived
     * mode label and the UNITS value from DIVE_DC_SETTINGS. The join on DIVEID leaves out dives
     * with no settings row. Filters mirror the outer WHERE of createSQLGetDiveSum on alias D1,
     * except that equipment by id also requires MODELID != -1.
     */
    private String createSQLGetListDive(int searchType, final Object object) {

        StringBuilder mStrSQL = new StringBuilder();

        mStrSQL.append("SELECT ");
        // Slashes in divedate become dashes because SQLite date functions parse only YYYY-MM-DD;
        // divetime is passed as the strftime modifier argument.
        mStrSQL.append(" datetime(STRFTIME('%Y-%m-%d %H:%M:%S', replace(D1.divedate, '/', '-'), D1.divetime)) AS SORTEDDATE, ");
        mStrSQL.append("    LOCATIONS.LOCATIONNAME AS LOCATIONNAME, ");
        mStrSQL.append("    LOCATIONS.CITY AS LOCATIONCITY, ");
        mStrSQL.append("    LOCATIONS.PROVINCE AS LOCATIONPROVINCE, ");
        mStrSQL.append("    LOCATIONS.COUNTRY AS LOCATIONCOUNTRY, ");
        mStrSQL.append("    DIVESITES.DIVESITE AS DIVESITE, ");
        // WHEN branches are tried in order. DATATYPE groups 2 and 4 are labelled Free, and a
        // non-free dive with VIOLATION = 1 falls through to the ELSE label.
        mStrSQL.append("    CASE ");
        mStrSQL.append("        WHEN (D1.DECOMDIVE = 0 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'No Decompression' ");
        mStrSQL.append("        WHEN (D1.DECOMDIVE = 1 AND D1.VIOLATION != 1 AND (D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 4)) THEN 'Decompression' ");
        mStrSQL.append("        WHEN (D1.DATATYPE/16 == 2 OR D1.DATATYPE/16 == 4) THEN 'Free' ");
        mStrSQL.append("        ELSE 'No Decompression' ");
        mStrSQL.append("    END ");
        mStrSQL.append("    AS DIVEMODE, ");
        mStrSQL.append("    D1.*, OEM_DCS_PROPERTIES.MODELNAME AS MODELNAME, ");
        mStrSQL.append("    DIVE_DC_SETTINGS.UNITS ");
        mStrSQL.append("FROM ");
        mStrSQL.append("DIVEDATA AS D1, ");
        if (searchType == AppConstants.SearchTypeBuddies)
            mStrSQL.append("BUDDIES, ");
        mStrSQL.append("DIVE_DC_SETTINGS ");
        mStrSQL.append("LEFT JOIN ");
        mStrSQL.append("    LOCATIONS ON LOCATIONS.LOCID = D1.LOCID ");
        mStrSQL.append("LEFT JOIN ");
        mStrSQL.append("    DIVESITES ON DIVESITES.SITEID = D1.SITEID ");
        mStrSQL.append("LEFT JOIN ");
        mStrSQL.append("     OEM_DCS_PROPERTIES  ON  OEM_DCS_PROPERTIES.MODELID = D1.MODELID ");
        mStrSQL.append("WHERE ");
        mStrSQL.append("    D1.DIVEID=DIVE_DC_SETTINGS.DIVEID ");
        mStrSQL.append("AND D1.DELETED = 0 ");
        mStrSQL.append("AND ");

        if (searchType == AppConstants.SearchTypeDiveSite) {
            DivesiteItem divesiteItem = (DivesiteItem) object;
            String strWHERE = String.format("D1.SITEID != 0 AND D1.SITEID=%s ", divesiteItem.getSiteID());
            mStrSQL.append(strWHERE);

        } else if (searchType == AppConstants.SearchTypeLocation) {
            LocationItem locationItem = (LocationItem) object;
            String strWHERE = String.format("D1.LOCID != 0 AND D1.LOCID=%s ", locationItem.getmLocation().getLocID());
            mStrSQL.append(strWHERE);

        } else if (searchType == AppConstants.SearchTypeEquipment) {
            EquipmentItem equipmentItem = (EquipmentItem) object;
            String strWHERE = !TextUtils.isEmpty(equipmentItem.getId()) ? String.format("D1.MODELID != -1 AND D1.MODELID=%s ", equipmentItem.getId()) : String.format("D1.%s LIKE \"%s\" ", equipmentItem.getColumnName(), escapeQuotes(equipmentItem.getNAME()));
            mStrSQL.append(strWHERE);

        } else if (searchType == AppConstants.SearchTypeBuddies) {
            BuddiesItem buddiesItem = (BuddiesItem) object;
            String strWHERE = String.format(" D1.DIVEID = BUDDIES.DIVEID AND BUDDIES.BUDDYID =%s ", buddiesItem.getId());
            mStrSQL.append(strWHERE);
        } else if (searchType == AppConstants.SearchTypeDiveType) {
            int searchValue = (Integer) object;
            switch (searchValue) {

                case 0:
                    mStrSQL.append(String.format(" ((D1.FO2 < 20 AND D1.FO2GAS2 < 20 AND D1.FO2GAS3 < 20 AND (D1.FO2GAS4 IS NOT NULL AND D1.FO2GAS4 < 20)) AND D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 1 AND D1.DATATYPE/16 != 3) "));
                    break;
                case 1:
                    mStrSQL.append(String.format(" ((D1.FO2 > 20 OR D1.FO2GAS2 > 20 OR D1.FO2GAS3 > 20 OR (D1.FO2GAS4 IS NOT NULL AND D1.FO2GAS4 > 20)) AND D1.DATATYPE/16 != 2 AND D1.DATATYPE/16 != 1 AND D1.DATATYPE/16 != 3) "));
                    break;
                case 2:
                    mStrSQL.append(String.format(" (DECOMDIVE = 1 AND VIOLATION != 1) AND (DATATYPE/16 != 2) "));
                    break;
                case 3:
                    mStrSQL.append(String.format(" (DECOMDIVE = 0 AND VIOLATION !=1) AND (DATATYPE/16 != 2) "));
                    break;
                case 4:
                    mStrSQL.append(String.format(" D1.DATATYPE/16=2 "));
                    break;
            }

        }

        // Ascending dive number sets the list order, which getCurrentPos reverses for the details
        // screen.
        mStrSQL.append(" ORDER BY D1.LIFETIMEDIVENO ASC");

        return mStrSQL.toString();
    }

    /**
     * Loads the dive list off the UI thread, then on the UI thread fills the adapter, the shared
     * list and the unit flag before chaining the totals task.
     */
    private class loadStatisticsDive extends AsyncTask<Void, Void, ArrayList<DiveData>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // loadingDialog comes from BaseActivity and is closed in this task's onPostExecute,
            // before the totals run.
            loadingDialog.show();
        }

        @Override
        protected ArrayList<DiveData> doInBackground(Void... voids) {
            diveStatisticsList = new ArrayList<DiveData>();
            String sqlListDive = createSQLGetListDive(searchType, statisticsData);
            // The returned list is kept in the field for the click handler as well as passed to
            // onPostExecute.
            diveStatisticsList = sqlStatistics.getDiveStatisticsList(sqlListDive);
            return diveStatisticsList;
        }

        @Override
        protected void onPostExecute(ArrayList<DiveData> mListCurrentDive) {
            super.onPostExecute(mListCurrentDive);

            loadingDialog.cancel();

            // An empty list sets no adapter and leaves TEMP_UNIT as an earlier load set it, since
            // the field is static and shared by all instances.
            if (mListCurrentDive.size() > 0) {
                // Stored in the shared AppCommon field so code outside this activity can reach the
                // same list.
                AppCommon.mListCurrentDive = mListCurrentDive;
                adapter = new DiveInfoAdapter(StatisticsResultsActivity.this, mListCurrentDive);
                mLvDives.setAdapter(adapter);
                TEMP_UNIT = 0;
                for (DiveData item : mListCurrentDive) {
                    // UNITS is read as a string and parsed, so a missing or non-numeric value
                    // throws NumberFormatException.
                    int temp_units = Integer.parseInt(item.getmDiveData().get("UNITS"));
                    if (temp_units == 1) {
                        TEMP_UNIT++;
                    }
                }
                // For example, 3 dives with UNITS 1, 1 and 0 count 2, which differs from 3, so
                // TEMP_UNIT becomes 0; with all three at 1 it becomes 1.
                if (TEMP_UNIT != 0) {
                    if (TEMP_UNIT == mListCurrentDive.size()) TEMP_UNIT = 1;
                    else TEMP_UNIT = 0;
                }
            }


            // Started here rather than in onCreate so the totals read TEMP_UNIT after it is set.
            new loadStatisticsSum().execute();
        }
    }

    /**
     * Runs the aggregate query off the UI thread and writes the five summary views.
     */
    private class loadStatisticsSum extends AsyncTask<Void, Void, DiveData> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected DiveData doInBackground(Void... voids) {
            diveListSum = new DiveData();
            String sqlDiveSum = createSQLGetDiveSum(searchType, statisticsData);
            diveListSum = sqlStatistics.getDiveStatisticsSum(sqlDiveSum);
            return diveListSum;
        }

        @Override
        protected void onPostExecute(DiveData diveData) {
            super.onPostExecute(diveData);
            // An empty map means no row came back, and the else branch then shows 0 in every view.
            if (diveListSum.getmDiveData().size() > 0) {
                String max_depth_value = diveListSum.getmDiveData().get("MAX_DEPTH");
                if (!TextUtils.isEmpty(max_depth_value)) {
                    // Depths are multiplied by 0.3048, feet to metres, only when TEMP_UNIT is 1.
                    // For example, MAX_DEPTH 100 becomes 30.48 before formatNumber and takes the M
                    // suffix; otherwise the raw value takes FT.
                    if (TEMP_UNIT == 1) max_depth_value = Utilities.formatNumber(Double.parseDouble(max_depth_value) * 0.3048);

                    max_depth_value = String.format("%s", max_depth_value) + (TEMP_UNIT == 0 ? " FT" : " M");
                } else {
                    // A null or empty aggregate, as when nothing matched, shows 0 without a unit.
                    max_depth_value = String.valueOf(0);
                }
                tvMaxDepth.setText(max_depth_value);

                String max_bt_value = diveListSum.getmDiveData().get("MAX_BT");
                if (!TextUtils.isEmpty(max_bt_value)) {
                    // Integer division by 60 drops the remainder, so 2750 becomes 45 Min.
                    max_bt_value = String.format("%s Min", String.valueOf(Integer.parseInt(max_bt_value) / 60));
                } else {
                    max_bt_value = String.valueOf(0);
                }
                tvMaxBTime.setText(max_bt_value);

                String average_value = diveListSum.getmDiveData().get("AVG_DEPTH");
                if (!TextUtils.isEmpty(average_value)) {
                    if (TEMP_UNIT == 1) average_value = Utilities.formatNumber(Double.parseDouble(average_value) * 0.3048);
                    average_value = String.format("%s", average_value) + (TEMP_UNIT != 0 ? " M" : " FT");
                } else {
                    average_value = String.valueOf(0);
                }
                tvAverageDepth.setText(average_value);

                String avg_bt_value = diveListSum.getmDiveData().get("AVG_BT");
                if (!TextUtils.isEmpty(avg_bt_value)) {
                    // Uses the same truncation as the maximum, so an average of 1799 shows 29 Min.
                    avg_bt_value = String.format("%s Min", String.valueOf(Integer.parseInt(avg_bt_value) / 60));
                } else {
                    avg_bt_value = String.valueOf(0);
                }
                tvAverageBTime.setText(avg_bt_value);

                String total_dives_value = TextUtils.isEmpty(avg_bt_value) && TextUtils.isEmpty(average_value)
                        && TextUtils.isEmpty(max_bt_value) && TextUtils.isEmpty(max_depth_value) ? String.valueOf(0) : diveListSum.getmDiveData().get("TOTAL_DIVES");
                tvTotalDives.setText(total_dives_value);

            } else {
                tvTotalDives.setText(String.valueOf(0));
                tvMaxDepth.setText(String.valueOf(0));
                tvAverageDepth.setText(String.valueOf(0));
                tvAverageBTime.setText(String.valueOf(0));
                tvMaxBTime.setText(String.valueOf(0));
            }


        }
    }

    /**
     * Maps a list position to the index passed as Dive_Index. True returns the position unchanged,
     * and false counts from the end of diveStatisticsList; only false is used in this screen.
     */
    private int getCurrentPos(boolean isBackward, int position) {
        return isBackward ? position : (diveStatisticsList.size() - 1) - position;
    }

}
