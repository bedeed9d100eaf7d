/*
 * Shows the alarm clocks saved in the local database as a swipe-to-delete list, and lets the user
 * add up to five, edit them, switch them on or off and delete them. After each change the whole
 * list is sent to the Bluetooth device. onCreate loads the list once and hands that same list
 * object to the adapter, so changes made in onActivityResult and in the adapter's row listeners
 * are seen by both. The BLE service is bound in onResume and unbound in onDestroy. Adding or
 * editing requires a connected service; otherwise a toast is shown and the list, device and
 * database stay unchanged. Bit 0x80 of an alarm's repeat value marks it as enabled.
 */
package com.melrenia.wearheart.setting;

import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenia.wearheart.R;
import com.melrenia.wearheart.base.BaseActivity;
import com.melrenia.wearheart.bean.AlarmClockItem;
import com.melrenia.wearheart.button.SwitchButton;
import com.melrenia.wearheart.db.AlarmClockDao;
import com.melrenia.wearheart.service.BleCommandPacker;
import com.melrenia.wearheart.service.BleService;
import com.melrenia.wearheart.utils.AppManager;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.SharedPrefsHelper;
import com.melrenia.wearheart.view.DeleteListView;
import com.melrenia.wearheart.view.SlideView;

import java.util.List;

/**
 * Handles the header back button and the add button through onClick, and row taps through
 * onItemClick, which open the editor.
 */
