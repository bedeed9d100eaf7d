/*
 * Lists heart-rate records for one day, fetched page by page from the server for the user whose id
 * arrives in the "HealthyUID" extra. onCreate runs initViews, initList and initData in that order,
 * because initData sends the first request and its callbacks use the views and adapter set up
 * before it. selectedDate and dayOffset hold the shown day. The arrow buttons, the calendar dialog
 * and pull-to-refresh change or read them and then call requestRecords, which replaces the list.
 * Loading more at the list end calls requestRecordsPage, which appends to it.
 */
package com.melrenia.wearheart.healthy.heart;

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
import com.melrenia.wearheart.adapter.HeartHistoryAdapter;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.modle.HeartRateRecord;
import com.melrenia.wearheart.network.NetworkCallback;
import com.melrenia.wearheart.network.ServerRequest;
import com.melrenia.wearheart.ui.swiperefresh.RefreshLayout;
import com.melrenia.wearheart.utils.AppUtils;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心率历史数据页面
 */
public class HeartHistoryActivity extends BaseActivity implements View.OnClickListener, OnDateSelectedListener, OnMonthChangedListener {
    /**
     * Bundle keys shared with HeartDetailsActivity, which reads the clicked record's date and
     * heart value back out under them.
     */
    public static final String EXTRA_HEART_DATE = "heart_put_date";
    public static final String EXTRA_HEART_DIASTOLIC = "heart_put_diastolic";
    private static final String TAG = "HeartHistory";
    /**
     * Day format used for the calendar's selected date and for parsing the date bounds in
     * showCalendar, for example "2017-02-14".
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView titleText, lastValueText, dateText;
    private RefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout noDataLayout;
    private LinearLayout progressBar;

    private RelativeLayout calendarContainer;
    private MaterialCalendarView calendarView;

    /**
     * Earliest day the calendar allows and the day at which the left arrow stops stepping back; it
     * is assigned in showCalendar.
     */
    private String startDate;
    /**
     * Day whose records are listed; it starts as today in initData and is passed as c_date in
     * every list request.
     */
    private String selectedDate;

    private String uid, username, healthyUid;
    /**
     * Offset given to DateUtils.getDateByOffset to get the shown day; 0 matches the starting day
     * set in initData, the left arrow decrements it by one and the right arrow increments it by
     * one.
     */
    private int dayOffset = 0;
    private JSONObject requestJson, deleteJson;
    private HeartHistoryAdapter adapter;

    private Dialog calendarDialog;
    /**
     * List count minus one at the moment a load-more starts; the delayed runnable reads it later
     * to choose the next page.
     */
    int lastIndex;

    private CardView headCardView;

