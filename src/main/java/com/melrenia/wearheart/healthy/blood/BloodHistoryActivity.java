/*
 * Lists one person's blood pressure records for a chosen day, fetched from the server ten at a
 * time, and lets the owner delete an entry. onCreate binds the views, creates the adapter, then
 * initData sets the date to today and requests page 1. The date arrows, the calendar dialog,
 * pull-to-refresh and a successful delete all call requestAllRecords, which replaces the list
 * through parseAndRefresh. Loading more from the bottom calls requestByDate, which appends through
 * parseAndAppend. The request methods show the progress overlay and disable the list, and the
 * matching hide helpers undo both when a reply arrives.
 */
package com.melrenia.wearheart.healthy.blood;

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
import com.melrenia.wearheart.adapter.BloodHistoryAdapter;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.modle.BloodPressureModel;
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

public class BloodHistoryActivity extends BaseActivity implements View.OnClickListener,
        OnDateSelectedListener, OnMonthChangedListener {

    private static final String TAG = "BloodHistory";
    /**
     * Converts between the "yyyy-MM-dd" strings used as selectedDate and the Date values the
     * calendar widget works with.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * These three keys are read back by BloodDetailsActivity, so renaming one here changes both
     * screens.
     */
    public static final String EXTRA_BLOOD_DATE = "blood_put_date";
    public static final String EXTRA_BLOOD_DIASTOLIC = "blood_put_diastolic";
    public static final String EXTRA_BLOOD_SYSTOLIC = "blood_put_systolic";

    private LinearLayout emptyLayout;

    private MaterialCalendarView calendarView;
    private RelativeLayout calendarLayout;

    private LinearLayout progressLayout;
    private RefreshLayout refreshLayout;

    private Dialog calendarDialog;
    private ListView listView;
    private BloodHistoryAdapter adapter;
    private CardView headCard;

    /**
     * The date string currently on screen and sent as c_date in every list request; initData sets
     * it to today.
     */
    private String selectedDate;
    /**
     * Stays null until showCalendarDialog assigns it; the left-arrow check in onClick compares
     * with equals, which is false against null.
     */
    private String minDate;

    private TextView titleText;
    private TextView dateText;

    private TextView lastValue1Text;
    private TextView lastValue2Text;

    private JSONObject listRequest;
    private JSONObject deleteRequest;
    private String healthyUid; // owner of the displayed records
    private String uid; //current user
    private String username; //current user

    Calendar startCalendar;
    Calendar endCalendar;

    /**
     * Day offset of selectedDate from today: the public_rili_zuo button decrements it and the
     * public_rili_you button increments it but refuses at 0, and onDateSelected recomputes it from
     * the picked date.
     */
    private int dayOffset = 0;
    /**
     * Set in onLoad and read by the delayed runnable to work out which page comes next.
     */
    int loadedCount;

    private void initViews() {
        emptyLayout = findViewById(R.id.blood_no_data);
        emptyLayout.setOnClickListener(this);

        dateText = findViewById(R.id.public_rili_data);
        findViewById(R.id.public_rili_zuo).setOnClickListener(this);
        findViewById(R.id.public_rili_you).setOnClickListener(this);
        findViewById(R.id.public_rili_calender).setOnClickListener(this);

        listView = findViewById(R.id.blood_history_list);
        refreshLayout = findViewById(R.id.swipe_blood_history);
        refreshLayout.setColorSchemeColors(Color.GRAY, Color.GREEN);
        // Attaches the load-more footer layout to the list so RefreshLayout can trigger onLoad
        // from the bottom.
        refreshLayout.initFooter(this, listView, R.layout.listview_footer);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down always reloads page 1 of the current date, which clears and rebuilds
                // the adapter.
                requestAllRecords(1, 10, selectedDate);
            }
        });

        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // The list count minus one is taken as the number of records already shown.
                loadedCount = listView.getCount() - 1;
                // Another page is requested only when every loaded page was full: 20 rows gives 20
                // % 10 == 0, so page 20 / 10 + 1 = 3 is requested; 15 rows or fewer than 10 means
                // the last page was short, so loading just stops.
                if (loadedCount >= 10 && loadedCount % 10 == 0) {
                    // The Handler binds to the looper of the calling thread, and the next-page
                    // request runs 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            requestByDate(loadedCount / 10 + 1, 10, selectedDate);
                        }
                    }, 500);
                } else { //The items is not enough for next request
                    refreshLayout.setLoading(false);
                }
            }
        });

        progressLayout = findViewById(R.id.progress_bar);
        titleText = findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.blood_pressure));
        findViewById(R.id.public_head_back).setOnClickListener(this);
        lastValue1Text = findViewById(R.id.blood_history_last1);
        lastValue2Text = findViewById(R.id.blood_history_last2);

        headCard = findViewById(R.id.include_head);
        headCard.setElevation(0.0f);
    }


    /**
     * Action 0 shows the list and hides the empty view. Any other value, 1 and 2 alike, resets
     * both latest-value texts to "0", shows the empty view and hides the list.
     */
    private void setEmptyState(int action ) {
        if(action == 0) {
            emptyLayout.setVisibility(View.GONE);
            refreshLayout.setVisibility(View.VISIBLE);
        } else if(action == 1) {
            lastValue1Text.setText("0");
            lastValue2Text.setText("0");
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        } else {
            lastValue1Text.setText("0");
            lastValue2Text.setText("0");
            emptyLayout.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Appends a further page after the rows already shown, without clearing them. A null parse
     * result returns early and leaves the list, the empty view and the latest values untouched.
     */
    private void parseAndAppend(JSONObject response) {
        ArrayList<BloodPressureModel> bloodList = BloodPressureModel.parseHealthData(response);
        if (bloodList != null) {
            setEmptyState(0);
        } else {
            return;
        }

        for (int i = 0; i < bloodList.size(); i++) {
            adapter.addRecord(bloodList.get(i));
            // Notifying inside the loop refreshes the list once per added record.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list with page 1. The adapter is cleared first, so a reply with no records
     * leaves the list empty, shows the empty view and zeroes the headline values.
     */
    private void parseAndRefresh(JSONObject response) {
        adapter.clear();
        ArrayList<BloodPressureModel> bloodList = BloodPressureModel.parseHealthData(response);
        if (bloodList != null) {
            setEmptyState(0);
        } else {
            setEmptyState(1);
            adapter.clearRecords();
            adapter.notifyDataSetChanged();
            return;
        }

        for (int i = 0; i < bloodList.size(); i++) {
            // Only the first parsed record fills the two headline texts, so the top row of page 1
            // is shown as the latest reading.
            if (i == 0) {
                // lastValue1Text takes the systolic value and lastValue2Text the diastolic value.
                lastValue1Text.setText(bloodList.get(i).getSystolic());
                lastValue2Text.setText(bloodList.get(i).getDiastolic());
            }
            adapter.addRecord(bloodList.get(i));
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a new dialog on every call. It preselects selectedDate and limits picking to the
     * range from minDate to today, with selections handled in onDateSelected.
     */
    private void showCalendarDialog() {
        // earliest selectable date
        minDate = "2017-02-14";
        calendarDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        calendarDialog.setContentView(R.layout.calendar_view);
        calendarView = calendarDialog.findViewById(R.id.calendarView);
        calendarLayout = calendarDialog.findViewById(R.id.rl_calendarview);
        calendarLayout.setOnClickListener(this);

        startCalendar = Calendar.getInstance();
        endCalendar = Calendar.getInstance();
        try {
            // If any parse fails, the rest of this try block is skipped; for example, a bad
            // selectedDate leaves both bounds at the current time from getInstance.
            calendarView.setSelectedDate(dateFormat.parse(selectedDate));
            startCalendar.setTime(dateFormat.parse(minDate));
            endCalendar.setTime(dateFormat.parse(DateUtils.getToday()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // The minimum and maximum are committed in two separate edits of the widget's state.
        calendarView.state().edit()
                .setMinimumDate(startCalendar.getTime())
                .commit();
        calendarView.state().edit()
                .setMaximumDate(endCalendar.getTime())
                .commit();

        // Picking a day reaches onDateSelected, which dismisses the dialog. Taps on
        // rl_calendarview reach onClick, which has no case for that id, and outside taps cancel
        // the dialog.
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(this);
        calendarDialog.setCanceledOnTouchOutside(true);
        calendarDialog.show();

    }

    /**
     * Fetches a later page for appending. The progress overlay and the disabled list stay in place
     * until one of the callbacks calls hideLoadMoreIndicator.
     */
    private void requestByDate(int page, int pageCount, String date) {
        progressLayout.setVisibility(View.VISIBLE);
        listView.setEnabled(false);

        String requestString;
        requestString = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\"," +
                "\"data\":{" +
                "\"c_uid\":" + "\"" + healthyUid  + "\""  +
                ",\"c_diastolic\":" + "\"" + "1" + "\"" +
                ",\"c_systolic\":" + "\"" + "1" + "\"" +
                ",\"page\":" + String.valueOf(page) +
                ",\"c_date\":" + date +
                ",\"pagesize\":" + String.valueOf(pageCount) + "}}";

        // If the built string fails to parse, the exception is printed and listRequest keeps its
        // previous value, which is then the request that gets sent.
        try {
            listRequest = new JSONObject(requestString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(this, AppUtils.baseUrl, TAG, listRequest,
                new NetworkCallback(BloodHistoryActivity.this,
                        NetworkCallback.successListener,
                        NetworkCallback.errorListener) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        // The indicators are cleared before the result check, so a reply whose
                        // result is not "1" also re-enables the list and leaves the shown rows as
                        // they were.
                        hideLoadMoreIndicator();
                        LogUtils.log(TAG, response.toString());
                        if ("1".equals(response.optString("result"))) {
                            parseAndAppend(response);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                        LogUtils.log(TAG, "error");
                        // After a network error the list stays visible with the rows already
                        // loaded, rather than switching to the empty view.
                        setEmptyState(0);
                        hideLoadMoreIndicator();
                    }
                });
    }

    /**
     * Loads a page and replaces the list with it. All callers pass page 1 and size 10: initial
     * load, refresh, date changes and after a delete.
     */
    private void requestAllRecords(int page, int pageCount, String date) {
        progressLayout.setVisibility(View.VISIBLE);
        listView.setEnabled(false);

        String requestString;
        requestString = "{\"c\":\"ctl000016\",\"m\":\"getHealthDataByPage\"," +
                "\"data\":{" +
                "\"c_uid\":" + "\"" + healthyUid + "\""  +
                ",\"c_diastolic\":" + "\"" + "1" + "\"" +
                ",\"c_systolic\":" + "\"" + "1" + "\"" +
                ",\"c_date\":" + date +
                ",\"page\":" + String.valueOf(page) +
                ",\"pagesize\":" + String.valueOf(pageCount) + "}}";


        try {
            listRequest = new JSONObject(requestString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest.send(this, AppUtils.baseUrl, TAG, listRequest,
                new NetworkCallback(BloodHistoryActivity.this, NetworkCallback.successListener,
                        NetworkCallback.errorListener) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        hideRefreshIndicator();
                        LogUtils.log(TAG, response.toString());
                        if ("1".equals(response.optString("result"))) {
                            parseAndRefresh(response);
                        } else {
                            // A reply whose result is not "1" is treated as no data, so the empty
                            // view replaces the list.
                            setEmptyState(2);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        LogUtils.log(TAG, "error");
                        AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                        setEmptyState(2);
                        hideRefreshIndicator();
                    }
                });
    }

    /**
     * Deletes the record at the given adapter position, identified to the server only by
     * healthyUid and that record's date, sent as a one-element data array.
     */
    private void sendDeleteRequest(int position) {
        progressLayout.setVisibility(View.VISIBLE);
        listView.setEnabled(false);
        System.out.println("长按点击到这里了 position = " + position + " 日期 = " + adapter.getRecord(position).getDate());
        String requestString = "{\"c\":\"ctl000016\",\"m\":\"deleteHealthData\"," +
                "\"data\":[{" +
                "\"c_uid\":" + "\"" + healthyUid + "\"" +
                ",\"c_date\":" + "\"" + adapter.getRecord(position).getDate() + "\"" + "}]}";

        try {
            deleteRequest = new JSONObject(requestString);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // deleteRequest was created in initData, so if the string fails to parse, the previous
        // object is logged and sent.
        System.out.println("长按点击到这里了 删除数据格式 = " + deleteRequest.toString());
        ServerRequest.send(this, AppUtils.baseUrl, TAG, deleteRequest,
                new NetworkCallback(BloodHistoryActivity.this, NetworkCallback.successListener,
                        NetworkCallback.errorListener) {

                    @Override
                    public void onSuccess(JSONObject response) {
                        LogUtils.log(TAG, response.toString());
                        System.out.println("长按点击到这里了 删除数据回调 = " + response);
                        if ("1".equals(response.optString("result"))) {
                            // On success the list is reloaded from page 1 instead of removing the
                            // row locally. That reload's callback then clears the overlay and
                            // re-enables the list.
                            requestAllRecords(1, 10, selectedDate);
                        } else {
                            // On a non-success result nothing is reloaded, so the overlay is
                            // cleared here directly.
                            progressLayout.setVisibility(View.GONE);
                            listView.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                        AppUtils.showCenterToastRes(context, R.string.net_worse_try_again);
                        LogUtils.log(TAG, "error");
                        listView.setEnabled(true);
                        progressLayout.setVisibility(View.GONE);
                    }
                });

    }

    private void hideRefreshIndicator() {
        progressLayout.setVisibility(View.GONE);
        listView.setEnabled(true);
        // setRefreshing(false) is called only while a pull-down is in progress, so loads started
        // by the arrows or the calendar skip it.
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void hideLoadMoreIndicator() {
        progressLayout.setVisibility(View.GONE);
        listView.setEnabled(true);
        // Ends the footer's loading state so that a later scroll to the bottom can trigger onLoad
        // again.
        refreshLayout.setLoading(false);
    }

    /**
     * Returns "No Selection" when the widget has no selected day. onDateSelected calls it only
     * after a selection, so it gets a formatted date there.
     */
    private String getSelectedDateString() {
        CalendarDay date = calendarView.getSelectedDate();
        return date == null ? "No Selection" : dateFormat.format(date.getDate());
    }


    /**
     * Must run after initViews and initAdapter, because it writes dateText and the request it
     * starts fills the adapter when the reply arrives.
     */
    void initData() {
        selectedDate = DateUtils.getToday();
        dateText.setText(selectedDate);

        //初始化数据
        listRequest = new JSONObject();
        deleteRequest = new JSONObject();

        // Whose records are listed; this can differ from the logged-in uid, which only controls
        // whether delete is offered.
        healthyUid = getIntent().getStringExtra("HealthyUID");
        // get uid and username
        uid = SharedPrefsHelper.getConfigString(this, "uid", "");
        username = SharedPrefsHelper.getConfigString(this, "username", "");

        requestAllRecords(1, 10, selectedDate);

    }

    void initAdapter() {
        adapter = new BloodHistoryAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                System.out.println("点到了");
                // The clicked position is used directly as the adapter index, and the record's
                // three strings are passed on under the shared extra keys.
                BloodPressureModel record = adapter.getRecord(position);
                Intent intent = new Intent(BloodHistoryActivity.this, BloodDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString(EXTRA_BLOOD_DATE, record.getDate());
                bundle.putString(EXTRA_BLOOD_DIASTOLIC, record.getDiastolic());
                bundle.putString(EXTRA_BLOOD_SYSTOLIC, record.getSystolic());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Deletion is offered only when the logged-in uid equals healthyUid. Returning
                // true consumes every long press, including ignored ones, so no click follows it.
                if (uid.equals(healthyUid)) {
                    showDeleteDialog(position);
                }
                return true;
            }
        });
    }

    void showDeleteDialog(int position) {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_prompt))
                .setMessage(getString(R.string.delete_history_tip))
                .setPositiveButton(getString(R.string.dialog_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Sends the delete for the pressed row; the negative button has an empty
                        // handler and only closes the dialog.
                        sendDeleteRequest(position);
                    }
                })
                .setNegativeButton(getString(R.string.dialog_no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_history);
        // Views first, then the adapter, then data, since initData's request fills the adapter and
        // writes to views bound earlier.
        initViews();
        initAdapter();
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

    @Override
    public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
        // Deselection events (selected == false) are ignored.
        if (selected) {
            calendarDialog.dismiss();
            selectedDate = getSelectedDateString();
            dateText.setText(getSelectedDateString());
            // Recomputing the offset from the picked day lets the arrow buttons step from that day
            // instead of from the previous offset.
            dayOffset = (int) DateUtils.daysBetween(DateUtils.getToday(), getSelectedDateString());
            requestAllRecords(1, 10, selectedDate);
            System.out.println("日历 numer = " + dayOffset);
            System.out.println("日历 getSelectedDatesString = " + getSelectedDateString());
        }
    }

    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.public_rili_zuo:
                // Stepping back stops once the date shown equals minDate, showing a toast instead
                // of changing the date.
                if (DateUtils.getDateByOffset(dayOffset).equals(minDate)) {
                    Toast.makeText(this, R.string.no_data_in_front, Toast.LENGTH_SHORT).show();
                    return;
                }

                // Example: from today at offset 0, one press gives -1, and selectedDate becomes
                // getDateByOffset(-1), which is then requested.
                --dayOffset;
                selectedDate = DateUtils.getDateByOffset(dayOffset);
                dateText.setText(DateUtils.getDateByOffset(dayOffset));
                requestAllRecords(1, 10, selectedDate);
                break;
            case R.id.public_rili_you:
                // Stepping forward is refused at offset 0, so the arrows never move past today.
                if (dayOffset == 0) {
                    return;
                }
                ++dayOffset;
                selectedDate = DateUtils.getDateByOffset(dayOffset);
                dateText.setText(DateUtils.getDateByOffset(dayOffset));
                requestAllRecords(1, 10, selectedDate);
                break;
            case R.id.public_head_back:
                finish();
                break;
            case R.id.public_rili_calender:
                showCalendarDialog();
                break;
            default:
                break;
        }
    }

}
