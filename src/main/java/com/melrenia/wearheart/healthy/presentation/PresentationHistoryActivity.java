/*
 * Shows a paged list of one person's ECG report records for a chosen day, loaded as JSON from the
 * server. The user can change the day with left/right arrows or a calendar dialog, open a record's
 * details, or long-press a record to delete it. onCreate builds the views and the adapter, then
 * initData calls fetchPage for today. fetchPage replaces the list through setHistory and, while
 * nickName is still null, chains requestUserInfo to fill the profile fields that are handed to the
 * details screen. selectedDate, the date label and calendarOffset are kept in step, and every day
 * change reloads page 1 while the progress bar is shown and the list is disabled.
 */
package com.melrenia.wearheart.healthy.presentation;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.melrenia.wearheart.R;
import com.melrenia.wearheart.adapter.PresentationHistoryAdapter;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.modle.EcgRecord;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.ui.swiperefresh.RefreshLayout;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.StringUtils2;
import com.melrenia.wearheart.utils.LogUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心电历史记录
 */
public class PresentationHistoryActivity extends BaseActivity implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
    /**
     * Bundle keys under which a tapped record's person id, date and report text are passed to
     * PresentationDetailsActivity.
     */
    public static final String EXTRA_PUT_UID = "presentation_put_uid";
    public static final String EXTRA_PUT_DATE = "presentation_put_date";
    public static final String EXTRA_PUT_PRESENTATION = "presentation_put_presentation";
    public static final String EXTRA_PUT_ECG_DATA = "presentation_put_ecg_data";


    /**
     * Bundle keys for the profile values that requestUserInfo loaded; they are passed along with
     * each opened record.
     */
    public static final String EXTRA_USER_NICKNAME = "USER_PUT_NICKNAME";
    public static final String EXTRA_USER_HEIGHT = "USER_PUT_HEIGHT";
    public static final String EXTRA_USER_WEIGHT = "USER_PUT_WEIGHT";
    public static final String EXTRA_USER_SEX = "USER_PUT_SEX";
    public static final String EXTRA_USER_AGE = "USER_PUT_AGE";
    public static final String EXTRA_USER_HEART = "USER_PUT_HEART";

    private static final String TAG = "PresentationHistory";
    private RefreshLayout refreshLayout;
    private ListView listView;
    private PresentationHistoryAdapter adapter;
    private CardView headCard;
    private JSONObject userInfo;
    /**
     * Number of data rows, worked out in onLoad and read later by the delayed Runnable to choose
     * the next page number.
     */
    int itemCount;

    /**
     * Every date string here is parsed and formatted with this pattern, so DateUtils.getToday and
     * getDateByOffset must give matching strings for the calendar parsing to succeed.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private MaterialCalendarView calendarView;
    private RelativeLayout calendarLayout;
    private Dialog DateDialog;
    Calendar minDate;
    Calendar maxDate;
    /**
     * Day offset used by the arrow buttons through DateUtils.getDateByOffset. Zero is the day the
     * right arrow cannot go past. onDateSelected resets it from the picked day.
     */
    private int calendarOffset = 0;
    private String selectedDate;
    /**
     * Earliest day. The left arrow stops here and the calendar dialog uses it as the minimum date.
     */
    private String startDate = "2017-02-14";
    private LinearLayout noDataView;
    private TextView dataText;
    private LinearLayout progressBar;
    /**
     * Person whose records are listed, read from the "HealthyUID" intent extra. getStringExtra
     * gives null when that extra is absent.
     */
    private String healthyUid;
    /**
     * Logged-in account id from preferences, defaulting to an empty string. Delete is offered only
     * when it equals healthyUid.
     */
    private String uid;
    private String username;
    private JSONObject jsonReq;
    private JSONObject delReq;
    private TextView headTitle;
    private TextView last;



    /**
     * These stay null until requestUserInfo succeeds. fetchPage treats a null nickName as the cue
     * to request the profile.
     */
    private String nickName = null;
    private String height = null;
    private String weight = null;
    private String sex = null;
    private String age = null;


    /**
     * Sends a deleteHealthData request for the record at the given adapter position, identified by
     * healthyUid and that record's date. The list stays disabled until the server answers.
     */
    private void deleteHistory(int position) {
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
        String data = "{\"c\":\"ctl000016\",\"m\":\"deleteHealthData\",\"data\":[{\"c_uid\":\"" + healthyUid + "\",\"c_date\":\""
                + adapter.getRecord(position).getDate() + "\"}]}";
        try {
            delReq = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(PresentationHistoryActivity.this, AppUtils.baseUrl, TAG, delReq, new NetworkCallback(
                PresentationHistoryActivity.this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                LogUtils.log(TAG, "error");
                progressBar.setVisibility(View.GONE);
                listView.setEnabled(true);
            }

            @Override
            public void onSuccess(JSONObject result) {
                LogUtils.log(TAG, result.toString());
                // The server reports success with the string "1" in "result". optString gives an
                // empty string when the key is missing, so that case counts as failure.
                boolean isSuccess = "1".equals(result.optString("result"));
                if (isSuccess) {
                    // Reloads page 1 of the current day so the deleted row disappears. The
                    // progress bar stays up until fetchPage's own callback clears it.
                    fetchPage(1, 10,selectedDate);
                } else {
                    progressBar.setVisibility(View.GONE);
                    listView.setEnabled(true);
                }
            }
        });
    }



    /**
     * Requests the profile (gUI) of healthyUid. Both callbacks end the loading state that
     * fetchPage left open, and only a "1" result fills the profile fields.
     */
    private void requestUserInfo() {
        progressBar.setVisibility(View.VISIBLE);


        String data = "{\"c\":\"ctl000001\",\"m\":\"gUI\",\"data\":{\"c_uid\":\"" + healthyUid + "\"}}";
        try {
            userInfo = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(PresentationHistoryActivity.this, AppUtils.baseUrl, TAG, userInfo, new NetworkCallback(
                PresentationHistoryActivity.this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                LogUtils.log(TAG, "error");
                stopLoading();
            }

            @Override
            public void onSuccess(JSONObject result) {
                stopLoading();
                boolean isSuccess = "1".equals(result.optString("result"));
                if (isSuccess) {
                    parseUserInfo(result);
                }
            }
        });
    }



    /**
     * Ends the full-screen spinner and, only if it is active, the pull-to-refresh indicator. Both
     * the first-page and the profile requests finish through here.
     */
    private void stopLoading() {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Counterpart of stopLoading for the load-more path: it clears the footer's loading flag
     * instead of the pull indicator.
     */
    private void stopLoadingMore() {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        refreshLayout.setLoading(false);
    }

    /**
     * Gives the calendar's current selection as yyyy-MM-dd, or the literal "No Selection" when
     * nothing is selected.
     */
    private String getSelectedDateText() {
        CalendarDay date = calendarView.getSelectedDate();
        String text = date == null ? "No Selection" : dateFormat.format(date.getDate());
        return text;
    }


    /**
     * Looks up the views, wires the arrow, calendar and back buttons to onClick, and sets up
     * pull-to-refresh and load-more on the list. It must run before initListView and initData,
     * which use listView, progressBar and dataText.
     */
    private void initViews() {
        noDataView = (LinearLayout) findViewById(R.id.presentation_no_data);
        noDataView.setOnClickListener(this);
        dataText = (TextView) findViewById(R.id.public_rili_data);
        findViewById(R.id.public_rili_zuo).setOnClickListener(this);
        findViewById(R.id.public_rili_you).setOnClickListener(this);
        findViewById(R.id.public_rili_calender).setOnClickListener(this);
        listView = (ListView) findViewById(R.id.presentation_history_list);
        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_blood_history);
        refreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);

        refreshLayout.initFooter(PresentationHistoryActivity.this, listView, R.layout.listview_footer);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh always restarts from page 1 of the selected day.
                fetchPage(1, 10,selectedDate);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener(){
            @Override
            public void onLoad() {
                // getCount includes the footer row added by initFooter, hence the minus one. For
                // example, 20 records plus the footer gives 21, so itemCount is 20.
                itemCount = listView.getCount() - 1;
                // More pages are requested only when every loaded page was full. With 20 rows the
                // next page is 20 / 10 + 1 = 3. With 15 rows (a short last page) or fewer than 10,
                // loading just stops.
                if (itemCount < 10 || itemCount % 10 != 0) {
                    refreshLayout.setLoading(false);
                } else {
                    // Waits 500 ms before sending the load-more request.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            fetchPageFromDate(itemCount / 10 + 1, 10,selectedDate);
                        }
                    }, 500);
                }
            }
        });
        progressBar = (LinearLayout) findViewById(R.id.progress_bar);
        findViewById(R.id.public_head_back).setOnClickListener(this);
        headTitle = (TextView) findViewById(R.id.public_head_title);
        headTitle.setText(getString(R.string.ecg_report));
        last = (TextView) findViewById(R.id.presentation_history_last);
        headCard = (CardView) findViewById(R.id.include_head);
        headCard.setElevation(0);
    }

    /**
     * 0 shows the list. Any other value (1 and 2 behave the same) hides it, shows the no-data view
     * and clears the latest-report line.
     */
    private void showListState(int state) {
        switch (state) {
            case 0:
                noDataView.setVisibility(View.GONE);
                refreshLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                last.setText("");
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
            default:
                last.setText("");
                noDataView.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * Adds the parsed records after those already in the adapter without clearing it. A null parse
     * result switches to the no-data view.
     */
    private void appendHistory(JSONObject result) {
        ArrayList<EcgRecord> ecgRecords = EcgRecord.parseEcgRecords(result);
        if (ecgRecords != null) {
            showListState(0);
            for (int i = 0; i < ecgRecords.size(); i++) {
                adapter.addRecord(ecgRecords.get(i));
                adapter.notifyDataSetChanged();
            }
        } else {
            showListState(1);
        }
    }

    /**
     * Replaces the adapter contents with this response. The first record's report is formatted
     * into the header line, and a null parse result empties the adapter and shows the no-data
     * view.
     */
    private void setHistory(JSONObject result) {
        adapter.clear();
        ArrayList<EcgRecord> ecgRecords = EcgRecord.parseEcgRecords(result);
        if (ecgRecords != null) {
            showListState(0);
            for (int i = 0; i < ecgRecords.size(); i++) {
                if (i == 0) {
                    last.setText(StringUtils2.formatPresentation(this, ecgRecords.get(i).getEcgReport()));
                }
                adapter.addRecord(ecgRecords.get(i));
                adapter.notifyDataSetChanged();
            }
        } else {
            showListState(1);
            adapter.clearRecords();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reads the profile from the "data" object. getString throws on a missing key, which skips the
     * remaining reads while earlier fields keep what was just read.
     */
    private void parseUserInfo(JSONObject result) {
        System.out.println("获取用户 解析数据  result  = " + result);
        try {
            nickName = result.getJSONObject("data").getString("c_name");
            height = result.getJSONObject("data").getString("c_height");
            weight = result.getJSONObject("data").getString("c_weight");
            sex = result.getJSONObject("data").getString("c_sex");
            String birth = result.getJSONObject("data").getString("c_birthday");
            // Age is derived only from a non-empty birthday, so it can stay null even after a
            // successful response.
            if (birth != null && !birth.equals("")) {
                age = DateUtils.calculateAge(birth);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取用户 解析数据  UserNickName  = " + nickName);
        System.out.println("获取用户 解析数据  UserHeight  = " + height);
        System.out.println("获取用户 解析数据  UserWeight  = " + weight);
        System.out.println("获取用户 解析数据  UserSex  = " + sex);
        System.out.println("获取用户 解析数据  UserAge  = " + age);
    }
    /**
     * Builds a new translucent dialog each time it opens. It preselects selectedDate, limits
     * picking to startDate through today, and routes selections back to onDateSelected.
     */
    private void showCalendarDialog() {
        startDate = "2017-02-14";
        DateDialog = new Dialog(PresentationHistoryActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        DateDialog.setContentView(R.layout.calendar_view);
        calendarView = (MaterialCalendarView) DateDialog.findViewById(R.id.calendarView);
        calendarLayout = (RelativeLayout) DateDialog.findViewById(R.id.rl_calendarview);
        calendarLayout.setOnClickListener(this);

        minDate = Calendar.getInstance();
        maxDate = Calendar.getInstance();

        // One try guards all three parses. If one throws, the later ones are skipped, and the
        // untouched bound stays at the current time from Calendar.getInstance.
        try {
            calendarView.setSelectedDate(dateFormat.parse(selectedDate));
            minDate.setTime(dateFormat.parse(startDate));
            maxDate.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.state().edit().setMinimumDate(minDate.getTime()).commit();
        calendarView.state().edit().setMaximumDate(maxDate.getTime()).commit();

        calendarView.setOnDateChangedListener(this);

        calendarView.setOnMonthChangedListener(this);

        DateDialog.setCanceledOnTouchOutside(true);
        DateDialog.show();
    }


    /**
     * Load-more request: the same getHealthDataByPage query as fetchPage with the requested page
     * and size. Both callbacks end the footer loading state through stopLoadingMore.
     */
    private void fetchPageFromDate(int page, int pagesize,String date) {
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);

        String data = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\",\"data\":{\"c_uid\":\"" + healthyUid
                + "\",\"c_ecg_report\":\"1\",\"page\":" + String.valueOf(page) + ",\"c_date\":" + date + ",\"pagesize\":"
                + String.valueOf(pagesize) + "}}";
        try {
            jsonReq = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(this, AppUtils.baseUrl, TAG, jsonReq, new NetworkCallback(this, NetworkCallback.successListener,
                NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                LogUtils.log(TAG, "error");
                showListState(0);
                stopLoadingMore();
            }

            @Override
            public void onSuccess(JSONObject result) {
                stopLoadingMore();
                LogUtils.log(TAG, result.toString());
                "1".equals(result.optString("result"));
            }
        });
    }
    /**
     * Loads one page of ECG records for the given day. c_ecg_report is sent as "1". A "1" result
     * replaces the list through setHistory; an error or any other result shows the no-data view.
     */
    private void fetchPage(int page, int pagesize,String date) {

        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
        // The date is placed into the JSON text as it stands, so the string built here must still
        // parse for jsonReq to be updated.
        String data = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\",\"data\":{\"c_uid\":\"" + healthyUid
                + "\",\"c_ecg_report\":\"1\",\"c_date\":" + date + ",\"page\":" + String.valueOf(page) + ",\"pagesize\":"
                + String.valueOf(pagesize) + "}}";
        try {
            jsonReq = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取心电数据 上传 = " + jsonReq.toString());
        ServerRequest.send(this, AppUtils.baseUrl, TAG, jsonReq, new NetworkCallback(this, NetworkCallback.successListener,
                NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError error) {
                LogUtils.log(TAG, "error");
                System.out.println("健康 = 后台错误");
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                showListState(2);
                stopLoading();
            }

            @Override
            public void onSuccess(JSONObject result) {
                LogUtils.log(TAG, result.toString());
                System.out.println("获取心电数据 下发 = " + result.toString());
                boolean isSuccess = "1".equals(result.optString("result"));
                if (isSuccess) {
                    setHistory(result);
                    // On the first successful load the profile is fetched next, and its callbacks
                    // end the loading state. If c_name could not be read, nickName stays null and
                    // the next load asks again.
                    if (nickName == null) {

                        requestUserInfo();

                        System.out.println("获取数据 UserNickName = " + nickName);
                    } else {
                        stopLoading();
                        System.out.println("获取数据 UserNickName = " + nickName);
                    }

                } else {
                    showListState(2);
                    stopLoading();
                }
            }
        });
    }

    /**
     * Order matters: views must be found before the adapter is attached, and initData's first
     * fetch needs both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presentation_history);
        initViews();
        initListView();
        initData();

    }

    /**
     * Sets today as the selected day and loads its first page. jsonReq and delReq start as empty
     * objects so they are non-null before any request text is parsed.
     */
    void initData() {
        selectedDate = DateUtils.getToday();
        dataText.setText(selectedDate);
        jsonReq = new JSONObject();
        delReq = new JSONObject();
        healthyUid = getIntent().getStringExtra("HealthyUID");
        uid = SharedPrefsHelper.getConfigString(this, "uid", "");
        username = SharedPrefsHelper.getConfigString(this, "username", "");
        fetchPage(1, 10,selectedDate);
    }

    /**
     * A tap opens the details screen with the record's date and report, plus whatever profile
     * values have loaded so far (possibly null). A long press may offer deletion.
     */
    void initListView() {
        adapter = new PresentationHistoryAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                EcgRecord record = adapter.getRecord(position);
                Intent intent = new Intent(PresentationHistoryActivity.this, PresentationDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_PUT_UID, healthyUid);
                bundle.putString(EXTRA_PUT_DATE, record.getDate());
                bundle.putString(EXTRA_PUT_PRESENTATION, record.getEcgReport());

                bundle.putString(PresentationHistoryActivity.EXTRA_USER_NICKNAME, nickName);
                bundle.putString(PresentationHistoryActivity.EXTRA_USER_HEIGHT, height);
                bundle.putString(PresentationHistoryActivity.EXTRA_USER_WEIGHT, weight);
                bundle.putString(PresentationHistoryActivity.EXTRA_USER_SEX, sex);
                bundle.putString(PresentationHistoryActivity.EXTRA_USER_AGE, age);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Deletion is offered only when the logged-in account owns the shown records.
                // Returning true consumes the long press in every case.
                if (!uid.equals(healthyUid)) {
                } else {
                    confirmDelete(position);
                }
                return true;
            }
        });
    }

    /**
     * Asks for confirmation. Only the positive button calls deleteHistory; the negative button
     * just closes the dialog.
     */
    void confirmDelete(final int position) {
        new AlertDialog.Builder(this).setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.delete_history_tip))
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        deleteHistory(position);
                    }
                }).setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {

            }
        }).show();
    }


    /**
     * Reacts only to a selection, not a deselection. It closes the dialog, syncs selectedDate and
     * the label, recomputes calendarOffset so the arrows continue from the picked day, then
     * reloads page 1.
     */
    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        if (selected) {
            DateDialog.dismiss();
            selectedDate = getSelectedDateText();
            dataText.setText(getSelectedDateText());
            // The offset is taken from the days between today and the picked day, as computed by
            // DateUtils.daysBetween.
            calendarOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateText());
            fetchPage(1, 10, selectedDate);
            System.out.println("日历 numer = " + calendarOffset);
            System.out.println("日历 getSelectedDatesString = " + getSelectedDateText());

        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.public_rili_calender:
                showCalendarDialog();
                break;
            case R.id.public_head_back:
                finish();
                break;
            case R.id.public_rili_zuo:
                // The left arrow refuses to move once the shown day equals startDate, showing a
                // toast instead.
                if (DateUtils.getDateByOffset(calendarOffset).equals(startDate)) {
                    Toast.makeText(PresentationHistoryActivity.this, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Left decrements the offset and right increments it. Both then derive the new day
                // from the offset, update the label and reload page 1.
                calendarOffset--;
                selectedDate = DateUtils.getDateByOffset(calendarOffset);
                dataText.setText(DateUtils.getDateByOffset(calendarOffset));
                fetchPage(1, 10, selectedDate);
                break;
            case R.id.public_rili_you:
                // At offset 0 the right arrow does nothing, so the view never moves past the day
                // getDateByOffset(0) gives.
                if (calendarOffset == 0) {

                    return;
                }
                calendarOffset++;
                selectedDate = DateUtils.getDateByOffset(calendarOffset);
                dataText.setText(DateUtils.getDateByOffset(calendarOffset));
                fetchPage(1, 10, selectedDate);
                break;
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }


}
