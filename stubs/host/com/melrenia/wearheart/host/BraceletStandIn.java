package com.melrenia.wearheart.host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * A stand-in for the WearHeart bracelet (the BLE device), built on Robolectric's Bluetooth shadows.
 * It advertises to LE scans, offers the four GATT services with their notify descriptors, takes
 * the app's commands written to the UART characteristic and answers from its own state (the plain
 * fields below) with notification frames in the layout the app's parsers read: device info, steps
 * per hour, sleep, hourly heart rate, offline blood pressure and sync end after a time sync, then
 * its offline ECG recordings; live heart rate plus ECG and PPG streams while measuring; find-phone,
 * shutter and call-reject keys on
 * request; on the DFU command it drops the link and its boot loader advertises at DFU_MAC.
 * Everything runs on the main looper, so a test advances it with idleFor.
 */
public class BraceletStandIn extends BluetoothGattCallback {

    public static final String MAC = "C8:0F:10:A0:B1:C2";
    /** the boot loader that the DFU command restarts the bracelet into advertises at the next address */
    public static final String DFU_MAC = "C8:0F:10:A0:B1:C3";
    static final UUID CCCD = uuid("2902");
    static final UUID UART = uuid("0001"), UART_WRITE = uuid("0002"), UART_NOTIFY = uuid("0003");
    static final UUID ECG = uuid("3e01"), ECG_NOTIFY = uuid("3e03");
    static final UUID PPG = uuid("2c01"), PPG_NOTIFY = uuid("2c03");
    static final UUID PHOTO = uuid("3d01"), PHOTO_WRITE = uuid("3d02");

    // the bracelet's state
    public String name = "WearHeart";
    public int battery = 85;
    public int deviceType = 100;
    public int version = 30;
    /** capability bytes [16..20] of the device-info frame: ECG + PPG at 125 Hz */
    public byte[] capabilities = {0x20, 0, 0, 0, 0};
    public int[] hourlySteps = new int[24];
    /** today's heart rate per hour, 0 = not worn */
    public int[] hourlyHeart = new int[24];
    /** last night's sleep: {hour, minute, type} per segment; 1 asleep, 2 light, 3 deep, 4 awake, 5 end */
    public int[][] sleep = {{23, 10, 1}, {23, 30, 2}, {1, 0, 3}, {6, 40, 5}};
    /** offline blood-pressure records of today: {hour, minute, heart, systolic, diastolic} */
    public List<int[]> bpRecords = new ArrayList<int[]>();
    /**
     * ECG recordings taken on the bracelet alone: {hour, minute, seconds} or {hour, minute, seconds, heart rate}
     * (else liveHeart); sent on the ECG channel after the next sync, one after the other
     */
    public List<int[]> offlineEcg = new ArrayList<int[]>();
    public int liveHeart = 72;
    public int ecgRate = 125;
    public int ppgRate = 25;
    /** the text on the bracelet's screen (a pushed notification or an incoming caller) */
    public String display = "";
    public boolean ringing;
    public boolean measuring;
    /** in DFU mode (after the app's DFU command) the boot loader advertises and the bracelet takes no link */
    public boolean dfu;
    /** every command the app wrote, as complete frames */
    public final List<byte[]> commands = new ArrayList<byte[]>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BluetoothDevice device;
    private final BluetoothDevice bootLoader;
    private final Calendar clock = Calendar.getInstance();
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private final Set<UUID> notifying = new HashSet<UUID>();
    private ByteArrayOutputStream pending;
    private long sample;