public class AlarmClockActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private AlarmClockDao alarmClockDao;
    private AppManager appManager;
    private LinearLayout alarmListLayout, addButton;
    private RelativeLayout addAlarmLayout;
    private Context context;
    private AlarmClockAdapter adapter;
    private BleService bleService;

    private String alarmTime, editPosition, userId, weekDay;
    private DeleteListView listView;
    private TextView titleText, emptyText, sizeText, deleteText;
    private LinearLayout emptyLayout;
    protected static final String TAG = "AlarmClockActivity";
    /**
     * Repeat value from the editor result, with bit 0x80 always set before it is stored, so a new
     * or edited alarm starts enabled.
     */
    private int repeatFlags;

    /**
     * The same list instance the adapter renders and the list passed whole to buildAlarmPacket, so
     * every change to it must be followed by notifyDataSetChanged.
     */
    private List<AlarmClockItem> alarmClocks;

    /**
     * Row whose slide menu was last reported with status 2; it is shrunk when a different row
     * reports a slide change.
     */
    private SlideView openSlideView;

    /**
     * bleService is null until the binding completes and again after a disconnect; every write
     * path checks it before sending.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            bleService = ((BleService.LocalBinder) service).getService();
            LogUtils.log(TAG, "onServiceConnected mService= " + bleService);
            if (bleService.bluetoothAdapter == null) {
                LogUtils.info(TAG, "Unable to initialize Bluetooth");
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bleService = null;
        }
    };

    int counter = 0;

    /**
     * Syncs the count label, the add button and the list-versus-empty layouts with the current
     * list size; call it after any add or delete.
     */
    private void updateAlarmViews() {
        sizeText.setText(String.valueOf(alarmClocks.size()));

        if (alarmClocks.size() > 0) {
            // Five is the alarm cap, the same limit onClick enforces, so the add button hides once
            // it is reached.
            if (alarmClocks.size() >= 5) {
                addButton.setVisibility(View.GONE);
            } else {
                addButton.setVisibility(View.VISIBLE);
            }
            alarmListLayout.setVisibility(View.VISIBLE);
            deleteText.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            alarmListLayout.setVisibility(View.GONE);
            deleteText.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 找可以使用的闹钟id
     *
     * @return 可以使用的闹钟id
     */
    static int nextFreeId(List<AlarmClockItem> list) {
        if (list == null)
            return 0;
        int free = 0;
        for (int i = 0; i < 5; i++) {
            free = checkIdAvailable(list, i);
            if (free != -1) {
                return free;
            }
        }
        // Reached only when all five ids are taken, so free holds the last check result, -1.
        return free;
    }

    /**
     * id是否已经使用
     *
     * @return 未使用时返回id，已使用时返回-1，列表为空时返回1
     */
    static int checkIdAvailable(List<AlarmClockItem> list, int id) {
        // An empty list returns 1 whatever id was asked for, not the id itself.
        if (list.size() == 0) {
            return 1;
        }
        int free = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() != id) {
                free = id;
            } else {
                free = -1;
                break;
            }

        }
        return free;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_clock);
        context = this;
        appManager = AppManager.getInstance();
        appManager.addActivity(this);
        userId = SharedPrefsHelper.getConfigString(context, "uid", "");
        initViews();
        initExtras();
        alarmClockDao = new AlarmClockDao(context);
        // This list is handed to the adapter below, so later edits to alarmClocks show up in the
        // ListView without copying.
        alarmClocks = alarmClockDao.queryAll();
        for (int i = 0; i < alarmClocks.size(); i++) {
            LogUtils.log(TAG, "查询的闹钟为========" + alarmClocks.get(i).toString());
            System.out.println("闹钟问题 = i =" + i + "  item = " + alarmClocks.get(i).toString());
        }
        adapter = new AlarmClockAdapter(context, alarmClocks);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        updateAlarmViews();
    }

    private void initExtras(){

    }

    private void initViews() {
        alarmListLayout = (LinearLayout) findViewById(R.id.lin_alarm_clock);
        addAlarmLayout = (RelativeLayout) findViewById(R.id.rl_alarm_add);
        deleteText = (TextView) findViewById(R.id.alarm_clock_delete);
        sizeText = (TextView) findViewById(R.id.alarm_clock_size);
        addButton = (LinearLayout) findViewById(R.id.public_add_clock);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        listView = (DeleteListView) findViewById(R.id.alarmclock_listview);
        emptyText = (TextView) findViewById(R.id.tv_no_alarm_clock);
        emptyLayout = (LinearLayout) findViewById(R.id.lin_no_alarm_clock);
        titleText = (TextView) findViewById(R.id.public_head_title);
        titleText.setText(getString(R.string.clock_set));
        findViewById(R.id.public_head_back).setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("闹钟显示界面=========", "onActivityResult");
        // Both results come from AddAlarmClockActivity started with request code 200: 300 means a
        // new alarm, 400 means an edited one.
        if (resultCode == 300) {
            // 300 添加闹钟
            System.out.println("闹钟问题 300 添加闹钟");
            alarmTime = data.getStringExtra("time");
            repeatFlags = data.getIntExtra("repeat", 0);
            weekDay = data.getStringExtra("weekDay");
            // Forces the enable bit, e.g. a repeat of 0x05 becomes 0x85.
            repeatFlags |= 0x80;
            LogUtils.info(TAG, "repeat:" + repeatFlags);
            AlarmClockItem item = new AlarmClockItem();
            item.setRepeat(repeatFlags);
            // Picks the lowest id from 0 to 4 not yet used by the list; it is computed before the
            // item is appended.
            item.setId(nextFreeId(alarmClocks));
            item.setTimeAlarm(alarmTime);
            item.setWeekDay(weekDay);
            // Checked before the list is touched, so when there is no connection the new alarm is
            // dropped and neither the list, the device nor the database changes.
            if (bleService == null || BleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                Toast.makeText(context, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
                return;
            }
            // Appends at the end, then sends the full list to the device and only afterwards saves
            // the single item to the database.
            alarmClocks.add(alarmClocks.size(), item);
            adapter.notifyDataSetChanged();
            bleService.writeChunks(BleCommandPacker.buildAlarmPacket(alarmClocks));
            LogUtils.info(TAG, item.toString());
            alarmClockDao.insert(item);
            updateAlarmViews();

            for (int i = 0; i < alarmClocks.size(); i++) {
                LogUtils.log(TAG, "闹钟问题 添加后的闹钟为===== " + alarmClocks.get(i).toString());
            }
        } else if (resultCode == 400) {
            // 400 = 编辑闹钟
            System.out.println("闹钟问题 400 = 编辑闹钟");
            alarmTime = data.getStringExtra("time");
            repeatFlags = data.getIntExtra("repeat", 0);
            // Position and id come back as strings and are parsed with Integer.parseInt below.
            editPosition = data.getStringExtra("position");
            String clockid = data.getStringExtra("clock_id");
            weekDay = data.getStringExtra("weekDay");
            repeatFlags |= 0x80;
            LogUtils.info(TAG, "repeat:" + repeatFlags);
            AlarmClockItem item = new AlarmClockItem();
            item.setRepeat(repeatFlags);
            item.setId(Integer.parseInt(clockid));
            item.setTimeAlarm(alarmTime);
            item.setWeekDay(weekDay);
            if (bleService == null || BleService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
                Toast.makeText(context, R.string.no_connection_notification, Toast.LENGTH_SHORT).show();
                return;
            }
            // Replaces the row in place at the index the editor returned, keeping the list order
            // the device receives.
            alarmClocks.set(Integer.parseInt(editPosition), item);
            bleService.writeChunks(BleCommandPacker.buildAlarmPacket(alarmClocks));
            LogUtils.info(TAG, item.toString());
            alarmClockDao.update(item);
            adapter.notifyDataSetChanged();

            for (int i = 0; i < alarmClocks.size(); i++) {
                LogUtils.log(TAG, "闹钟问题 修改后的闹钟为===== " + alarmClocks.get(i).toString());
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.public_head_back:
                appManager.finishActivity(this);
                break;
            case R.id.public_add_clock:
                // Guards the add path even when the button is still visible, so no more than five
                // alarms can be added.
                if (alarmClocks.size() >= 5) {
                    Toast.makeText(context, R.string.alarm_full, Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivityForResult(new Intent(context, AddAlarmClockActivity.class), 200);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // bleService is set only once onServiceConnected has run, so unbinding happens only after
        // a binding took effect.
        if (bleService != null) {
            unbindService(serviceConnection);
        }
        super.onDestroy();
    }

    /**
     * 编辑闹钟
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the editor prefilled from the tapped alarm. The position, id, repeat and week day
        // are passed as strings under the keys below, and the result arrives in onActivityResult
        // with code 400.
        LogUtils.log("fuck------------", alarmClocks.get(position).timeAlarm + "=="
                + position + "==" + alarmClocks.get(position).weekDay);
        Intent editClockIntent = new Intent(context, AddAlarmClockActivity.class);
        editClockIntent.putExtra("clock_time", alarmClocks.get(position).timeAlarm);
        editClockIntent.putExtra("position", "" + position);
        editClockIntent.putExtra("colock_id", "" + alarmClocks.get(position).getId());
        editClockIntent.putExtra("repeat", "" + alarmClocks.get(position).getRepeat());
        editClockIntent.putExtra("week_day", "" + alarmClocks.get(position).weekDay);
        System.out.println("测试001 getRepeat = " + alarmClocks.get(position).getRepeat());
        startActivityForResult(editClockIntent, 200);
    }

    /**
     * Renders the shared alarm list. Each row is a SlideView wrapping clock_item, and each row
     * carries its own toggle and delete handlers, which write to the device and the database.
     */
    @SuppressWarnings("rawtypes")
    public class AlarmClockAdapter extends BaseAdapter implements
            SlideView.OnSlideListener {

        private List<AlarmClockItem> alarmClockList;
        private Context context;

        public AlarmClockAdapter(Context context, List<AlarmClockItem> list) {
            this.context = context;
            this.alarmClockList = list;
        }

        @Override
        public void onSlideChanged(View view, int status) {
            // A slide event on a different row closes the one remembered as open before anything
            // else.
            if (openSlideView != null && openSlideView != view) {
                openSlideView.shrink();
            }
            if (status == 2) {
                openSlideView = (SlideView) view;
            }
        }

        @Override
        public int getCount() {
            LogUtils.log("MyAlarmClockAdapter", "getCount");
            return alarmClockList.size();
        }

        @Override
        public Object getItem(int position) {
            LogUtils.log("MyAlarmClockAdapter", "getItem");
            return alarmClockList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convetView, ViewGroup parent) {
            // A recycled row is reused together with its holder stored as the view tag; only new
            // rows inflate and look up their children.
            SlideView slideView = (SlideView) convetView;
            AlarmClockViewHolder holder;
            if (slideView == null) {
                holder = new AlarmClockViewHolder();
                View itemView = View.inflate(context, R.layout.clock_item, null);
                slideView = new SlideView(context);
                slideView.setContentView(itemView);
                holder.switchButton = (SwitchButton) slideView
                        .findViewById(R.id.sb_clcock);
                holder.timeText = (TextView) slideView
                        .findViewById(R.id.clock_time);
                holder.dayHolder = (ViewGroup) slideView
                        .findViewById(R.id.holder);

                holder.mondayText = (TextView) slideView
                        .findViewById(R.id.tv_clock_monday);
                holder.tuesdayText = (TextView) slideView
                        .findViewById(R.id.tv_clock_tuesday);
                holder.wednesdayText = (TextView) slideView
                        .findViewById(R.id.tv_clock_wednesday);
                holder.thursdayText = (TextView) slideView
                        .findViewById(R.id.tv_clock_thursday);
                holder.fridayText = (TextView) slideView
                        .findViewById(R.id.tv_clock_friday);
                holder.saturdayText = (TextView) slideView
                        .findViewById(R.id.tv_clock_saturday);
                holder.sundayText = (TextView) slideView
                        .findViewById(R.id.tv_clock_sunday);
                slideView.setOnSlideListener(this);
                slideView.setTag(holder);
            } else {
                holder = (AlarmClockViewHolder) slideView.getTag();
            }

            // All day labels are hidden first, so a recycled row never keeps the previous row's
            // days.
            holder.mondayText.setVisibility(View.GONE);
            holder.tuesdayText.setVisibility(View.GONE);
            holder.wednesdayText.setVisibility(View.GONE);
            holder.thursdayText.setVisibility(View.GONE);
            holder.fridayText.setVisibility(View.GONE);
            holder.saturdayText.setVisibility(View.GONE);
            holder.sundayText.setVisibility(View.GONE);

            LogUtils.log("MyAlarmClockAdapter",
                    "getView====" + alarmClockList.get(position).weekDay);
            // weekDay is a string of '0'/'1' characters: index 0 set to '1' means a one-time alarm
            // with no day labels. Otherwise indices 1 to 7 stand for Monday to Sunday, so that
            // branch needs at least 8 characters. Example: "01000001" shows Monday and Sunday.
            if (alarmClockList.get(position).weekDay.charAt(0) == '1') {// 单次
                holder.mondayText.setVisibility(View.GONE);
                holder.tuesdayText.setVisibility(View.GONE);
                holder.wednesdayText.setVisibility(View.GONE);
                holder.thursdayText.setVisibility(View.GONE);
                holder.fridayText.setVisibility(View.GONE);
                holder.saturdayText.setVisibility(View.GONE);
                holder.sundayText.setVisibility(View.GONE);
            } else {
                if (alarmClockList.get(position).weekDay.charAt(1) == '1') {// 周一开启
                    holder.mondayText.setVisibility(View.VISIBLE);
                } else {
                    holder.mondayText.setVisibility(View.GONE);
                }

                if (alarmClockList.get(position).weekDay.charAt(2) == '1') {// 周二开启
                    holder.tuesdayText.setVisibility(View.VISIBLE);
                } else {
                    holder.tuesdayText.setVisibility(View.GONE);
                }

                if (alarmClockList.get(position).weekDay.charAt(3) == '1') {// 周三开启
                    holder.wednesdayText.setVisibility(View.VISIBLE);
                } else {
                    holder.wednesdayText.setVisibility(View.GONE);
                }

                if (alarmClockList.get(position).weekDay.charAt(4) == '1') {// 周四开启
                    holder.thursdayText.setVisibility(View.VISIBLE);
                } else {
                    holder.thursdayText.setVisibility(View.GONE);
                }

                if (alarmClockList.get(position).weekDay.charAt(5) == '1') {// 周五开启
                    holder.fridayText.setVisibility(View.VISIBLE);
                } else {
                    holder.fridayText.setVisibility(View.GONE);
                }

                if (alarmClockList.get(position).weekDay.charAt(6) == '1') {// 周六开启
                    holder.saturdayText.setVisibility(View.VISIBLE);
                } else {
                    holder.saturdayText.setVisibility(View.GONE);
                }

                if (alarmClockList.get(position).weekDay.charAt(7) == '1') {// 周日开启
                    holder.sundayText.setVisibility(View.VISIBLE);
                } else {
                    holder.sundayText.setVisibility(View.GONE);
                }
            }

            final AlarmClockItem item = alarmClockList.get(position);
            // Each item holds its current row view, and the row is shrunk on every bind, so a
            // reused row starts closed.
            item.setSlideView(slideView);
            item.getSlideView().shrink();

            final AlarmClockViewHolder finalHolder = holder;
            // Toggling sets or clears bit 0x80 on the item in memory, e.g. 0x85 off becomes 0x05.
            // The full list is sent to the device and the repeat value is saved only while
            // connected.
            finalHolder.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    if (arg1) {
                        finalHolder.switchButton.setChecked(true);
                        item.setRepeat(0x80 | item.getRepeat());
                    } else {
                        finalHolder.switchButton.setChecked(false);
                        item.setRepeat(~0x80 & item.getRepeat());
                    }
                    if (bleService != null && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                        bleService.writeChunks(BleCommandPacker.buildAlarmPacket(alarmClockList));
                        alarmClockDao.updateRepeat(item);
                    }
                }
            });
            // Restores the switch from the enable bit of the stored repeat value.
            if ((item.getRepeat() & 0x80) != 0) {// 开启
                holder.switchButton.setChecked(true);
            } else {
                holder.switchButton.setChecked(false);
            }

            holder.timeText.setText(item.timeAlarm);
            // Removes this row's item from the shared list and the database first, then sends the
            // shortened list to the device if connected, and finally refreshes the count and empty
            // views.
            holder.dayHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alarmClockList.remove(item);
                    adapter.notifyDataSetChanged();
                    alarmClockDao.delete(item);
                    if (bleService != null && BleService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                        bleService.writeChunks(BleCommandPacker.buildAlarmPacket(alarmClockList));
                    }
                    updateAlarmViews();
                }
            });
            return slideView;
        }
    }

    /**
     * Caches one row's child views so that getView looks them up only once per inflated row.
     */
    class AlarmClockViewHolder {
        public SwitchButton switchButton;
        public TextView timeText;
        public TextView mondayText;
        public TextView tuesdayText;
        public TextView wednesdayText;
        public TextView thursdayText;
        public TextView fridayText;
        public TextView saturdayText;
        public TextView sundayText;
        public ViewGroup dayHolder;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, but bindBleService binds only while no service is held.
        bindBleService();
        updateAlarmViews();
    }

    void bindBleService() {
        if (bleService == null) {
            bindService(new Intent(this, BleService.class), serviceConnection, BIND_AUTO_CREATE);
        }
    }

}
