/*
 * Builds the byte frames sent to a Bluetooth LE device, decodes a few received values, and merges
 * per-day MovementData records. Most builders fill a zero-initialised array with one header: 0xAB
 * at index 0, a length byte at 3, a group at 8, a command at 10, a parameter count at 12 and the
 * parameters from 13. buildRawFrame uses its own 0x55 0xAA layout instead. Text frames first pass
 * the string through truncateText250 or truncateText100, which measure with the same default
 * charset as the later getBytes(), so the budget and the copied bytes agree. The date and time
 * packers share one bit layout that splits fields across byte boundaries, and the merge helpers
 * change the caller's list in place, keyed on c_date. No method reads or writes a field of the
 * class, so calls can come in any order.
 */
package com.melrenia.wearheart.service;

import android.bluetooth.BluetoothGattCharacteristic;
import android.graphics.Color;

import com.melrenia.wearheart.bean.AlarmClockItem;
import com.melrenia.wearheart.bean.entity.MovementData;
import com.melrenia.wearheart.modle.BleHeartModel;
import com.melrenia.wearheart.modle.BleMotionModel;
import com.melrenia.wearheart.modle.BleSleepModel;
import com.melrenia.wearheart.utils.DateUtils;
import com.melrenia.wearheart.utils.ImageUtils;
import com.melrenia.wearheart.utils.LogUtils;
import com.melrenia.wearheart.utils.StringUtils;
import settings.SettingsStore;
import settings.UserSettings;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BleCommandPacker {

    private final static String TAG = "BtSerializeation";

    private static byte scratchBytes[];
    private static char scratchChars[];

    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    public static final int STATE_3 = 3;
    public static final int STATE_4 = 4;
    public static final int STATE_5 = 5;
    public static final int STATE_6 = 6;

    public static final int LEVEL_1 = 1;
    public static final int LEVEL_2 = 2;
    public static final int LEVEL_3 = 3;


    /**
     * Group 1 command 0x3B with one parameter byte. step_len keeps only its low 8 bits, so 300 is
     * sent as 44.
     */
    public static byte[] buildCmd3B(int step_len) {
        // Bytes that are never assigned (1, 2, 4 to 7, 9 and 11) stay zero from array
        // initialisation. The 0xAB frames in this class rely on that for their sequence, flag and
        // reserved fields.
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x6);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x3B);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) step_len;

        return buf;
    }

    /**
     * Multiplies out to step_len × 0.000544, because 5440 × 1e-5 × 10 × 0.001 = 5.44e-4. For
     * example, 1000 gives about 0.544. The product is computed in double and narrowed to float
     * once at the end.
     */
    public static float stepsToKm(int step_len) {
        return (float) (5440.0F * step_len * 1e-05 * 10.0 * 0.001);
    }

    /**
     * Returns whole minutes as a string, truncated toward zero: 1.5 gives "90" and 0.99 gives "59"
     * (from 59.4). Negative input and NaN both fail the >= test and give "0".
     */
    public static String hoursToMinutes(float hours) {
        if (hours >= 0.0F) {
            return String.valueOf((int) (hours * 60.0F));
        }
        return "0";
    }

    /**
     * Text frame in group 2 with command byte 2. A length of exactly 1 selects the 250-byte
     * budget; any other value selects the 100-byte one. The whole frame is printed as uppercase
     * hex to standard output before it is returned.
     */
    public static byte[] buildQqPacketLogged(String message, int length) throws UnsupportedEncodingException {

        System.out.println("推送 收到QQ消息发给蓝牙 = " + message);
        if (length == 1) {
            message = truncateText250(message);
        } else {
            message = truncateText100(message);
        }
        // The encoding must match the per-char measuring in truncateText250 and truncateText100,
        // which also call getBytes() with the default charset. Otherwise the truncated text could
        // exceed the budget it was cut for.
        byte[] typed1 = message.getBytes();
        byte[] _msg_tmp = typed1;
        // The frame is 14 header bytes plus the encoded text, so a 20-byte text makes a 34-byte
        // array.
        byte[] transportBLE = new byte[6 + 8 + typed1.length];
        byte type = 2;// QQ

        transportBLE[0] = (byte) 0xab;// 文件头字段
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        // The length byte is text + 6 and the parameter length is text + 1 (the count byte at 13
        // plus the text). After truncation the text is at most 236 bytes, so the length byte peaks
        // at 242 and still fits in one unsigned byte.
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) (typed1.length & 0xff);// 文本长度

        System.arraycopy(_msg_tmp, 0, transportBLE, 14, _msg_tmp.length);

        // Builds a hex dump of the frame. toHexString sign-extends a negative byte, so 0xAB yields
        // "ffffffab" and only the last two characters are kept. A small value such as 5 yields "5"
        // and is padded to "05".
        String send_str = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            send_str += temp;
        }
        System.out.println("QQ带文字数据 = " + send_str.toUpperCase());

        return transportBLE;

    }


    /**
     * Compares against DateUtils.getDefaultDate(). time must be non-null because equals is called
     * on it; isNotDefaultDate, by contrast, returns false for null.
     */
    public static boolean isDefaultDate(String time) {

        String default_time = DateUtils.getDefaultDate();

        if (time.equals(default_time)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only for a non-null string that differs from the fixed fallback returned by
     * parseDateFromPacket. Null is treated like the fallback and gives false.
     */
    public static boolean isNotDefaultDate(String time) {
        if (time != null) {
            if (!time.equals("2017-08-08")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies the same test as isNotDefaultDate to a date-time literal; null gives false.
     */
    public static boolean isNotDefaultDateTime(String time) {
        if (time != null) {
            if (!time.equals("2017-08-08 12:00:00")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Command 0x38 with four parameter bytes written as constants. The length byte 9 follows the
     * relation parameters + 5, the same one buildCmd39 uses.
     */
    public static byte[] buildCmd38(SettingsStore settingsStore) {
        byte[] buf = new byte[17];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x9);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) 0x38;
        //parm_len
        buf[12] = (byte) (0x4);

        //parm_data
        buf[13] = (byte) (20);
        buf[14] = (byte) (11);
        buf[15] = (byte) (8);
        buf[16] = (byte) (13);

        return buf;
    }

    /**
     * Group 2 query 0x04 with no parameters: a 13-byte frame whose length byte is 5.
     */
    public static byte[] buildCmd04Query() {
        byte[] buf = new byte[13];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x2;
        //cid
        buf[10] = (byte) 0x4;
        //parm_len
        buf[12] = (byte) (0x0);

        return buf;
    }

    /**
     * Literal form of the header: 0xAB, length 5, group 1 at index 8, command 12 (0x0C) at index
     * 10, and parameter count 0.
     */
    public static byte[] buildCmd0C() {
        byte[] cmd_b = new byte[]{(byte) 0xab, 0, 0, 5, 0, 0, 0, 0, 1, 0, 12, 0, 0};
        return cmd_b;
    }

    /**
     * Command 25 (0x19) with one parameter byte set to 0. buildCmd19Alt is the same frame with the
     * parameter set to 1.
     */
    public static byte[] buildCmd19Query() {
        byte[] cmd_b = new byte[]{(byte) 0xab, 0, 0, 6, 0, 0, 0, 0, 1, 0, 25, 0, 1, 0};
        return cmd_b;
    }

    public static byte[] buildCmd19Alt() {
        byte[] cmd_b = new byte[]{(byte) 0xab, 0, 0, 6, 0, 0, 0, 0, 1, 0, 25, 0, 1, 1};
        return cmd_b;
    }

    /**
     * Reads the sleep window from settingsStore and sends start hour, start minute, end hour and
     * end minute as one byte each, in that order. Values above 255 would keep only their low 8
     * bits.
     */
    public static byte[] buildCmd39(SettingsStore settingsStore) {
        int swd_start_hour = settingsStore.getSleepStartHour();
        int swd_start_min = settingsStore.getSleepStartMinute();
        int swd_stop_hour = settingsStore.getSleepEndHour();
        int swd_stop_min = settingsStore.getSleepEndMinute();

        byte[] buf = new byte[17];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x9);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) 0x39;
        //parm_len
        buf[12] = (byte) (0x4);

        //parm_data
        buf[13] = (byte) swd_start_hour;
        buf[14] = (byte) swd_start_min;
        buf[15] = (byte) swd_stop_hour;
        buf[16] = (byte) swd_stop_min;

        return buf;
    }

    /**
     * Wraps any payload as group 1 command 0x3A in a frame of 13 + data.length bytes. For example,
     * 4 bytes of data give 17 bytes with length 9 and parameter length 4. Both counts are single
     * bytes and keep only their low 8 bits. data must be non-null.
     */
    public static byte[] buildCmd3A(byte[] data) {
        int length = data.length;
        byte[] buf = new byte[length + 13];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (length + 5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x3A);
        //parm_len
        buf[12] = (byte) length;

        //parm
        System.arraycopy(data, 0, buf, 13, length);

        return buf;
    }

    /**
     * Computes high × 1.036 × weight × 0.32 × step × 1e-5. With weight 60, high 170 and 10000
     * steps: 170 × 1.036 = 176.12, × 60 = 10567.2, × 0.32 = 3381.5, × 0.1 ≈ 338.2.
     */
    public static float calcEnergyA(float weight, float high, int step) {
        return (float) (high * 1.036 * weight * 0.32 * (step) * 1e-05);
    }

    /**
     * Computes weight × 32 × step × 1e-7 and does not use height. Weight 60 with 10000 steps gives
     * 1.92.
     */
    public static float calcEnergyB(float weight, int step) {
        return (float) (weight * 32.0F * (step) * 1e-05 * 10 * 0.001);
    }

    /**
     * Same product as calcEnergyA with 0.41 in place of 0.32. Weight 60, high 170 and 10000 steps
     * give 10567.2 × 0.41 × 0.1 ≈ 433.3.
     */
    public static float calcEnergyC(float weight, float high, int step) {
        return (float) (high * 1.036 * weight * 0.41 * (step) * 1e-05);
    }

    /**
     * Computes weight × 41 × step × 1e-7. Weight 60 with 10000 steps gives 2.46.
     */
    public static float calcEnergyD(float weight, int step) {
        return (float) (weight * 41.0F * (step) * 1e-05 * 10 * 0.001);
    }

    /**
     * Equals calcEnergyA with weight fixed at 65 and high at 170, which is about 0.0366 per step,
     * so 10000 steps give about 366.3.
     */
    public static float calcEnergyE(int step) {
        return (float) (65.0F * 1.036 * 170.0F * 0.32 * (step) * 1e-05);
    }


    /**
     * Builds the group 2 command 1 frame for a name, after optional padding. A 5-char name that
     * encodes to 15 bytes, or a name of 9 to 11 one-byte chars, gets four trailing spaces. The
     * padded name is then cut by truncateText100, so at most 86 text bytes are sent.
     */
    public static byte[] buildNamePacket(String strName1) throws UnsupportedEncodingException {

        System.out.println("输出结果 = abccc1 =" + strName1);
        System.out.println("输出结果 = abccc1 =" + strName1.getBytes().length);
        // Example: "abcdefghij" has 10 chars and 10 bytes, so it becomes 14 chars. "abcdefgh" (8
        // chars) and "abcdefghijkl" (12 chars) are left unpadded.
        if (strName1.getBytes().length == 15 && strName1.length() == 5) {
            strName1 = strName1 + "    ";
        } else if (strName1.getBytes().length == strName1.length() && (strName1.getBytes().length >= 9 && strName1.getBytes().length <= 11)) {
            strName1 = strName1 + "    ";
        }

        System.out.println("输出结果 = abccc2 =" + strName1);
        System.out.println("输出结果 = abccc2 =" + strName1.getBytes().length);
        strName1 = truncateText100(strName1);
        LogUtils.log("xingming", strName1);
        byte[] _strName1_tmp = strName1.getBytes();
        byte[] transportBLE = new byte[8 + 6 + _strName1_tmp.length];
        byte type = 1;
        transportBLE[0] = (byte) 0xab;// 文件头字段

        // 序列号
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (_strName1_tmp.length + 6);// 包长

        transportBLE[4] = (byte) 0x0;
        //标志字段
        transportBLE[5] = (byte) 0x0;
        transportBLE[8] = (byte) 0x02; // 主功能号
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (_strName1_tmp.length + 1);// 参数长度
        // & binds tighter than |, so this is (count & 0xFF) | 0x80: the top bit marks the entry,
        // and a 20-byte name gives 0x94. After truncateText100 the count is at most 86, so the low
        // 7 bits hold it exactly.
        transportBLE[13] = (byte) (strName1.getBytes().length & 0xFF | 0x80);// 来电联系人标识

        System.arraycopy(_strName1_tmp, 0, transportBLE, 14, _strName1_tmp.length);

        String send_str = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            send_str += temp;
        }
        System.out.println("来电话了！str = " + send_str.toUpperCase());
        System.out.println("来电话了！byte= " + transportBLE.length);
        LogUtils.log("来电的16进制源数据为===============", send_str.toUpperCase());

        return transportBLE;

    }

    /**
     * Builds the same command 1 frame as buildNamePacket without the space padding and the extra
     * prints. The name is truncated to the 100-byte budget, and byte 13 carries the text byte
     * count with its top bit set.
     */
    public static byte[] buildIncomingCallPacket(String strName1) throws UnsupportedEncodingException {
        strName1 = truncateText100(strName1);
        LogUtils.log("xingming", strName1);
        byte[] _strName1_tmp = strName1.getBytes();
        byte[] transportBLE = new byte[8 + 6 + _strName1_tmp.length];
        byte type = 1;
        transportBLE[0] = (byte) 0xab;// 文件头字段

        // 序列号
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (_strName1_tmp.length + 6);// 包长

        transportBLE[4] = (byte) 0x0;
        //标志字段
        transportBLE[5] = (byte) 0x0;
        transportBLE[8] = (byte) 0x02; // 主功能号
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (_strName1_tmp.length + 1);// 参数长度
        transportBLE[13] = (byte) (strName1.getBytes().length & 0xFF | 0x80);// 来电联系人标识
        System.arraycopy(_strName1_tmp, 0, transportBLE, 14, _strName1_tmp.length);

        String send_str = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            send_str += temp;
        }
        System.out.println("来电话了！str = " + send_str.toUpperCase());
        System.out.println("来电话了！byte= " + transportBLE.length);
        LogUtils.log("来电的16进制源数据为===============", send_str.toUpperCase());

        return transportBLE;

    }

    /**
     * Variant of buildIncomingCallPacket that pads with four spaces only when the encoded byte
     * count plus the char count equals 22.
     */
    public static byte[] buildIncomingCallPacketVerbose(String name1) throws UnsupportedEncodingException {

        System.out.println("BYM 输出结果 = abccc1 =" + name1);
        System.out.println("BYM 输出结果 = abccc2 =" + name1.length());
        System.out.println("BYM 输出结果 = abccc3 =" + name1.getBytes().length);
        // Example: 11 one-byte chars give 11 + 11 = 22 and are padded. With a UTF-8 default
        // charset, 4 three-byte chars plus 2 one-byte chars give 14 + 6 = 20 and are not padded.
        if (name1.getBytes().length + name1.length() == 22) {
            name1 = name1 + "    ";
        }

        System.out.println("BYM 输出结果 = abccc4 =" + name1);
        System.out.println("BYM 输出结果 = abccc5 =" + name1.length());
        System.out.println("BYM 输出结果 = abccc5 =" + name1.getBytes().length);
        name1 = truncateText100(name1);
        LogUtils.log("xingming", name1);
        byte[] _strName1_tmp = name1.getBytes();
        byte[] transportBLE = new byte[8 + 6 + _strName1_tmp.length];
        byte type = 1;
        transportBLE[0] = (byte) 0xab;// 文件头字段

        // 序列号
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (_strName1_tmp.length + 6);// 包长

        transportBLE[4] = (byte) 0x0;
        //标志字段
        transportBLE[5] = (byte) 0x0;
        transportBLE[8] = (byte) 0x02; // 主功能号
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (_strName1_tmp.length + 1);// 参数长度
        transportBLE[13] = (byte) (name1.getBytes().length & 0xFF | 0x80);// 来电联系人标识
        System.arraycopy(_strName1_tmp, 0, transportBLE, 14, _strName1_tmp.length);

        String send_str = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            send_str += temp;
        }
        System.out.println("BYM 来电话了！str = " + send_str.toUpperCase());
        System.out.println("BYM 来电话了！byte= " + transportBLE.length);
        LogUtils.log("BYM 来电的16进制源数据为===============", send_str.toUpperCase());

        return transportBLE;

    }

    /**
     * 按日期合并数据；type 1 运动，2 睡眠，3 心率
     */
    public static ArrayList<MovementData> mergeMovementData(ArrayList<MovementData> list, MovementData data, int type) {
        System.out.println("==========================模拟上传数据 =  日期 " + data.c_date + "===================");
        // Decides the append below. When no entry shares the date, data itself is added, not a
        // copy, so later changes to data also show in the list.
        boolean exists = false;
        for (int i = 0; i < list.size(); i++) {
            MovementData item = list.get(i);
            System.out.println("模拟上传数据 = i = " + i + " date = " + item.c_date);
            // Date match that tolerates null, so two null dates count as equal. The three typed
            // merge helpers below instead call equals on each item's c_date.
            boolean sameDate = item.c_date == null ? data.c_date == null : item.c_date.equals(data.c_date);
            if (!sameDate) {
                continue;
            }
            exists = true;
            // type picks which field group is copied: 1 activity, 2 sleep, 3 heart. Any other
            // value still matches a date but copies nothing, and data is not appended because
            // exists is already true.
            if (type == 1) {
                item.c_calorie = data.c_calorie;
                item.c_distance = data.c_distance;
                item.c_step = data.c_step;
                item.c_reserved_field_4 = data.c_reserved_field_4;
            } else if (type == 2) {
                item.c_deep_sleep_time = data.c_deep_sleep_time;
                item.c_light_sleep_time = data.c_light_sleep_time;
                item.c_sleep_total_time = data.c_sleep_total_time;
                item.c_sleep_alltime = data.c_sleep_alltime;
                item.c_stay_up_time = data.c_stay_up_time;
                item.c_wake_up_times = data.c_wake_up_times;
                item.c_rawdata = data.c_rawdata;
                item.c_sleep_json_data = data.c_sleep_json_data;
                item.c_sleep_original = data.c_sleep_original;
            } else if (type == 3) {
                item.c_sleep_max_heart = data.c_sleep_max_heart;
                item.c_basis_heart = data.c_basis_heart;
                item.c_sleep_min_heart = data.c_sleep_min_heart;
                item.c_sleep_top_heartrate = data.c_sleep_top_heartrate;
                item.c_totalscore = data.c_totalscore;
            }
            break;
        }
        System.out.println("模拟上传数据 =  日期 是否存在 = " + exists);
        if (!exists) {
            list.add(data);
        }
        // Returns the same list it was given, now modified in place. Only the first entry with a
        // matching date is touched.
        return list;
    }

    /**
     * Wraps heartModel in a new MovementData via setBleHeart and merges it like mergeMovementData
     * with type 3. Every item already in the list needs a non-null c_date, because equals is
     * called on it.
     */
    public static ArrayList<MovementData> mergeHeartData(ArrayList<MovementData> list, BleHeartModel heartModel) {
        MovementData data = new MovementData();
        data.setBleHeart(heartModel);
        System.out.println("==========================模拟上传数据 =  日期 " + data.c_date + "===================");
        boolean exists = false;
        for (int i = 0; i < list.size(); i++) {
            MovementData item = list.get(i);
            System.out.println("模拟上传数据 = i = " + i + " date = " + item.c_date);
            if (!item.c_date.equals(data.c_date)) {
                continue;
            }
            item.c_sleep_max_heart = data.c_sleep_max_heart;
            item.c_basis_heart = data.c_basis_heart;
            item.c_sleep_min_heart = data.c_sleep_min_heart;
            item.c_sleep_top_heartrate = data.c_sleep_top_heartrate;
            item.c_totalscore = data.c_totalscore;
            exists = true;
            break;
        }
        System.out.println("模拟上传数据 =  日期 是否存在 = " + exists);
        if (!exists) {
            list.add(data);
        }
        return list;
    }

    /**
     * Motion counterpart: copies calorie, distance, step and c_reserved_field_4 into the first
     * entry with the same date, or else appends the new record. Items in the list need a non-null
     * c_date.
     */
    public static ArrayList<MovementData> mergeMotionData(ArrayList<MovementData> list, BleMotionModel motionModel) {
        MovementData data = new MovementData();
        data.setBleMotion(motionModel);
        System.out.println("==========================模拟上传数据 =  日期 " + data.c_date + "===================");
        boolean exists = false;
        for (int i = 0; i < list.size(); i++) {
            MovementData item = list.get(i);
            System.out.println("模拟上传数据 = i = " + i + " date = " + item.c_date);
            if (!item.c_date.equals(data.c_date)) {
                continue;
            }
            item.c_calorie = data.c_calorie;
            item.c_distance = data.c_distance;
            item.c_step = data.c_step;
            item.c_reserved_field_4 = data.c_reserved_field_4;
            exists = true;
            break;
        }
        System.out.println("模拟上传数据 =  日期 是否存在 = " + exists);
        if (!exists) {
            list.add(data);
        }
        return list;
    }

    /**
     * Sleep counterpart, copying the nine sleep fields. When no entry has the date, the record
     * wrapped around sleepModel is appended. Items in the list need a non-null c_date.
     */
    public static ArrayList<MovementData> mergeSleepData(ArrayList<MovementData> list, BleSleepModel sleepModel) {
        MovementData data = new MovementData();
        data.setBleSleep(sleepModel);
        System.out.println("==========================模拟上传数据 =  日期 " + data.c_date + "===================");
        boolean exists = false;
        for (int i = 0; i < list.size(); i++) {
            MovementData item = list.get(i);
            System.out.println("模拟上传数据 = i = " + i + " date = " + item.c_date);
            if (!item.c_date.equals(data.c_date)) {
                continue;
            }
            item.c_deep_sleep_time = data.c_deep_sleep_time;
            item.c_light_sleep_time = data.c_light_sleep_time;
            item.c_sleep_total_time = data.c_sleep_total_time;
            item.c_sleep_alltime = data.c_sleep_alltime;
            item.c_stay_up_time = data.c_stay_up_time;
            item.c_wake_up_times = data.c_wake_up_times;
            item.c_rawdata = data.c_rawdata;
            item.c_sleep_json_data = data.c_sleep_json_data;
            item.c_sleep_original = data.c_sleep_original;
            exists = true;
            break;
        }
        System.out.println("模拟上传数据 =  日期 是否存在 = " + exists);
        if (!exists) {
            list.add(data);
        }
        return list;
    }


    /**
     * Four one-byte parameters, each masked to its low 8 bits. The 20-byte buffer leaves bytes 17
     * to 19 zero.
     */
    public static byte[] buildCmd89(int steps1, int steps2, int dis1, int dis2) {
        byte[] buf = new byte[20];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x89);
        //parm_len
        buf[12] = (byte) (0x4);

        //parm
        buf[13] = (byte) (steps1 & 0xFF);
        //parm
        buf[14] = (byte) (steps2 & 0xFF);
        //parm
        buf[15] = (byte) (dis1 & 0xFF);
        //parm
        buf[16] = (byte) (dis2 & 0xFF);

        return buf;
    }

    /**
     * Literal frame: group 1, command 24 (0x18), no parameters.
     */
    public static byte[] buildCmd18() {
        byte[] cmd_b = new byte[]{(byte) 0xab, 0, 0, 5, 0, 0, 0, 0, 1, 0, 24, 0, 0};
        return cmd_b;
    }

    /**
     * One-byte parameter frame for command 0x08. The frame is printed through
     * BleService.toHexString before it is returned.
     */
    public static byte[] buildCmd08(int step_len) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x8);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) step_len;

        System.out.println("发出去的是 = " + BleService.toHexString(buf));

        return buf;
    }

    /**
     * Two independent one-byte parameters at bytes 13 and 14, each masked to 8 bits. Bytes 15 to
     * 19 stay zero.
     */
    public static byte[] buildCmd86(int step1, int step2) {
        byte[] buf = new byte[20];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x86);
        //parm_len
        buf[12] = (byte) (0x2);

        //parm
        buf[13] = (byte) (step1 & 0xFF);
        //parm
        buf[14] = (byte) (step2 & 0xFF);

        return buf;
    }


    /**
     * Command 0x81 in a 20-byte buffer. Byte 12 is left at zero, so no parameter bytes are
     * declared.
     */
    public static byte[] buildCmd81() {
        byte[] buf = new byte[20];
        buf[0] = (byte) 0xAB;
        //length
        buf[3] = (byte) (0x8);
        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x81);
        return buf;
    }

    /**
     * Big-endian 16-bit read of the first two bytes, giving 0 to 65535: {0x12, 0x34} gives 4660
     * and {0xFF, 0xFE} gives 65534. The array needs at least two bytes.
     */
    public static int bytesToUnsignedShort(byte[] mid96h) {
        int v = (((int) mid96h[0] & 0xFF) << 8) | ((int) mid96h[1] & 0xFF);
        return v;
    }

    /**
     * Same read, but the high byte is sign-extended before the shift, giving -32768 to 32767:
     * {0xFF, 0xFE} gives -256 | 254 = -2.
     */
    public static int bytesToSignedShort(byte[] mid96h) {
        int v = (mid96h[0] << 8) | (mid96h[1] & 0xFF);
        return v;
    }

    /**
     * Sends the low 16 bits of steps big-endian. 1234 (0x04D2) becomes 0x04, 0xD2; 70000 (0x11170)
     * becomes 0x11, 0x70 because bits above 16 are dropped.
     */
    public static byte[] buildCmd87(int steps) {
        byte[] buf = new byte[20];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x87);
        //parm_len
        buf[12] = (byte) (0x2);

        //parm
        buf[13] = (byte) ((steps & 0xFF00) >> 8);

        //parm
        buf[14] = (byte) (steps & 0xFF);

        return buf;
    }

    /**
     * Same 16-bit big-endian packing as buildCmd87, under command 0x82.
     */
    public static byte[] buildCmd82(int value) {
        byte[] buf = new byte[20];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x82);
        //parm_len
        buf[12] = (byte) (0x2);

        //parm
        buf[13] = (byte) ((value & 0xFF00) >> 8);

        //parm
        buf[14] = (byte) (value & 0xFF);

        return buf;
    }

    /**
     * Same 16-bit big-endian packing as buildCmd87, under command 0x83.
     */
    public static byte[] buildCmd83(int value) {
        byte[] buf = new byte[20];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x83);
        //parm_len
        buf[12] = (byte) (0x2);

        //parm
        buf[13] = (byte) ((value & 0xFF00) >> 8);

        //parm
        buf[14] = (byte) (value & 0xFF);

        return buf;
    }

    /**
     * Single-byte setting under command 0x8A in a 20-byte buffer. The 0x8B to 0x8D helpers below
     * go through buildSettingByte, which builds a 14-byte frame instead.
     */
    public static byte[] buildCmd8A(int value) {
        byte[] buf = new byte[20];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x8A);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) (value & 0xFF);

        return buf;
    }

    /**
     * One-byte settings in the same group as the theme (0x8A): skin colour 0x8B, brightness level
     * 0x8C and bright-screen time 0x8D.
     */
    public static byte[] skinColourCommand(int value) {
        return buildSettingByte(0x8B, value);
    }

    public static byte[] brightnessCommand(int value) {
        return buildSettingByte(0x8C, value);
    }

    public static byte[] brightnessTimeCommand(int value) {
        return buildSettingByte(0x8D, value);
    }

    /**
     * Shared 14-byte layout for the one-byte settings: length 6, group 1, the given command, and
     * one parameter holding value & 0xFF.
     */
    private static byte[] buildSettingByte(int cid, int value) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x6);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) cid;
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) (value & 0xFF);

        return buf;
    }

    /**
     * User profile for the band's step and calorie maths, command 0x1D: sex, age, height (cm) and
     * weight (kg), one byte each.
     */
    public static byte[] userInfoCommand(int sex, int age, int height, int weight) {
        // Each field is a single byte, so values above 255 keep only their low 8 bits. For
        // example, height 175 is sent as 0xAF and a weight of 300 as 44.
        byte[] buf = new byte[17];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x9);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x1D);
        //parm_len
        buf[12] = (byte) (0x4);

        //parm
        buf[13] = (byte) sex;
        buf[14] = (byte) age;
        buf[15] = (byte) height;
        buf[16] = (byte) weight;

        return buf;
    }

    /**
     * A measured result sent back to the band, command 0x10 (the id the band uses for its own
     * blood-pressure records): heart rate, systolic and diastolic, one byte each.
     */
    public static byte[] bpCommand(int heart, int systolic, int diastolic) {
        // The length byte 8 is 3 parameters + 5. Each reading keeps its low 8 bits, so systolic
        // 120 is sent as 0x78.
        byte[] buf = new byte[16];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x10);
        //parm_len
        buf[12] = (byte) (0x3);

        //parm
        buf[13] = (byte) heart;
        buf[14] = (byte) systolic;
        buf[15] = (byte) diastolic;

        return buf;
    }

    /**
     * Asks for the device info frame (reply 0x08): group 1, command 0x05, no parameters.
     */
    public static byte[] deviceInfoCommand() {
        byte[] cmd_b = new byte[]{(byte) 0xab, 0, 0, 5, 0, 0, 0, 0, 1, 0, 5, 0, 0};
        return cmd_b;
    }

    /**
     * Asks for the screensaver geometry (reply 0x0E): group 1, command 0x0E, no parameters.
     */
    public static byte[] screenSaverInfoCommand() {
        byte[] cmd_b = new byte[]{(byte) 0xab, 0, 0, 5, 0, 0, 0, 0, 1, 0, 14, 0, 0};
        return cmd_b;
    }

    /**
     * Packs enabled(1 bit at 7), startHour(5), startMinute(6), endHour(5), endMinute(6) and
     * periodHours(6) across four bytes. enabled is shifted left by 7 and cast to a byte, so only its
     * lowest bit survives.
     */
    public static byte[] buildCmd15(int startHour, int startMinute, int endHour, int endMinute, int periodHours, int enabled) {
        // Example: start 22:30, end 07:00, periodHours 1, enabled 1 give byte 13 = 0x80 | 11 =
        // 0x8B, byte 14 = 0 | 60 | 0 = 0x3C, byte 15 = 0x70 | 0 = 0x70, and byte 16 = 0 | 1 =
        // 0x01.
        byte[] buf = new byte[17];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x9);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x15);
        //parm_len
        buf[12] = (byte) (0x4);

        //parm
        buf[13] = (byte) ((enabled << 7) | (startHour >> 1));
        // Byte 14: low start-hour bit at 7, start minute at 6–1, top end-hour bit at 0.
        buf[14] = (byte) (((startHour & 0x1) << 7) | (startMinute << 1) | (endHour >> 4));
        // The end hour's low 4 bits fill the high nibble and the end minute's top 4 bits fill the
        // low nibble. The end minute's low 2 bits go to the top of byte 16 with periodHours below
        // them, so periodHours must stay under 64 to avoid touching those bits.
        buf[15] = (byte) (((endHour & 0xF) << 4) | (endMinute >> 2));
        buf[16] = (byte) (((endMinute & 0x3) << 6) | periodHours);

        return buf;
    }

    /**
     * Byte 13 ORs (period + 1) << 4, enabled << 7 and startHour >> 1, so these fields share bits.
     * Only the low bit of enabled lands inside the byte.
     */
    public static byte[] buildCmd07(int startHour, int startMinute, int endHour, int endMinute, int period, int enabled) {
        // Example: period 2, enabled 1 and start hour 8 give byte 13 = 0x30 | 0x80 | 4 = 0xB4.
        // When period + 1 is 8 or more, its bits reach bit 7 and combine with enabled.
        byte[] buf = new byte[17];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x9);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x7);
        //parm_len
        buf[12] = (byte) (0x4);

        //parm
        buf[13] = (byte) (((period + 1) << 4) | (enabled << 7) | (startHour >> 1));
        buf[14] = (byte) (((startHour & 0x1) << 7) | (startMinute << 1) | (endHour >> 4));
        buf[15] = (byte) (((endHour & 0xF) << 4) | (endMinute >> 2));
        // Only the end minute's low 2 bits occupy byte 16. Bits 5 to 0 stay zero because this
        // command has no period field there, unlike buildCmd15.
        buf[16] = (byte) (((endMinute & 0x3) << 6));

        return buf;
    }

    /**
     * Same packing as buildCmd07, under command 0x16.
     */
    public static byte[] buildCmd16(int startHour, int startMinute, int endHour, int endMinute, int period, int enabled) {
        byte[] buf = new byte[17];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x9);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x16);
        //parm_len
        buf[12] = (byte) (0x4);

        //parm
        buf[13] = (byte) (((period + 1) << 4) | (enabled << 7) | (startHour >> 1));
        buf[14] = (byte) (((startHour & 0x1) << 7) | (startMinute << 1) | (endHour >> 4));
        buf[15] = (byte) (((endHour & 0xF) << 4) | (endMinute >> 2));
        buf[16] = (byte) (((endMinute & 0x3) << 6));

        return buf;
    }

    /**
     * Packs a start date and time in buildTimeSync's bit layout without the seconds, then puts
     * angle's low bit at bit 7 of byte 17. angle 1 gives 0x80, and angle 2 gives 0 because 2 << 7
     * = 256 loses its set bit in the byte cast.
     */
    public static byte[] buildCmd17(int start_year, int start_month, int start_day, int start_hour, int start_min, int angle) {
        byte[] buf = new byte[18];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0xA);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x17);
        //parm_len
        buf[12] = (byte) (0x5);

        //parm
        buf[13] = (byte) ((start_year << 2) | (start_month >> 2));
        buf[14] = (byte) (((start_month & 0x3) << 6) | (start_day << 1) | start_hour >> 4);
        buf[15] = (byte) (((start_hour & 0xF) << 4) | (start_min >> 2));
        buf[16] = (byte) (((start_min & 0x3) << 6));
        buf[17] = (byte) (((byte) angle) << 7);

        return buf;
    }

    /**
     * Sends year, month and day as one raw byte each, with no bit packing, unlike buildCmd17. Each
     * value keeps its low 8 bits.
     */
    public static byte[] buildCmd1A(int year, int month, int day) {
        byte[] buf = new byte[16];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) 0x1A;

        buf[11] = (byte) (0);
        //parm_len
        buf[12] = (byte) 0x3;

        //parm
        buf[13] = (byte) year;
        buf[14] = (byte) month;
        buf[15] = (byte) day;

        return buf;
    }

    /**
     * first_alert takes bit 7 of byte 13 and second_alert fills the remaining bits by OR. Byte 15
     * receives heart_state, and buf[12] gives the three parameter bytes the buffer holds.
     */
    public static byte[] buildCmd04Set(int first_alert, int second_alert, int max_alert, int heart_state) {
        // Example: first_alert 1 and second_alert 100 give 0x80 | 0x64 = 0xE4. A second_alert of
        // 128 or more shares bit 7 with first_alert.
        byte[] buf = new byte[16];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x4);

        //parm_len
        buf[12] = (byte) 0x3;

        //parm
        buf[13] = (byte) ((first_alert << 7) | (second_alert));
        buf[14] = (byte) (max_alert);
        buf[15] = (byte) (heart_state);

        return buf;
    }

    /**
     * 根据当前设置的值来配置界面显示开关
     */
    public static byte[] buildDisplaySettingPacket(int battery, int fans, int wristband, int set,
                                                   int menstrual_cycle, int women_friendly, int warning, int theme, int skin, int lightLevel, int lightTime) {

        // Three parameter bytes: the switch flags, then theme and skin, then brightness level and
        // time.
        byte[] buf = new byte[16];
        buf[0] = (byte) 0xAB;
        //length
        buf[3] = (byte) 0x7;
        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) 0x1E;

        //parm_len
        buf[12] = (byte) 0x3;

        //data_flag
        int data_flag = 0;
        // A flag is set only when its argument is exactly 1, and bit 0 is never set. For example,
        // battery 1 and warning 1 give 0x80 | 0x02 = 0x82.
        if (battery == 1) data_flag |= (0x01 << 7);
        if (fans == 1) data_flag |= (0x01 << 6);
        if (wristband == 1) data_flag |= (0x01 << 5);
        if (set == 1) data_flag |= (0x01 << 4);
        if (menstrual_cycle == 1) data_flag |= (0x01 << 3);
        if (women_friendly == 1) data_flag |= (0x01 << 2);
        if (warning == 1) data_flag |= (0x01 << 1);

        buf[13] = (byte) data_flag;

        //主题
        System.out.println("写入开关数据 主题 = " + theme);
        System.out.println("写入开关数据 肤色 = " + skin);
        // theme lands in bits 7 to 5 and skin from bit 2 upward; bits 1 and 0 stay zero. theme 2
        // with skin 1 gives 0x40 | 0x04 = 0x44.
        int data_ext = (theme << 5) | skin << 2;
        buf[14] = (byte) data_ext;
        System.out.println("写入开关数据 亮屏等级 = " + lightLevel);
        System.out.println("写入开关数据 亮屏时间 = " + lightTime);
        // & binds before |, so only lightTime is masked to 4 bits. Level 3 with time 5 gives 0x35,
        // and a time of 20 is sent as 4.
        int data_sys = (lightLevel << 4) | lightTime & 0xf;
        buf[15] = (byte) data_sys;

        System.out.println("发出去的是 = " + BleService.toHexString(buf));

        return buf;
    }

    /**
     * One raw byte under command 0x0A; type keeps only its low 8 bits.
     */
    public static byte[] buildCmd0A(int type) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0xA);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) type;

        return buf;
    }

    /**
     * Command 0x09 with on as its only parameter byte. Nothing here limits it to 0 or 1.
     */
    public static byte[] buildCmd09(int on) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x9);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) (on);

        return buf;
    }

    /**
     * Command 0x0D carrying help_on as a single byte, in the same layout as buildCmd09.
     */
    public static byte[] buildCmd0D(int help_on) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0xD);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) (help_on);

        return buf;
    }

    /**
     * Command 0x1C with parameter count 0, giving a 13-byte frame.
     */
    public static byte[] buildCmd1C() {
        byte[] buf = new byte[13];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x1C);
        //parm_len
        buf[12] = (byte) (0x0);

        return buf;
    }

    /**
     * Sends steps as a 32-bit big-endian value: 100000 (0x000186A0) becomes 00 01 86 A0. Negative
     * values go out in two's complement, so -1 becomes four 0xFF bytes.
     */
    public static byte[] buildCmd03(int steps) {
        byte[] buf = new byte[20];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x3);
        //parm_len
        buf[12] = (byte) (0x4);

        //parm
        buf[13] = (byte) (steps >> 24);

        buf[14] = (byte) ((steps & 0xFF0000) >> 16);

        buf[15] = (byte) ((steps & 0xFF00) >> 8);

        buf[16] = (byte) (steps & 0xFF);

        return buf;
    }

    /**
     * Command 0x0B with one raw parameter byte, in the same layout as buildCmd09.
     */
    public static byte[] buildCmd0B(int on) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0xB);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) (on);

        return buf;
    }


    /**
     * Command 0x06 with no parameters.
     */
    public static byte[] buildCmd06() {
        byte[] buf = new byte[13];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x6);
        //parm_len
        buf[12] = (byte) (0x0);

        return buf;
    }

    /**
     * Two parameter bytes: byte 13 is fixed at zero and byte 14 is 1 for reset, otherwise 0. The
     * explicit zero writes match what the array already holds.
     */
    public static byte[] buildCmd1B(boolean reset) {
        byte[] buf = new byte[15];

        buf[0] = (byte) 0xAB;
        buf[1] = (byte) 0x00;
        buf[2] = (byte) 0x00;
        //length
        buf[3] = (byte) (0x7);

        buf[4] = (byte) 0x00;
        buf[5] = (byte) 0x00;
        buf[6] = (byte) 0x00;
        buf[7] = (byte) 0x00;
        //sid
        buf[8] = (byte) 0x1;

        buf[9] = (byte) 0x00;
        //cid
        buf[10] = (byte) (0x1B);

        buf[11] = (byte) 0x00;

        //parm_len
        buf[12] = (byte) (0x02);

        buf[13] = (byte) (0x00);
        //parm
        if (reset == true) {
            buf[14] = (byte) 0x01;
        } else {
            buf[14] = (byte) 0x00;
        }

        return buf;
    }

    /**
     * Same frame as buildCmd1B, but byte 14 carries value's low 8 bits instead of a 0/1 flag.
     */
    public static byte[] buildCmd1BWithValue(int value) {
        byte[] buf = new byte[15];

        buf[0] = (byte) 0xAB;
        buf[1] = (byte) 0x00;
        buf[2] = (byte) 0x00;
        //length
        buf[3] = (byte) (0x7);

        buf[4] = (byte) 0x00;
        buf[5] = (byte) 0x00;
        buf[6] = (byte) 0x00;
        buf[7] = (byte) 0x00;
        //sid
        buf[8] = (byte) 0x1;

        buf[9] = (byte) 0x00;
        //cid
        buf[10] = (byte) (0x1B);

        buf[11] = (byte) 0x00;

        //parm_len
        buf[12] = (byte) (0x02);

        buf[13] = (byte) (0x00);
        //parm
        buf[14] = (byte) value;

        return buf;
    }


    /**
     * Sends heart as 16-bit big-endian in bytes 13 and 14, like buildCmd87, inside a 20-byte
     * buffer.
     */
    public static byte[] buildCmd84(int heart) {
        byte[] buf = new byte[20];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x84);
        //parm_len
        buf[12] = (byte) (0x2);

        buf[13] = (byte) ((heart & 0xFF00) >> 8);

        //parm
        buf[14] = (byte) (heart & 0xFF);

        return buf;
    }

    /**
     * progress keeps its low 8 bits, so 300 would be sent as 44.
     */
    public static byte[] buildCmd85(int progress) {
        byte[] buf = new byte[20];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x8);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x85);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) (progress & 0xFF);

        return buf;
    }

    /**
     * Command 0x29 with sport_type as one raw byte.
     */
    public static byte[] buildCmd29(int sport_type) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x29);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) (sport_type);

        return buf;
    }

    /**
     * Same one-byte layout as buildCmd29 under command 0x27, with 6 in the length byte.
     */
    public static byte[] buildCmd27(int sport_type) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x6);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x27);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) (sport_type);

        return buf;
    }

    /**
     * Text frame used by every buildTextCmd* method. The string is truncated (type 1 to the
     * 250-byte budget, anything else to 100) and encoded with the default charset. Then group 2,
     * the command number at byte 10 and the text count at byte 13 are written, and the text is
     * copied from byte 14. Only the command byte differs between those methods.
     */
    public static byte[] buildTextCmd07(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }

        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 7;  //CMD=07

        transportBLE[0] = (byte) 0xab;// 文件头字段

        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号

        transportBLE[3] = (byte) (typed1.length + 6);// 包长

        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2

        transportBLE[9] = (byte) 0x0;// 子功能号

        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        // & 0xFF has no effect after the byte cast, so the builders that omit it produce the same
        // byte.
        transportBLE[13] = (byte) (typed1.length & 0xFF);// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        // Hex dump for LogUtils, built the same way as in buildQqPacketLogged. It does not affect
        // the returned frame.
        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;
        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());
        return transportBLE;
    }

    /**
     * Command 8 in the text frame described at buildTextCmd07. With the 100-byte budget the text
     * is cut to at most 86 bytes.
     */
    public static byte[] buildTextCmd08(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }
        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 8;  //CMD=08

        transportBLE[0] = (byte) 0xab;// 文件头字段
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;
        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 9 in the text frame. A null str throws from truncation before any frame is built.
     */
    public static byte[] buildTextCmd09(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }
        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 9;  //CMD=09

        transportBLE[0] = (byte) 0xab;// 文件头字段
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;
        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 14 (0x0E) in the text frame. A 10-byte text gives a 24-byte frame with length byte
     * 16 and parameter length 11.
     */
    public static byte[] buildTextCmd0E(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }
        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 14;  //CMD=0E

        transportBLE[0] = (byte) 0xab;// 文件头字段
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;
        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 0x18, written as decimal 24, in the text frame.
     */
    public static byte[] buildTextCmd18(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }
        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 24;  //CMD=18

        transportBLE[0] = (byte) 0xab;// 文件头字段
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;
        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 0x19 (25) in the text frame. Any type other than 1, including 0 or a negative value,
     * selects the 100-byte budget.
     */
    public static byte[] buildTextCmd19(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }
        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];

        byte type1 = 25;  //CMD=19

        transportBLE[0] = (byte) 0xab;// 文件头字段
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号

        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度

        transportBLE[13] = (byte) (typed1.length & 0xFF);// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;
        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 0x0A (10) in the text frame. An empty string yields a 14-byte frame with count 0,
     * parameter length 1 and length byte 6.
     */
    public static byte[] buildTextCmd0A(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }
        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 10; //CMD=0A

        transportBLE[0] = (byte) 0xab;// 文件头字段

        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号

        transportBLE[3] = (byte) (typed1.length + 6);// 包长

        transportBLE[4] = (byte) 0x0;
        //标志字段
        transportBLE[5] = (byte) 0x0;
        transportBLE[8] = (byte) 0x02; // 主功能号

        transportBLE[9] = (byte) 0x0;// 子功能号

        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;

        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;

        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * 发送带文字内容的包
     *
     * @param str
     * @param type  type 1 按250字节截取，其他按100字节截取
     * @return
     * @throws UnsupportedEncodingException
     */
    public static byte[] buildTextCmd0B(String str, int type) throws UnsupportedEncodingException {
        // Command 0x0B (11). With type 1, a 236-byte text makes a 250-byte frame whose length byte
        // is 242 (0xF2).
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }

        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];

        byte type1 = 11;  //CMD=0B

        transportBLE[0] = (byte) 0xab;// 文件头字段
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;

        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 0x11, written as decimal 17, in the text frame.
     */
    public static byte[] buildTextCmd11(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }

        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 17;  //CMD=11
        transportBLE[0] = (byte) 0xab;// 文件头字段

        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;

        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 0x12 (18) in the text frame. The frame length always equals 14 plus the encoded text
     * length.
     */
    public static byte[] buildTextCmd12(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }

        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 18;  //CMD=12
        transportBLE[0] = (byte) 0xab;// 文件头字段

        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;
        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 0x17 (23) in the text frame.
     */
    public static byte[] buildTextCmd17(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }

        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 23;  //CMD=17

        transportBLE[0] = (byte) 0xab;// 文件头字段

        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;

        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 0x15 (21) in the text frame.
     */
    public static byte[] buildTextCmd15(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }

        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 21;  //CMD=15
        transportBLE[0] = (byte) 0xab;// 文件头字段

        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号

        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        //标志字段
        transportBLE[5] = (byte) 0x0;
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;

        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 0x10 (16) in the text frame.
     */
    public static byte[] buildTextCmd10(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }

        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 16;  //CMD=10
        transportBLE[0] = (byte) 0xab;// 文件头字段

        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号

        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        //标志字段
        transportBLE[5] = (byte) 0x0;
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;

        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 0x16 (22) in the text frame.
     */
    public static byte[] buildTextCmd16(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }

        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 22;  //CMD=16
        transportBLE[0] = (byte) 0xab;// 文件头字段

        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;

        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 5 in the text frame.
     */
    public static byte[] buildTextCmd05(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }

        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];

        byte type1 = 5;  //CMD=05

        transportBLE[0] = (byte) 0xab;// 文件头字段
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;

        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 6 in the text frame.
     */
    public static byte[] buildTextCmd06(String str, int type) throws UnsupportedEncodingException {
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }

        byte[] typed1 = str.getBytes();
        int typed2 = typed1.length + 6 + 8;
        byte[] transportBLE = new byte[typed2];
        byte type1 = 6;  //CMD=6

        transportBLE[0] = (byte) 0xab;// 文件头字段
        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        transportBLE[5] = (byte) 0x0;// 标志字段
        transportBLE[8] = (byte) 0x02; // 主功能号
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度

        transportBLE[13] = (byte) typed1.length;// 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;
        }
        LogUtils.log("来电的16进制源数据为===============", str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Command 0x36 with food_len as one raw byte.
     */
    public static byte[] buildCmd36(int food_len) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x36);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) food_len;

        return buf;
    }

    /**
     * Reads 7 offset samples and doubles them to 14 by midpoint insertion. The characteristic
     * value needs at least 14 bytes.
     */
    public static int[] parseOffsetSamplesInterp(BluetoothGattCharacteristic c) {
        return doubleSampleRate2(parseOffsetSamples(c));
    }

    /**
     * Uses a 20-byte layout separate from the 0xAB frames: 0x55, 0xAA at bytes 0 and 1, count at
     * 5, last_package_len at 7 and value at 18, with the rest zero. count and last_package_len
     * keep their low 8 bits.
     */
    public static byte[] buildRawFrame(int count, int last_package_len, byte value) {
        byte[] buf = new byte[20];

        buf[0] = (byte) 0x55;
        buf[1] = (byte) 0xAA;
        buf[5] = (byte) count;
        buf[7] = (byte) last_package_len;
        buf[18] = value;

        return buf;
    }

    /**
     * Doubles the sample count: even slots copy the source, odd slots hold the integer mean of
     * their neighbours, and the last slot repeats the final source value. [10, 20, 30] becomes
     * [10, 15, 20, 25, 30, 30], and an empty array gives an empty result.
     */
    public static int[] doubleSampleRate2(int[] db) {
        int new_len = (db.length) * 2;
        int new_db[] = new int[new_len];

        for (int i = 0; i < new_len; i++) {
            // The i == new_len - 1 test keeps db[i / 2 + 1] in range on the last odd slot. Integer
            // division rounds the mean down, so neighbours 1 and 2 give 1.
            if ((i % 2 == 0) || (i == new_len - 1)) new_db[i] = db[i / 2];
            else new_db[i] = (db[i / 2] + db[i / 2 + 1]) / 2;
        }

        return new_db;
    }

    /**
     * Reads nine signed big-endian words from the first 18 bytes, adds 32767 to each, and doubles
     * them to 18 samples. The offset maps 0 to 32767 and -32768 to -1.
     */
    public static int[] parseOffsetSamples9Interp(BluetoothGattCharacteristic c) {
        int[] db = new int[9];

        byte[] tmptab = c.getValue();

        byte[] mid96h = new byte[2];

        // i advances by two per pass (the loop's i++ plus the one inside). Pass k therefore reads
        // bytes 2k and 2k + 1 and writes db[k], because i is odd when i / 2 is taken.
        for (int i = 0; i < 18; i++) {
            mid96h[0] = tmptab[i + 0];
            mid96h[1] = tmptab[i + 1];
            i++;

            db[i / 2] = bytesToSignedShort(mid96h) + 32767;
        }

        return doubleSampleRate2(db);
    }

    /**
     * Same nine-word read with no offset and no interpolation, so values stay in -32768 to 32767.
     */
    public static int[] parseWordsRaw(BluetoothGattCharacteristic c) {
        int[] db = new int[9];

        byte[] tmptab = c.getValue();

        byte[] mid96h = new byte[2];

        for (int i = 0; i < 18; i++) {
            mid96h[0] = tmptab[i + 0];
            mid96h[1] = tmptab[i + 1];
            i++;

            db[i / 2] = bytesToSignedShort(mid96h);
        }

        return db;
    }

    /**
     * Another way to read nine words: after the two post-increments i is 2k + 2, so (i / 2) - 1 is
     * k. The result matches parseWordsRaw for the same value.
     */
    public static int[] parseWordsFromCharacteristic(BluetoothGattCharacteristic mid96h_characteristic) {
        int[] arr = new int[9];
        byte[] tmptab = mid96h_characteristic.getValue();

        int i = 0;
        byte[] buf = new byte[2];
        for (; i < 18; ) {
            buf[0] = tmptab[i++];
            buf[1] = tmptab[i++];
            arr[(i / 2) - 1] = bytesToSignedShort(buf);
        }

        return arr;
    }


    /**
     * Reads the same nine words by the same steps as parseWordsFromCharacteristic.
     */
    public static int[] parseWordsFromCharacteristicCopy(BluetoothGattCharacteristic mid96h_characteristic) {
        int[] arr = new int[9];
        byte[] tmptab = mid96h_characteristic.getValue();

        int i = 0;
        byte[] buf = new byte[2];
        for (; i < 18; ) {
            buf[0] = tmptab[i++];
            buf[1] = tmptab[i++];
            arr[(i / 2) - 1] = bytesToSignedShort(buf);
        }

        return arr;
    }

    /**
     * Seven-word version of the offset read, over bytes 0 to 13. For example, bytes 0x00, 0x01
     * give 1 + 32767 = 32768.
     */
    public static int[] parseOffsetSamples(BluetoothGattCharacteristic c) {
        int[] db = new int[7];

        byte[] tmptab = c.getValue();

        byte[] mid96h = new byte[2];

        for (int i = 0; i < 14; i++) {
            mid96h[0] = tmptab[i + 0];
            mid96h[1] = tmptab[i + 1];
            i++;

            db[i / 2] = bytesToSignedShort(mid96h) + 32767;
        }

        return db;
    }

    /**
     * Produces the same output as doubleSampleRate2: since i < 2n, i >= 2n - 1 selects exactly the
     * last index.
     */
    public static int[] doubleSampleRate(int[] db) {
        int new_len = (db.length) * 2;
        int new_db[] = new int[new_len];

        for (int i = 0; i < new_len; i++) {
            if ((i % 2 == 0) || (i >= db.length * 2 - 1)) new_db[i] = db[i / 2];
            else new_db[i] = (db[i / 2] + db[i / 2 + 1]) / 2;
        }

        return new_db;
    }

    /**
     * Command 0x20 with heart as one raw byte.
     */
    public static byte[] buildCmd20(int heart) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x20);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) heart;

        return buf;
    }


    /**
     * Command 0x37 with step_len as one raw byte.
     */
    public static byte[] buildCmd37(int step_len) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x37);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) step_len;

        return buf;
    }

    /**
     * Command 0x33 with no parameters; byte 12 is left at zero.
     */
    public static byte[] buildCmd33() {
        byte[] buf = new byte[13];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x33);

        return buf;
    }

    /**
     * Command 0x31 with no parameters; byte 12 is left at zero.
     */
    public static byte[] buildCmd31() {
        byte[] buf = new byte[13];


        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x31);

        return buf;
    }

    /**
     * Command 0x34 with step_len as one raw byte.
     */
    public static byte[] buildCmd34(int step_len) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x34);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) step_len;

        return buf;
    }

    /**
     * Command 0x35 with value's low 8 bits as its only parameter.
     */
    public static byte[] buildCmd35(int value) {
        byte[] buf = new byte[14];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x35);
        //parm_len
        buf[12] = (byte) (0x1);

        //parm
        buf[13] = (byte) value;

        return buf;
    }

    /**
     * Command 4 in the text frame. The + 0 in the length byte leaves it at text + 6.
     */
    public static  byte[] buildTextCmd04(String str,int type) throws UnsupportedEncodingException {
        if(type == 1){
            str = truncateText250(str);
        }else {
            str = truncateText100(str);
        }
        byte[] typed1=str.getBytes();
        int typed2=typed1.length+6+8;
        byte []transportBLE=new byte[typed2];

        byte type1=4;

        transportBLE[0]=(byte)0xab;// 文件头字段

        transportBLE[1]=(byte)0x0;// 序列号
        transportBLE[2]=(byte)0x0;// 序列号

        transportBLE[3]=(byte)(typed1.length+6+0);// 包长

        transportBLE[4]=(byte)0x0;


        transportBLE[5]=(byte)0x0;// 标志字段
        transportBLE[8]=(byte)0x02; // 主功能号 2
        transportBLE[9]=(byte)0x0;// 子功能号
        transportBLE[10]=(byte)type1;// 命令号
        transportBLE[11]=(byte)0x0;
        transportBLE[12]=(byte)(typed1.length+1);// 参数长度

        transportBLE[13]=(byte)typed1.length; // 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1="";
        for(int ii=0;ii<transportBLE.length;ii++)
        {
            String temp=Integer.toHexString(transportBLE[ii]);
            if(temp.length()> 2){
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1+=temp;
        }
        LogUtils.log("来电的16进制源数据为===============",str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Group 2 command 2 with no parameters, in the same shape as buildCmd04Query.
     */
    public static  byte[] buildCmd02()
    {
        byte[] buf = new byte[13];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x2;
        //cid
        buf[10] = (byte) 0x2;
        //parm_len
        buf[12] = (byte) (0x0);

        return buf;
    }

    /**
     * Command 0x0F (15) in the text frame.
     */
    public static  byte[] buildTextCmd0F(String str,int type) throws UnsupportedEncodingException {
        if(type == 1){
            str = truncateText250(str);
        }else {
            str = truncateText100(str);
        }
        byte[] typed1=str.getBytes();
        int typed2=typed1.length+6+8;
        byte []transportBLE=new byte[typed2];

        byte type1=15;

        transportBLE[0]=(byte)0xab;// 文件头字段

        transportBLE[1]=(byte)0x0;// 序列号
        transportBLE[2]=(byte)0x0;// 序列号

        transportBLE[3]=(byte)(typed1.length+6+0);// 包长

        transportBLE[4]=(byte)0x0;


        transportBLE[5]=(byte)0x0;// 标志字段
        transportBLE[8]=(byte)0x02; // 主功能号 2
        transportBLE[9]=(byte)0x0;// 子功能号
        transportBLE[10]=(byte)type1;// 命令号
        transportBLE[11]=(byte)0x0;
        transportBLE[12]=(byte)(typed1.length+1);// 参数长度

        transportBLE[13]=(byte)typed1.length; // 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1="";
        for(int ii=0;ii<transportBLE.length;ii++)
        {
            String temp=Integer.toHexString(transportBLE[ii]);
            if(temp.length()> 2){
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1+=temp;
        }
        LogUtils.log("来电的16进制源数据为===============",str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Keeps whole chars from the front while the running total stays within 250 bytes. The total
     * starts at 14 for the packet header, so the text itself gets at most 236 bytes. Each char, or
     * surrogate pair, is measured on its own with the platform default charset, which is the same
     * charset the packet builders use for getBytes().
     */
    public static String truncateText250(String str)
    {
        // Example: with a UTF-8 default charset, a 3-byte char fits 78 times, since 14 + 78 × 3 =
        // 248 and a 79th would make 251. A null str throws here.
        char[] str_char = str.toCharArray();

        String trunc_str = "";
        // 包头占14字节
        int byte_len = 14;
        int byte_max = 250;
        for(int i = 0; i < str_char.length; i++)
        {
            // A surrogate pair is measured and kept as one unit, so a 4-byte emoji is either taken
            // whole or dropped and never split.
            int n = Character.isHighSurrogate(str_char[i]) && i + 1 < str_char.length
                    && Character.isLowSurrogate(str_char[i + 1]) ? 2 : 1;
            String ch = new String(str_char, i, n);
            byte_len += ch.getBytes().length;
            // Stops at the first char that overflows instead of skipping it, so the result is
            // always a prefix of the input.
            if (byte_len > byte_max)
            {
                break;
            }

            trunc_str += ch;
            // Steps past the low surrogate just consumed, so the loop's i++ lands on the next
            // char.
            i += n - 1;
        }

        return trunc_str;
    }

    /**
     * Same char-by-char budget as truncateText250 with a cap of 100, leaving at most 86 text
     * bytes. With a UTF-8 default charset, 30 three-byte chars stop after 28: 14 + 28 × 3 = 98,
     * and the 29th would reach 101.
     */
    public static String truncateText100(String str)
    {
        char[] str_char = str.toCharArray();

        String trunc_str = "";
        // 包头占14字节
        int byte_len = 14;
        int byte_max = 100;
        for(int i = 0; i < str_char.length; i++)
        {
            int n = Character.isHighSurrogate(str_char[i]) && i + 1 < str_char.length
                    && Character.isLowSurrogate(str_char[i + 1]) ? 2 : 1;
            String ch = new String(str_char, i, n);
            byte_len += ch.getBytes().length;
            if (byte_len > byte_max)
            {
                break;
            }

            trunc_str += ch;
            i += n - 1;
        }

        return trunc_str;
    }

    /**
     * Command 0x1B (27) in the text frame.
     */
    public static  byte[] buildTextCmd1B (String str ,int type) throws UnsupportedEncodingException {

        if(type == 1){
            str = truncateText250(str);
        }else {
            str = truncateText100(str);
        }
        byte[] typed1=str.getBytes();
        int typed2=typed1.length+6+8;
        byte []transportBLE=new byte[typed2];

        byte type1=27;

        transportBLE[0]=(byte)0xab;// 文件头字段

        transportBLE[1]=(byte)0x0;// 序列号
        transportBLE[2]=(byte)0x0;// 序列号

        transportBLE[3]=(byte)(typed1.length+6+0);// 包长

        transportBLE[4]=(byte)0x0;


        transportBLE[5]=(byte)0x0;// 标志字段
        transportBLE[8]=(byte)0x02; // 主功能号 2
        transportBLE[9]=(byte)0x0;// 子功能号
        transportBLE[10]=(byte)type1;// 命令号
        transportBLE[11]=(byte)0x0;
        transportBLE[12]=(byte)(typed1.length+1);// 参数长度

        transportBLE[13]=(byte)typed1.length; // 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1="";
        for(int ii=0;ii<transportBLE.length;ii++)
        {
            String temp=Integer.toHexString(transportBLE[ii]);
            if(temp.length()> 2){
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1+=temp;
        }
        LogUtils.log("来电的16进制源数据为===============",str1.toUpperCase());

        return transportBLE;
    }
    /**
     * Command 0x1A (26) in the text frame.
     */
    public static   byte[] buildTextCmd1A (String str,int type) throws UnsupportedEncodingException {
        if(type == 1){
            str = truncateText250(str);
        }else {
            str = truncateText100(str);
        }
        byte[] typed1=str.getBytes();
        int typed2=typed1.length+6+8;
        byte []transportBLE=new byte[typed2];


        byte type1=26;

        transportBLE[0]=(byte)0xab;// 文件头字段

        transportBLE[1]=(byte)0x0;// 序列号
        transportBLE[2]=(byte)0x0;// 序列号

        transportBLE[3]=(byte)(typed1.length+6+0);// 包长

        transportBLE[4]=(byte)0x0;


        transportBLE[5]=(byte)0x0;// 标志字段
        transportBLE[8]=(byte)0x02; // 主功能号 2
        transportBLE[9]=(byte)0x0;// 子功能号
        transportBLE[10]=(byte)type1;// 命令号
        transportBLE[11]=(byte)0x0;
        transportBLE[12]=(byte)(typed1.length+1);// 参数长度

        transportBLE[13]=(byte)typed1.length; // 文本长度
        System.arraycopy(typed1, 0, transportBLE, 14, typed1.length);

        String str1="";
        for(int ii=0;ii<transportBLE.length;ii++)
        {
            String temp=Integer.toHexString(transportBLE[ii]);
            if(temp.length()> 2){
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1+=temp;
        }
        LogUtils.log("来电的16进制源数据为===============",str1.toUpperCase());

        return transportBLE;
    }

    /**
     * Returns the index of c in the hex digit string: '0' to '9' give 0 to 9, 'A' to 'F' give 10
     * to 15, and anything else, lowercase included, gives -1. Callers combine two results as tens
     * and units of a decimal field.
     */
    private static byte hexCharToNibble(char c) {
        return (byte)"0123456789ABCDEF".indexOf(c);
    }

    /**
     * Parses a string of at least 14 digits in yyyyMMddHHmmss order and packs two-digit year,
     * month, day, hour, minute and second into four bytes of command 1. The century digits at 0
     * and 1 are not read.
     */
    static byte[] buildTimeSync(String dateString) {

        System.out.println("同步时间2 = dateString " + dateString);

        byte[] buf = new byte[17];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x9);

        // yyyyMMddHHmmss
        char[] datetime_char = dateString.toCharArray();

        int year = hexCharToNibble(datetime_char[2]) * 10 + hexCharToNibble(datetime_char[3]);
        int month = hexCharToNibble(datetime_char[4]) * 10 + hexCharToNibble(datetime_char[5]);
        int day = hexCharToNibble(datetime_char[6]) * 10 + hexCharToNibble(datetime_char[7]);

        int hour = hexCharToNibble(datetime_char[8]) * 10 + hexCharToNibble(datetime_char[9]);
        int minu = hexCharToNibble(datetime_char[10]) * 10 + hexCharToNibble(datetime_char[11]);
        int second = hexCharToNibble(datetime_char[12]) * 10 + hexCharToNibble(datetime_char[13]);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x1);
        //parm_len
        buf[12] = (byte) (0x4);

        // Bit layout: year takes 6 bits (bits 7 to 2 of byte 13), month 4 bits split 2 + 2, day 5
        // bits (bits 5 to 1 of byte 14), hour 5 bits split 1 + 4, minute 6 bits split 4 + 2, and
        // second 6 bits (bits 5 to 0 of byte 16).
        buf[13] = (byte) ((year << 2) | (month >> 2));
        buf[14] = (byte) (((month & 0x3) << 6) | (day << 1) | (hour >> 4));
        // Example: 13:45:30 gives bit 0 of byte 14 = 13 >> 4 = 0, byte 15 = 0xD0 | 11 = 0xDB, and
        // byte 16 = 0x40 | 30 = 0x5E.
        buf[15] = (byte) (((hour & 0xF) << 4) | (minu >> 2));
        buf[16] = (byte) (((minu & 0x3) << 6) | second);

        return buf;
    }

    /**
     * Same packing as buildTimeSync, fed from the current time formatted by SimpleDateFormat in
     * the JVM's default time zone.
     */
    public static byte[] buildCurrentTimeSync() {

        System.out.println("写入 同步时间");

        byte[] buf = new byte[17];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x9);

        String datetime = new SimpleDateFormat("yyyyMMddHHmmss")
                .format(new Date(System.currentTimeMillis()));
        char[] datetime_char = datetime.toCharArray();

        int year = hexCharToNibble(datetime_char[2]) * 10 + hexCharToNibble(datetime_char[3]);
        int month = hexCharToNibble(datetime_char[4]) * 10 + hexCharToNibble(datetime_char[5]);
        int day = hexCharToNibble(datetime_char[6]) * 10 + hexCharToNibble(datetime_char[7]);

        int hour = hexCharToNibble(datetime_char[8]) * 10 + hexCharToNibble(datetime_char[9]);
        int minu = hexCharToNibble(datetime_char[10]) * 10 + hexCharToNibble(datetime_char[11]);
        int second = hexCharToNibble(datetime_char[12]) * 10 + hexCharToNibble(datetime_char[13]);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x1);
        //parm_len
        buf[12] = (byte) (0x4);

        buf[13] = (byte) ((year << 2) | (month >> 2));
        buf[14] = (byte) (((month & 0x3) << 6) | (day << 1) | (hour >> 4));
        buf[15] = (byte) (((hour & 0xF) << 4) | (minu >> 2));
        buf[16] = (byte) (((minu & 0x3) << 6) | second);

        return buf;
    }

    /**
     * Command 0x30 with no parameters; byte 12 is left at zero.
     */
    public static byte[] buildCmd30() {
        byte[] buf = new byte[13];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x30);

        return buf;
    }


    /**
     * Reads a date from bytes 13 and 14 of a received frame and returns yyyy-MM-dd with a "20"
     * prefix on the year. It returns the fixed fallback string when the year is below 17 or the
     * month or day is zero. The layout read here puts the year in bits 6 to 1 of byte 13, splits
     * the month 1 + 3, and puts the day in bits 4 to 0 of byte 14.
     */
    public static String parseDateFromPacket(byte[] data) {

        byte byY = data[13];
        // Example: byte 13 = 0x3C and byte 14 = 0xA9 give year 30, month 0 << 3 | 5 = 5 and day 9,
        // padded to "05" and "09". The masks are applied before the shifts, so sign extension of
        // negative bytes drops out. Months up to 15 and days up to 31 pass the check unchanged.
        int year = (byY & 0x7e) >> 1;
        byte mon1 = data[13];
        byte mon2 = data[14];
        int mon = (mon1 & 0x01) << 3 | (mon2 & 0xe0) >> 5;

        int day = mon2 & 0x1f;

        System.out.println("数据解析 = Ayear = " + year + "  Amon = " + mon + "  Aday = " + day);


        if (year < 17 || mon <= 0 || day <= 0) {
            return "2017-08-08";
        } else {
            String ay = "20" + year;
            String am = "";
            if (mon < 10) {
                am = "0" + mon;
            } else {
                am = "" + mon;
            }
            String ad = "";
            if (day < 10) {
                ad = "0" + day;
            } else {
                ad = "" + day;
            }
            String na_time = ay + "-" + am + "-" + ad;
            return na_time;
        }
    }

    /**
     * Packs two alarm entries of five bytes each, both stamped with today's date in the default
     * time zone. The date, hour and minute bits follow buildTimeSync. The id goes to bits 5 to 3
     * of each entry's fourth byte, with the minute's low 2 bits above it, and the repeat value is
     * the fifth byte.
     */
    public static byte[] buildSyncDataPacket(int first_id, int first_hour, int first_min,
                                             int first_repeat,
                                             int second_id, int second_hour, int second_min, int second_repeat) {

        Date now = new Date(System.currentTimeMillis()); //当前时间
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String dateStr = format.format(now);
        char[] dateStr1 = dateStr.toCharArray();

        int year = hexCharToNibble(dateStr1[2]) * 10 + hexCharToNibble(dateStr1[3]);
        int month = hexCharToNibble(dateStr1[4]) * 10 + hexCharToNibble(dateStr1[5]);
        int day = hexCharToNibble(dateStr1[6]) * 10 + hexCharToNibble(dateStr1[7]);

        byte[] buf = new byte[23];


        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0x14);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x2);
        //parm_len
        buf[12] = (byte) (0xF);

        //parm
        buf[13] = (byte) ((year << 2) | (month >> 2));
        // The month's low 2 bits and the day are computed once and shared by both entries. Byte 18
        // copies byte 13, so both entries carry the same year and month bits.
        int month_day = ((month & 0x3) << 6) | (day << 1);
        buf[14] = (byte) ((first_hour >> 4) | month_day);
        buf[15] = (byte) (((first_hour & 0xF) << 4) | (first_min >> 2));
        // An id below 8 stays in bits 5 to 3. For example, id 2 with minute 45 gives 0x10 | 0x40 =
        // 0x50.
        buf[16] = (byte) ((first_id << 3) | ((first_min & 0x3) << 6));
        buf[17] = (byte) first_repeat;
        buf[18] = buf[13];
        buf[19] = (byte) ((second_hour >> 4) | month_day);
        buf[20] = (byte) (((second_hour & 0xF) << 4) | (second_min >> 2));
        buf[21] = (byte) (((second_min & 0x3) << 6) | (second_id << 3));
        buf[22] = (byte) second_repeat;

        return buf;
    }

    /**
     * Writes one 5-byte entry per alarm after the 13-byte header. An empty list gives a 13-byte
     * frame with parameter length 0 and length byte 5. The length fields are single bytes, so
     * their counts keep only the low 8 bits.
     */
    public static byte[] buildAlarmPacket(List<AlarmClockItem> list) {
        byte[] buf = new byte[list.size() * 5 + 13];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (list.size() * 5 + 5);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x2);
        //parm_len
        buf[12] = (byte) (list.size() * 5);

        for (int i = 0; i < list.size(); i++) {
            // getTimeAlarm must return "H:m" with numeric parts around a colon, or the split index
            // or parseInt throws.
            String timeAlarm = list.get(i).getTimeAlarm();
            int alarm_hour = Integer.parseInt(timeAlarm.split(":")[0]);
            int alarm_min = Integer.parseInt(timeAlarm.split(":")[1]);
            int id = list.get(i).getId();
            int repeat = list.get(i).getRepeat();
            // The current time is read again for each alarm, so a list built across a minute
            // boundary can compare entries against different times.
            String nowTime = new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis()));
            int now_hour = Integer.parseInt(nowTime.split(":")[0]);
            int now_min = Integer.parseInt(nowTime.split(":")[1]);
            DateFormat format = new SimpleDateFormat("yyyyMMdd");
            format.format(new Date(System.currentTimeMillis()));
            // 闹钟时间已过则用明天的日期
            char[] dateStr1 = (alarm_hour == now_hour && alarm_min < now_min || alarm_hour < now_hour
                    ? format.format(new Date(System.currentTimeMillis() + 86400000L))
                    : format.format(new Date(System.currentTimeMillis()))).toCharArray();
            // At 14:30, alarms at 14:10 or 09:00 take tomorrow's date, while 14:30 or 15:00 keep
            // today's, since only a strictly earlier minute in the same hour counts as passed. The
            // packed year is the two-digit year minus 1.
            int year = hexCharToNibble(dateStr1[2]) * 10 + hexCharToNibble(dateStr1[3]) - 1;
            System.out.println("设置闹钟输出 year = " + year);
            int month = hexCharToNibble(dateStr1[4]) * 10 + hexCharToNibble(dateStr1[5]);
            int day = hexCharToNibble(dateStr1[6]) * 10 + hexCharToNibble(dateStr1[7]);
            int offset = i * 5;
            buf[offset + 13] = (byte) ((year << 2) | (month >> 2));
            buf[offset + 14] = (byte) (((month & 0x3) << 6) | (day << 1) | (alarm_hour >> 4));
            buf[offset + 15] = (byte) (((alarm_hour & 0xF) << 4) | (alarm_min >> 2));
            // Example: alarm 09:05 with id 3 gives byte 15 = 0x90 | 1 = 0x91 and byte 16 = 0x40 |
            // 0x18 = 0x58.
            buf[offset + 16] = (byte) (((alarm_min & 0x3) << 6) | (id << 3));
            buf[offset + 17] = (byte) repeat;
        }

        return buf;
    }

    /**
     * Command 0x32 with seven parameter bytes: two colour bytes, a zero byte and x, a zero byte
     * and y, then a flag byte. With a null settingsStore every input is zero or false, so colour 0
     * is packed and no flag is set.
     */
    public static byte[] buildScreensaverPacket(SettingsStore settingsStore) {
        int flags = 0;
        boolean has_image;
        int color;
        int coordinate_x;
        int coordinate_y;
        int show_time;
        int show_date;
        boolean show_screensaver;
        if (settingsStore != null) {
            has_image = !StringUtils.isEmpty(settingsStore.getScreensaverImagePath());
            color = settingsStore.getScreensaverColor();
            coordinate_x = settingsStore.getScreensaverX();
            coordinate_y = settingsStore.getScreensaverY();
            show_time = settingsStore.getScreensaverShowTime();
            show_date = settingsStore.getScreensaverShowDate();
            show_screensaver = settingsStore.isScreensaverShown();
        } else {
            show_screensaver = false;
            has_image = false;
            color = 0;
            coordinate_x = 0;
            coordinate_y = 0;
            show_time = 0;
            show_date = 0;
        }
        System.out.println("屏保 发送数据 = coordinate_x " + coordinate_x);
        System.out.println("屏保 发送数据 = coordinate_y " + coordinate_y);
        System.out.println("屏保 发送数据 = isShowTime " + show_time);
        System.out.println("屏保 发送数据 = isShowDate " + show_date);
        System.out.println("屏保 发送数据 = isShowScreensaver " + show_screensaver);

        // Color.red, green and blue return 0 to 255 components, which are cast to byte before
        // packing. Only the first two bytes of the packed result are placed in the frame.
        byte[] color_bytes = ImageUtils.packRgb565((byte) Color.red(color), (byte) Color.green(color), (byte) Color.blue(color));
        String color_str = ImageUtils.bytesToHex(color_bytes);
        System.out.println(" 发送数据 = 颜色  " + color_str);

        byte[] buf = new byte[20];

        buf[0] = (byte) 0xAB;

        //length
        buf[3] = (byte) (0xC);

        //sid
        buf[8] = (byte) 0x1;
        //cid
        buf[10] = (byte) (0x32);
        //parm_len
        buf[12] = (byte) (0x7);

        //parm
        buf[13] = color_bytes[0];
        buf[14] = color_bytes[1];
        buf[15] = (byte) 0x0;
        // Each coordinate keeps its low 8 bits, and the byte before it is written as zero.
        buf[16] = (byte) coordinate_x;
        buf[17] = (byte) 0x0;
        buf[18] = (byte) coordinate_y;

        // Flag bits: 0x80 time, 0x40 date, 0x20 shown, 0x10 image present. Time shown with an
        // image gives 0x90. show_time and show_date count only when exactly 1.
        if (show_time == 1) {
            flags = 128;
        }
        if (show_date == 1) {
            flags |= 0x40;
        }
        if (show_screensaver) {
            flags |= 0x20;
        }
        buf[19] = (byte) (has_image ? flags | 0x10 : flags);

        String send_str = ImageUtils.bytesToHex(buf);
        System.out.println(" 发送数据 = " + send_str);

        return buf;
    }



    /**
     * Same frame as buildQqPacketLogged (command byte 2), but the budget follows the type == 1
     * rule used by the text builders.
     */
    public static byte[] buildQqPacket(String str, int type) throws UnsupportedEncodingException {
        System.out.println("推送 收到QQ消息发给蓝牙 = " + str);
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }
        byte[] typed1 = str.getBytes();
        byte[] _msg_tmp = typed1;
        byte[] transportBLE = new byte[6 + 8 + typed1.length];
        byte type1 = 2;// QQ

        transportBLE[0] = (byte) 0xab;// 文件头字段

        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号
        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        //标志字段
        transportBLE[5] = (byte) 0x0;
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length; // 文本长度
        System.arraycopy(_msg_tmp, 0, transportBLE, 14, _msg_tmp.length);

        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;
        }
        return transportBLE;

    }


    /**
     * Command byte 3 in the same text frame; the incoming text is printed before truncation.
     */
    public static byte[] buildWeChatPacket(String str, int type) throws UnsupportedEncodingException {
        System.out.println("推送 收到微信消息发给蓝牙 = " + str);
        if (type == 1) {
            str = truncateText250(str);
        } else {
            str = truncateText100(str);
        }
        byte[] typed1 = str.getBytes();
        byte[] _msg_tmp = typed1;
        byte[] transportBLE = new byte[6 + 8 + typed1.length];
        byte type1 = 3;// 微信

        transportBLE[0] = (byte) 0xab;// 文件头字段

        transportBLE[1] = (byte) 0x0;// 序列号
        transportBLE[2] = (byte) 0x0;// 序列号

        transportBLE[3] = (byte) (typed1.length + 6);// 包长
        transportBLE[4] = (byte) 0x0;
        //标志字段
        transportBLE[5] = (byte) 0x0;
        transportBLE[8] = (byte) 0x02; // 主功能号 2
        transportBLE[9] = (byte) 0x0;// 子功能号
        transportBLE[10] = (byte) type1;// 命令号
        transportBLE[11] = (byte) 0x0;
        transportBLE[12] = (byte) (typed1.length + 1);// 参数长度
        transportBLE[13] = (byte) typed1.length; // 文本长度
        System.arraycopy(_msg_tmp, 0, transportBLE, 14, _msg_tmp.length);
        String str1 = "";
        for (int ii = 0; ii < transportBLE.length; ii++) {
            String temp = Integer.toHexString(transportBLE[ii]);
            if (temp.length() > 2) {
                temp = temp.substring(temp.length() - 2);
            } else if (temp.length() < 2) {
                temp = "0" + temp;
            }
            str1 += temp;
        }
        return transportBLE;

    }


    /**
     * Clamps both values to 0..250 so each fits an unsigned byte: 300 becomes 250, -5 becomes 0,
     * and 250 goes out as 0xFA. Sends command 0x1F with two parameter bytes in a 15-byte frame.
     */
    public static byte[] buildCalibrationPacket(int high, int low) {

        System.out.println("上传校准数据 = 高压 = " + high + "  心率 = " + low);
        if (high > 250) {
            high = 250;
        } else if (high <= 0) {
            high = 0;
        }

        if (low > 250) {
            low = 250;
        } else if (low <= 0) {
            low = 0;
        }

        byte[] data_to_send = new byte[15];

        data_to_send[0] = (byte) 0xab;
        data_to_send[3] = (byte) (5);
        data_to_send[8] = (byte) 0x01;
        data_to_send[10] = (byte) 0x1f;
        data_to_send[12] = (byte) 2;
        data_to_send[13] = (byte) high;
        data_to_send[14] = (byte) low;

        System.out.println("设置用户校准 发出去的是 = " + BleService.toHexString(data_to_send));

        return data_to_send;
    }

    /**
     * 设置女性健康提示
     *
     * @param distance
     * @param userSettings
     * @param settingsStore
     * @return
     */
    public static byte[] buildMenstrualPacket(String distance, UserSettings userSettings, SettingsStore settingsStore) {
        // The four cycle values come from settingsStore and are sent as single bytes. is_open is 1
        // only when women's health is on, distance is not "0" and the feature is not paused.
        // distance and userSettings must be non-null.
        int period = settingsStore.getCyclePeriod();
        int one = settingsStore.getCycleOne();
        int danger = settingsStore.getCycleDanger();
        int two = settingsStore.getCycleTwo();
        int is_open = 0;
        if (userSettings.isWomenHealthOn() == true && !distance.equals("0")) {
            if (!userSettings.isWomenHealthPaused()) {
                is_open = 1;
            }
        }

        int year = 0;
        int mon = 1;
        int day = 1;
        String birthday = userSettings.getLastPeriodDate();
        // The last period date must be "yyyy-M-d" with numeric parts, or the parse throws. With no
        // date, year 0, month 1, day 1 are sent.
        if (birthday != null && !birthday.equals("")) {
            String da[] = birthday.split("-");
            String ayear = da[0];
            year = Integer.valueOf(ayear) - 2000;
            mon = Integer.valueOf(da[1]);
            day = Integer.valueOf(da[2]);
        }

        System.out.println("上传生理周期数据 = is_open = " + is_open);
        System.out.println("上传生理周期数据 = year = " + year);
        System.out.println("上传生理周期数据 = mon = " + mon);
        System.out.println("上传生理周期数据 = day = " + day);
        System.out.println("上传生理周期数据 = period = " + period);
        System.out.println("上传生理周期数据 = one = " + one);
        System.out.println("上传生理周期数据 = danger = " + danger);
        System.out.println("上传生理周期数据 = two = " + two);
        byte[] data_to_send = new byte[19];
        data_to_send[0] = (byte) 0xab;
        data_to_send[3] = (byte) (11);
        data_to_send[8] = (byte) 0x01;
        data_to_send[10] = (byte) 0x3d;
        data_to_send[12] = (byte) 6;
        // Example: year 31, month 7, day 15 and open give byte 13 = 124 | 1 = 0x7D and byte 14 =
        // 0xC0 | 0x1E | 1 = 0xDF. With no stored date, byte 13 is 0 and byte 14 is 0x40 | 0x02 |
        // is_open.
        data_to_send[13] = (byte) ((year << 2) | (mon >> 2));
        data_to_send[14] = (byte) (((mon & 0x3) << 6) | (day << 1) | (is_open));
        data_to_send[15] = (byte) (period & 0xff);
        data_to_send[16] = (byte) (one & 0xff);
        data_to_send[17] = (byte) (danger & 0xff);
        data_to_send[18] = (byte) (two & 0xff);
        System.out.println("上传生理周期数据  data = " + BleService.toHexString(data_to_send));
        return data_to_send;
    }
}