    public BraceletStandIn(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        device = adapter.getRemoteDevice(MAC);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::attach);
        bootLoader = adapter.getRemoteDevice(DFU_MAC);
        shadowOf(bootLoader).setName("DfuTarg");
        advertise.run();
    }

    private static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }

    /**
     * While not connected, every scan that is running sees the bracelet twice a second; the link
     * drops when the phone's Bluetooth is turned off.
     */
    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            // A lost link is noticed only on this half-second tick, so a test must idle past the
            // next tick before the app sees the drop. Android, by contrast, tears its GATT links
            // down as the adapter turns off.
            if (gatt != null && !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                shadowOf(gatt).notifyDisconnection(MAC);
            }
            if (gatt == null) {
                shadowOf(device).setName(name);
                byte[] n = (dfu ? "DfuTarg" : name).getBytes(StandardCharsets.UTF_8);
                byte[] record = new byte[n.length + 2];
                record[0] = (byte) (n.length + 1);
                record[1] = 0x09;
                System.arraycopy(n, 0, record, 2, n.length);
                ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
                // Only callbacks registered through the legacy startLeScan are fed here, and any
                // service-UUID filter they were registered with is ignored. A scan run through
                // BluetoothLeScanner with a ScanCallback gets no result, unlike Android, which
                // reports the device to both kinds of scan.
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(adapter.getLeScanCallbacks())) {
                    // The signal strength is fixed at -55 dBm on every sighting, unlike a real
                    // scan, where each report carries the measured value.
                    callback.onLeScan(dfu ? bootLoader : device, -55, record);
                }
            }
            handler.postDelayed(this, 500);
        }
    };

    private void attach(BluetoothGatt newGatt) {
        // no link in DFU mode, nor while the phone's Bluetooth is off
        if (dfu || !BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            return;
        }
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        shadow.addDiscoverableService(service(shadow, UART, characteristic(UART_WRITE, false), characteristic(UART_NOTIFY, true)));
        shadow.addDiscoverableService(service(shadow, ECG, characteristic(ECG_NOTIFY, true)));
        shadow.addDiscoverableService(service(shadow, PPG, characteristic(PPG_NOTIFY, true)));
        shadow.addDiscoverableService(service(shadow, PHOTO, characteristic(PHOTO_WRITE, false)));
        app = shadow.getGattCallback();
        shadow.setGattCallback(this);
        gatt = newGatt;
        notifying.clear();
        // the app keeps the gatt only after connectGatt returns, so the connection comes a turn later
        handler.post(() -> shadow.notifyConnection(MAC));
    }

    private static BluetoothGattService service(ShadowBluetoothGatt shadow, UUID id, BluetoothGattCharacteristic... characteristics) {
        BluetoothGattService service = new BluetoothGattService(id, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (BluetoothGattCharacteristic c : characteristics) {
            service.addCharacteristic(c);
            if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                shadow.allowCharacteristicNotification(c);
            }
        }
        return service;
    }

    private static BluetoothGattCharacteristic characteristic(UUID id, boolean notify) {
        BluetoothGattCharacteristic c;
        if (notify) {
            c = new BluetoothGattCharacteristic(id, BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            c.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        } else {
            c = new BluetoothGattCharacteristic(id, BluetoothGattCharacteristic.PROPERTY_WRITE
                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        }
        return c;
    }

    // ---- the app's side of the link, forwarded ----

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            gatt = null;
        }
        app.onConnectionStateChange(g, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        app.onServicesDiscovered(g, status);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
            notifying.add(descriptor.getCharacteristic().getUuid());
        }
        app.onDescriptorWrite(g, descriptor, status);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
        byte[] chunk = c.getValue();
        if (UART_WRITE.equals(c.getUuid())) {
            // a write is split in 20-byte chunks written in one go; a new 0xAB frame starts once the
            // previous one is complete, and the whole command is handled after the write returns
            boolean starts = pending == null || ((chunk[0] & 0xFF) == 0xAB
                    && pending.size() >= 8 + (pending.toByteArray()[3] & 0xFF));
            if (starts) {
                if (pending != null) {
                    take(pending.toByteArray());
                }
                pending = new ByteArrayOutputStream();
                handler.post(() -> {
                    if (pending != null) {
                        byte[] command = pending.toByteArray();
                        pending = null;
                        take(command);
                    }
                });
            }
            pending.write(chunk, 0, chunk.length);
        }
        app.onCharacteristicWrite(g, c, status);
    }

    private void take(byte[] command) {
        commands.add(command);
        int group = command[8];
        int cmd = command[10] & 0xFF;
        if (group == 1) {
            switch (cmd) {
                case 0x01:
                    setClock(command);
                    sync();
                    break;
                case 0x05:
                    send(deviceInfo());
                    break;
                case 0x0C:
                    // DFU mode: the bracelet restarts into its boot loader and drops the link
                    dfu = true;
                    handler.post(() -> shadowOf(gatt).notifyDisconnection(MAC));
                    break;
                case 0x0B:
                    if (command[13] == 1) {
                        startStreams();
                    } else {
                        stopStreams();
                    }
                    break;
                default:
                    break;
            }
        } else if (group == 2) {
            if (cmd == 0x01) {
                ringing = true;
                display = new String(command, 14, command[13] & 0x7F);
            } else if (command[12] == 0) {
                ringing = false;
            } else {
                display = new String(command, 14, command[13] & 0xFF);
            }
        }
    }

    // ---- frames the bracelet sends ----

    /** Time sync starts a data sync: device info first, today's data, and sync end last. */
    private void sync() {
        send(deviceInfo());
        byte[] steps = new byte[4 + 2 * 24];
        putDate(steps, 0);
        steps[3] = 24;
        for (int i = 0; i < 24; i++) {
            steps[4 + 2 * i] = (byte) (hourlySteps[i] >> 8);
            steps[5 + 2 * i] = (byte) hourlySteps[i];
        }
        send(frame(0x02, steps, true));
        byte[] sleepData = new byte[3 + 2 * sleep.length];
        putDate(sleepData, 0);
        sleepData[2] = (byte) sleep.length;
        for (int i = 0; i < sleep.length; i++) {
            sleepData[3 + 2 * i] = (byte) (sleep[i][0] << 3 | sleep[i][1] >> 3);
            sleepData[4 + 2 * i] = (byte) ((sleep[i][1] & 7) << 5 | sleep[i][2]);
        }
        send(frame(0x03, sleepData, true));
        // 48 half-hour samples; the app reads the even ones
        byte[] heart = new byte[4 + 48];
        putDate(heart, 0);
        heart[3] = 48;
        for (int i = 0; i < 48; i++) {
            heart[4 + i] = (byte) hourlyHeart[i / 2];
        }
        send(frame(0x05, heart, true));
        if (!bpRecords.isEmpty()) {
            byte[] bp = new byte[3 + 7 * bpRecords.size()];
            bp[2] = (byte) bpRecords.size();
            for (int i = 0; i < bpRecords.size(); i++) {
                int[] r = bpRecords.get(i);
                putTime(bp, 3 + 7 * i, r[0], r[1]);
                bp[7 + 7 * i] = (byte) r[2];
                bp[8 + 7 * i] = (byte) r[3];
                bp[9 + 7 * i] = (byte) r[4];
            }
            send(frame(0x10, bp, true));
        }
        send(frame(0x04, new byte[0], false));
        long at = 0;
        for (int[] recording : offlineEcg) {
            at = sendOfflineEcg(recording, at);
        }
        offlineEcg.clear();
    }

    /**
     * Header (four 0xAA, start time, page count) at the given delay, then the recording's pages at
     * the ECG rate; returns the delay after its last page, where the next recording starts.
     */
    private long sendOfflineEcg(int[] recording, long at) {
        byte[] head = new byte[20];
        Arrays.fill(head, 0, 4, (byte) 0xAA);
        putTime(head, 4, recording[0], recording[1]);
        int pages = recording[2] * ecgRate / 9;
        head[8] = (byte) (pages >> 8);
        head[9] = (byte) pages;
        int heart = recording.length > 3 ? recording[3] : liveHeart;
        handler.postDelayed(() -> push(ECG, ECG_NOTIFY, head), at);
        for (int i = 1; i <= pages; i++) {
            handler.postDelayed(() -> push(ECG, ECG_NOTIFY, ecgPacket(heart)), at + i * 9000L / ecgRate);
        }
        return at + (pages + 1) * 9000L / ecgRate;
    }

    private byte[] deviceInfo() {
        byte[] info = new byte[8];
        info[0] = (byte) battery;
        info[1] = (byte) deviceType;
        info[2] = (byte) version;
        System.arraycopy(capabilities, 0, info, 3, 5);
        byte[] frame = frame(0x08, info, false);
        frame[7] = (byte) (deviceType >> 8);
        return frame;
    }

    /** The bracelet's find-phone key. */
    public void findPhone() {
        send(frame(0x07, new byte[0], false));
    }

    /** The shutter key in camera mode. */
    public void pressShutter() {
        send(frame(0x06, new byte[0], false));
    }

    /** The wearer rejects the incoming call on the bracelet. */
    public void rejectCall() {
        ringing = false;
        send(frame(0x0C, new byte[0], false));
    }

    /** [0]=AB, [3]=length-8, [4]=CRC-8 (0x97) of the parameters, [8]=3, [10]=kind, [12]=parameter length. */
    static byte[] frame(int kind, byte[] params, boolean crc) {
        byte[] f = new byte[13 + params.length];
        f[0] = (byte) 0xAB;
        f[3] = (byte) (f.length - 8);
        f[8] = 3;
        f[10] = (byte) kind;
        f[12] = (byte) params.length;
        System.arraycopy(params, 0, f, 13, params.length);
        if (crc) {
            int c = 0;
            for (byte b : params) {
                c ^= b & 0xFF;
                for (int i = 0; i < 8; i++) {
                    c = (c & 0x80) != 0 ? ((c << 1) ^ 0x97) & 0xFF : (c << 1) & 0xFF;
                }
            }
            f[4] = (byte) c;
        }
        return f;
    }

    /** date at [off..off+1]: (yy << 1 | month >> 3), ((month & 7) << 5 | day) */
    private void putDate(byte[] b, int off) {
        int yy = clock.get(Calendar.YEAR) - 2000;
        int month = clock.get(Calendar.MONTH) + 1;
        b[off] = (byte) (yy << 1 | month >> 3);
        b[off + 1] = (byte) ((month & 7) << 5 | clock.get(Calendar.DAY_OF_MONTH));
    }

    /** 32-bit time: year-2000 (6), month (4), day (5), hour (5), minute (6), second (6) */
    private void putTime(byte[] b, int off, int hour, int minute) {
        long t = (long) (clock.get(Calendar.YEAR) - 2000) << 26 | (long) (clock.get(Calendar.MONTH) + 1) << 22
                | (long) clock.get(Calendar.DAY_OF_MONTH) << 17 | hour << 12 | minute << 6;
        for (int i = 0; i < 4; i++) {
            b[off + i] = (byte) (t >> (24 - 8 * i));
        }
    }

    private void setClock(byte[] command) {
        long t = (command[13] & 0xFFL) << 24 | (command[14] & 0xFF) << 16 | (command[15] & 0xFF) << 8 | (command[16] & 0xFF);
        clock.set((int) (t >> 26) + 2000, (int) (t >> 22 & 0xF) - 1, (int) (t >> 17 & 0x1F),
                (int) (t >> 12 & 0x1F), (int) (t >> 6 & 0x3F), (int) (t & 0x3F));
    }

    /** A frame goes out as back-to-back 20-byte notifications, if the app turned them on. */
    private void send(byte[] frame) {
        handler.post(() -> push(UART, UART_NOTIFY, frame));
    }

    private void push(UUID service, UUID id, byte[] value) {
        if (gatt == null || !notifying.contains(id)) {
            return;
        }
        BluetoothGattCharacteristic c = gatt.getService(service).getCharacteristic(id);
        for (int i = 0; i < value.length; i += 20) {
            c.setValue(Arrays.copyOfRange(value, i, Math.min(value.length, i + 20)));
            app.onCharacteristicChanged(gatt, c);
        }
    }

    // ---- measuring: ECG and PPG streams and the live heart rate ----

    private void startStreams() {
        if (measuring) {
            return;
        }
        measuring = true;
        sample = 0;
        handler.post(ecgTick);
        handler.post(ppgTick);
        handler.postDelayed(heartTick, 1000);
    }

    private void stopStreams() {
        measuring = false;
        handler.removeCallbacks(ecgTick);
        handler.removeCallbacks(ppgTick);
        handler.removeCallbacks(heartTick);
    }

    /** 9 signed big-endian samples (496 counts a millivolt) and the lead-on bit 7 of byte 18 */
    private final Runnable ecgTick = new Runnable() {
        @Override
        public void run() {
            push(ECG, ECG_NOTIFY, ecgPacket(liveHeart));
            handler.postDelayed(this, 9000 / ecgRate);
        }
    };

    private byte[] ecgPacket(int heart) {
        byte[] packet = new byte[20];
        for (int i = 0; i < 9; i++) {
            double t = (sample++ % (ecgRate * 60 / heart)) / (double) ecgRate;
            double mv = 1.2 * Math.exp(-Math.pow((t - 0.2) / 0.012, 2)) + 0.25 * Math.exp(-Math.pow((t - 0.45) / 0.04, 2));
            int v = (int) (mv * 496);
            packet[2 * i] = (byte) (v >> 8);
            packet[2 * i + 1] = (byte) v;
        }
        packet[18] = (byte) 0x80;
        return packet;
    }

    /** 7 signed big-endian samples (the app adds 32767), a pulse wave at the live heart rate */
    private final Runnable ppgTick = new Runnable() {
        @Override
        public void run() {
            byte[] packet = new byte[14];
            for (int i = 0; i < 7; i++) {
                double beat = (sample / (double) ecgRate) * liveHeart / 60.0 + i / (double) ppgRate * liveHeart / 60.0;
                int v = (int) (2000 * Math.sin(2 * Math.PI * beat));
                packet[2 * i] = (byte) (v >> 8);
                packet[2 * i + 1] = (byte) v;
            }
            push(PPG, PPG_NOTIFY, packet);
            handler.postDelayed(this, 7000 / ppgRate);
        }
    };

    private final Runnable heartTick = new Runnable() {
        @Override
        public void run() {
            push(UART, UART_NOTIFY, frame(0x0B, new byte[]{(byte) liveHeart}, false));
            handler.postDelayed(this, 1000);
        }
    };

    // ---- sounds ----

    /**
     * Robolectric's MediaPlayer plays a data source only if it knows it: registers every res/raw
     * sound of the app (what MediaPlayer.create(context, R.raw.x) opens) with its WAV duration.
     */
    public static void registerSounds(Context context) throws Exception {
        Class<?> raw = Class.forName(context.getPackageName() + ".R$raw");
        for (Field f : raw.getFields()) {
            int id = f.getInt(null);
            byte[] wav;
            try (InputStream in = context.getResources().openRawResource(id)) {
                wav = in.readAllBytes();
            }
            int byteRate = (wav[28] & 0xFF) | (wav[29] & 0xFF) << 8 | (wav[30] & 0xFF) << 16 | (wav[31] & 0xFF) << 24;
            int duration = (int) ((wav.length - 44) * 1000L / byteRate);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + id),
                    new ShadowMediaPlayer.MediaInfo(duration, 0));
        }
    }
}