    /**
     * Must run after setContentView; besides binding views it wires pull-to-refresh to reload page
     * 1 of selectedDate and load-more to fetch the next page of 10.
     */
    private void initViews() {
        noDataLayout = (LinearLayout) findViewById(R.id.heart_no_data);
        noDataLayout.setOnClickListener(this);

        dateText = (TextView) findViewById(R.id.public_rili_data);

        findViewById(R.id.public_rili_zuo).setOnClickListener(this);
        findViewById(R.id.public_rili_you).setOnClickListener(this);
        findViewById(R.id.public_rili_calender).setOnClickListener(this);

        listView = (ListView) findViewById(R.id.heart_history_list);

        refreshLayout = (RefreshLayout) findViewById(R.id.swipe_blood_history);
        refreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);
        refreshLayout.initFooter(this, listView, R.layout.listview_footer);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestRecords(1, 10, selectedDate);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Paging works in steps of 10: a lastIndex of 10 gives page 10/10+1 = 2, and 20
                // gives page 3. Any value that is not a positive multiple of 10, such as 14, is
                // treated as having no further page, so loading is simply stopped.
                lastIndex = listView.getCount() - 1;
                if (lastIndex >= 10 && lastIndex % 10 == 0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestRecordsPage(lastIndex / 10 + 1, 10, selectedDate);
                        }
                    }, 500);
                } else {
                    refreshLayout.setLoading(false);
                }
            }
        });

        progressBar = (LinearLayout) findViewById(R.id.progress_bar);

        findViewById(R.id.public_head_back).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.heart));
        lastValueText = (TextView) findViewById(R.id.heart_history_last);

        headCardView = (CardView) findViewById(R.id.include_head);

        //去除阴影
        headCardView.setElevation(0);
    }

    /**
     * Switches between the list and the no-data panel. With 0 the refresh layout holding the list
     * is shown and the panel is hidden. With 1 or any other value, such as the 2 passed on request
     * failure, the latest-value text is reset to "0", the panel is shown and the list is hidden.
     */
    private void updateListState(int count) {
        if (count == 0) {
            noDataLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else if (count == 1) {
            lastValueText.setText("0");
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            lastValueText.setText("0");
            noDataLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the parsed records after the existing rows for load-more results; a null parse result
     * leaves the list and its visibility unchanged.
     */
    private void appendRecords(JSONObject json) {
        ArrayList<HeartRateRecord> records = HeartRateRecord.parseHeartRates(json);
        if (records != null) {
            updateListState(0);
            for (int i = 0; i < records.size(); i++) {
                adapter.addRecord(records.get(i));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the adapter first, so the list holds only this response, and the first parsed
     * record's heart value fills the latest-value text. When parsing yields null, the no-data
     * panel is shown and the adapter is emptied through clearRecords as well.
     */
    private void replaceRecords(JSONObject json) {
        adapter.clear();
        ArrayList<HeartRateRecord> records = HeartRateRecord.parseHeartRates(json);
        if (records != null) {
            updateListState(0);
            for (int i = 0; i < records.size(); i++) {
                if (i == 0) {
                    lastValueText.setText(records.get(i).getHeart());
                }
                adapter.addRecord(records.get(i));
                adapter.notifyDataSetChanged();
            }
        } else {
            updateListState(1);
            adapter.clearRecords();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new dialog on each call, preselects selectedDate and limits picks to the range from
     * startDate to today.
     */
    private void showCalendar() {

        startDate = "2017-02-14";
        calendarDialog = new Dialog(HeartHistoryActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);

        calendarView = (MaterialCalendarView) calendarDialog.findViewById(R.id.calendarView);
        calendarContainer = (RelativeLayout) calendarDialog.findViewById(R.id.rl_calendarview);
        calendarContainer.setOnClickListener(this);

        minCalendar = Calendar.getInstance();
        maxCalendar = Calendar.getInstance();
        // One try block covers all three parses, so a failure on selectedDate skips the other two
        // and both bounds keep the current time from Calendar.getInstance.
        try {
            calendarView.setSelectedDate(dateFormat.parse(selectedDate));
            minCalendar.setTime(dateFormat.parse(startDate));
            maxCalendar.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendarView.state().edit().setMinimumDate(minCalendar.getTime()).commit();
        calendarView.state().edit().setMaximumDate(maxCalendar.getTime()).commit();
        // This activity receives the picks; onDateSelected closes the dialog and reloads the list.
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);

        // Touching outside the dialog dismisses it without changing the shown day.
        calendarDialog.setCanceledOnTouchOutside(true);
        calendarDialog.show();
    }


    /**
     * Fetches one further page for the load-more path. A result of "1" appends the records, and
     * both outcomes end in hideLoadingMore so the footer and the progress panel clear.
     */
    private void requestRecordsPage(int page, int size, String selectedDate) {
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);

        String json = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\",\"data\":{\"c_uid\":\"" + healthyUid + "\",\"c_heart\":\"1\",\"page\":" + String.valueOf(page) + ",\"c_date\":" + selectedDate + ",\"pagesize\":" + String.valueOf(size) + "}}";

        try {
            // If parsing throws, requestJson keeps its previous object; initData sets it to an
            // empty object before the first request.
            requestJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(this, AppUtils.baseUrl, "HeartHistory", requestJson, new NetworkCallback(this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError volleyError) {
                // On a network error the list stays visible with its existing rows, whereas
                // requestRecords switches to the no-data panel.
                updateListState(0);
                AppUtils.showCenterToastRes(this.context, R.string.net_worse_try_again);
                LogUtils.log(TAG, "error");
                hideLoadingMore();
            }

            @Override
            public void onSuccess(JSONObject json) {
                hideLoadingMore();
                LogUtils.log(TAG, json.toString());
                if ("1".equals(json.optString("result"))) {
                    appendRecords(json);
                }
            }
        });
    }

    /**
     * Reloads from page 1. It is used by the arrows, the calendar, pull-to-refresh, initData and a
     * successful delete. A result of "1" replaces the list, while any other result or a network
     * error shows the no-data panel through updateListState(2).
     */
    private void requestRecords(int page, int size, String selectedDate) {
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);

        String json = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\",\"data\":{\"c_uid\":\"" + healthyUid + "\",\"c_heart\":\"1\",\"c_date\":" + selectedDate + ",\"page\":" + String.valueOf(page) + ",\"pagesize\":" + String.valueOf(size) + "}}";
        try {
            requestJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.out.println("获取心率数据 上传 = " + requestJson.toString());
        ServerRequest.send(this, AppUtils.baseUrl, "HeartHistory", requestJson, new NetworkCallback(this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError volleyError) {
                updateListState(2);
                AppUtils.showCenterToastRes(this.context, R.string.net_worse_try_again);
                LogUtils.log(TAG, "error");
                hideLoading();
            }

            @Override
            public void onSuccess(JSONObject json) {
                // hideLoading also stops a pending pull-to-refresh spinner, so a refresh gesture
                // always ends here.
                hideLoading();
                LogUtils.log(TAG, json.toString());
                System.out.println("获取心率数据 下发 = " + json.toString());
                if ("1".equals(json.optString("result"))) {
                    replaceRecords(json);
                } else {
                    updateListState(2);
                }
            }
        });
    }

    /**
     * Deletes the record at the given adapter position by sending its date together with
     * healthyUid. The date is read when the body is built, so the position must still point at the
     * long-pressed row. On result "1" the list reloads from page 1, and that reload clears the
     * progress panel; in every other case the panel is cleared here.
     */
    private void deleteRecord(final int position) {
        progressBar.setVisibility(View.VISIBLE);
        listView.setEnabled(false);

        String json = "{" +
                "\"c\":\"ctl000016\"," +
                "\"m\":\"deleteHealthData\"," +
                "\"data\":[" +
                "{" +
                "\"c_uid\":\"" + healthyUid + "\"," +
                "\"c_date\":\"" + adapter.getRecord(position).getDate() + "\"" +
                "}" +
                "]" +
                "}";

        try {
            deleteJson = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest.send(this, AppUtils.baseUrl, "HeartHistory", deleteJson, new NetworkCallback(this, NetworkCallback.successListener, NetworkCallback.errorListener) {
            @Override
            public void onError(VolleyError volleyError) {
                LogUtils.log(TAG, "error");
                AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                progressBar.setVisibility(View.GONE);
                listView.setEnabled(true);
            }

            @Override
            public void onSuccess(JSONObject json) {
                LogUtils.log(TAG, json.toString());
                if ("1".equals(json.optString("result"))) {
                    requestRecords(1, 10, selectedDate);
                } else {
                    progressBar.setVisibility(View.GONE);
                    listView.setEnabled(true);
                }
            }
        });
    }

    /**
     * Ends a full reload; the refresh spinner is stopped only if pull-to-refresh started it.
     */
    private void hideLoading() {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Ends the load-more footer as well as the progress panel; only requestRecordsPage calls it.
     */
    private void hideLoadingMore() {
        progressBar.setVisibility(View.GONE);
        listView.setEnabled(true);
        refreshLayout.setLoading(false);
    }

    /**
     * Date bounds for the calendar, recreated in each showCalendar call.
     */
    Calendar minCalendar;
    Calendar maxCalendar;

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget,
                               @NonNull CalendarDay date, boolean selected) {
        // Only selections, not deselections, close the dialog and reload the list.
        if (selected) {
            calendarDialog.dismiss();
            selectedDate = getSelectedDateString();
            dateText.setText(getSelectedDateString());

            // Recomputes dayOffset from today to the picked day, so later arrow taps step from the
            // picked day rather than from the previous arrow position.
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateString());
            requestRecords(1, 10, selectedDate);
            System.out.println("日历 numer = " + dayOffset);
            System.out.println("日历 getSelectedDatesString = " + getSelectedDateString());
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }

    /**
     * Returns "No Selection" when the calendar has nothing selected; onDateSelected would then
     * store that text as selectedDate and show it.
     */
    private String getSelectedDateString() {
        CalendarDay date = calendarView.getSelectedDate();
        if (date == null) {
            return "No Selection";
        }
        return dateFormat.format(date.getDate());
    }

    void initData() {
        // Starts on today with dayOffset still 0; dateText comes from initViews, which must
        // already have run.
        selectedDate = DateUtils.getToday();
        dateText.setText(selectedDate);

        // Empty objects, so a failed body parse in the request methods still leaves a non-null
        // JSONObject to send.
        requestJson = new JSONObject();
        deleteJson = new JSONObject();
        healthyUid = getIntent().getStringExtra("HealthyUID");
        // uid is compared with healthyUid in the long-click handler; when no uid is stored the
        // default "" is used.
        uid = SharedPrefsHelper.getConfigString(this, "uid", "");
        username = SharedPrefsHelper.getConfigString(this, "username", "");
        requestRecords(1, 10, selectedDate);
    }

    void initList() {
        // Needs listView from initViews; adapter positions are used both to open the details page
        // and to delete a record.
        adapter = new HeartHistoryAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HeartRateRecord record = adapter.getRecord(position);
                Intent intent = new Intent(HeartHistoryActivity.this, HeartDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_HEART_DATE, record.getDate());
                bundle.putString(EXTRA_HEART_DIASTOLIC, record.getHeart());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Deletion is offered only when the uid in shared preferences equals the viewed
                // healthyUid. Returning true consumes the long press either way.
                if (uid.equals(healthyUid)) {
                    showDeleteDialog(position);
                }
                return true;
            }
        });
    }

    /**
     * Asks for confirmation first; position is final, so the yes button deletes the row that was
     * long-pressed, while the no button only closes the dialog.
     */
    void showDeleteDialog(final int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.delete_history_tip))
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteRecord(position);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_rili_zuo: {
                 // Compares the currently shown day with startDate before stepping; once they
                 // match, a toast says there is no earlier data and nothing is requested.
                 String startDateStr=DateUtils.getDateByOffset(dayOffset);

                 if(startDateStr.equals(startDate)){
                     Toast.makeText(this,R.string.no_data_in_front,Toast.LENGTH_SHORT).show();;
                 } else {
                     selectedDate = DateUtils.getDateByOffset(--dayOffset);
                     dateText.setText(DateUtils.getDateByOffset(dayOffset));
                     requestRecords(1, 10, selectedDate);
                 }
                break;
            }

            case R.id.public_rili_you: {
                // At offset 0 the right arrow does nothing, so the day never moves beyond the
                // offset initData starts on.
                if (dayOffset == 0) {
                } else {
                    selectedDate = DateUtils.getDateByOffset(++dayOffset);
                    dateText.setText(DateUtils.getDateByOffset(dayOffset));
                    requestRecords(1, 10, selectedDate);
                }
                break;
            }

            case R.id.public_rili_calender:
                showCalendar();
                break;
            case R.id.public_head_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heart_history);

        initViews();
        initList();
        initData();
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
