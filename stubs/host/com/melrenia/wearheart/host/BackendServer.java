package com.melrenia.wearheart.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the WearHeart account / health-data backend (the server behind AppUtils.baseUrl),
 * written from the app's requests (shared/notes/backend.md). Everything is kept in memory and every
 * answer is computed from what the app has sent. Codes the real server would send by SMS or mail
 * are printed on System.out.
 *
 * Transport: every API call is an HTTP POST of the envelope {"c":"ctl0000NN","m":"...","data":...}
 * to any path; the reply is a JSON object with "result" "1" (done) or "0" (not done). GETs serve
 * uploaded avatars (avatar/NAME), firmware files (firmware/NAME from the folder named by the
 * property wearheart.firmware, files MODEL-VERSION.zip), the public-IP lookup (cityjson, answered
 * as "var returnCitySN = {"cip":"<caller address>"};") and the protocol pages (NAME.html).
 * The newest app version a client reported is offered by giosv; the property wearheart.forceUpdate
 * ("1") offers it as a forced update.
 *
 * Password login (for LoginActivity), the autoLogin envelope with the account and password added:
 *   {"c":"ctl000001","m":"login","t":"<millis>","data":{"c_mobile":"<mobile>" (or "c_mail":"<mail>"),
 *    "c_password":"<password>","c_phone_type":"","c_eq_type":"","c_eq_os":"","c_imei":"",
 *    "c_app_version":"","c_market_sources":"","c_offer":"Android"}}   (device fields optional)
 * Reply "1": data = {c_uid c_name c_birthday c_height c_weight c_sex c_mobile c_ydmb c_nick c_crt_tm
 *   c_password c_blood_pressure_level c_calibration_heart c_calibration_diastolic c_calibration_systolic
 *   c_wear_way} as autoLogin's; "0" with msg "用户不存在" (no such account) or "密码错误" (wrong password).
 */
public class BackendServer {

    static final String[] LOGIN_KEYS = {"c_uid", "c_name", "c_birthday", "c_height", "c_weight", "c_sex",
            "c_mobile", "c_ydmb", "c_nick", "c_crt_tm", "c_password", "c_blood_pressure_level",
            "c_calibration_heart", "c_calibration_diastolic", "c_calibration_systolic", "c_wear_way"};
    static final String[] INDICES = {"c_health_index", "c_fatigue_index", "c_body_load", "c_body_quality",
            "c_cardiac_function"};
    static final String[] PLATFORMS = {"mobile", "weixin", "weibo", "qq", "facebook", "twitter"};
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    final HttpServer server;
    final String base;
    final Map<String, JSONObject> users = new LinkedHashMap<>();      // uid -> user fields
    final Map<String, String> deviceUsers = new HashMap<>();          // device -> uid (autoLogin)
    final Map<String, String> codes = new HashMap<>();                // mobile / mail -> code
    final Map<String, byte[]> avatars = new HashMap<>();              // file name -> image
    final Map<String, Map<String, JSONObject>> devices = new HashMap<>(); // uid -> mac -> device
    final Map<String, JSONObject> movement = new TreeMap<>();         // uid|yyyy-MM-dd -> hpin7 record
    final List<JSONObject> health = new ArrayList<>();                // postHealthData records
    final Map<String, JSONObject> relations = new LinkedHashMap<>();  // fid -> request or friendship
    final Set<String> likes = new HashSet<>();                        // day|src|target
    final List<JSONObject> logs = new ArrayList<>();                  // upd, upds, feedback, invites...
    String appVersion;                                                // newest version a client ran
    int nextUid = 10001, nextFid = 1, nextAvatar = 1;
    final Random random = new Random();

    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if ("POST".equals(ex.getRequestMethod())) {
                String text = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
                JSONObject reply;
                synchronized (this) {
                    reply = api(new JSONObject(text));
                }
                reply(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("cityjson")) {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                reply(ex, 200, "text/javascript; charset=utf-8",
                        ("var returnCitySN = " + new JSONObject().put("cip", ip) + ";").getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("avatar/") && avatars.containsKey(path.substring(7))) {
                reply(ex, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", avatars.get(path.substring(7)));
            } else if (path.startsWith("firmware/") && firmwareFile(path.substring(9)) != null) {
                reply(ex, 200, "application/zip", Files.readAllBytes(firmwareFile(path.substring(9)).toPath()));
            } else if (path.endsWith(".html")) {
                reply(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    JSONObject api(JSONObject req) throws JSONException {
        Object data = req.opt("data");
        if (data instanceof String) {
            data = new JSONTokener((String) data).nextValue();
        }
        JSONObject d = data instanceof JSONObject ? (JSONObject) data : new JSONObject();
        JSONArray list = data instanceof JSONArray ? (JSONArray) data : new JSONArray();
        String m = req.optString("m");
        String uid = d.optString("c_uid");
        JSONObject user = users.get(uid);
        JSONObject r = new JSONObject().put("result", "1");
        switch (m) {
            // ---------- ctl000001 账户 ----------
            case "login": {
                JSONObject u = findUser(d);
                if (u == null) return fail("用户不存在");
                if (!u.optString("c_password").equals(d.optString("c_password"))) return fail("密码错误");
                deviceUsers.put(deviceKey(d), u.getString("c_uid"));
                noteVersion(d);
                return r.put("data", loginData(u, "c_ydmb"));
            }
            case "autoLogin": {
                String known = deviceUsers.get(deviceKey(d));
                JSONObject u = known != null ? users.get(known) : newUser(d);
                deviceUsers.put(deviceKey(d), u.getString("c_uid"));
                noteVersion(d);
                return r.put("data", loginData(u, "c_ydmb"));
            }
            case "gLTNB": {
                JSONObject u = null;
                for (String k : keys(d)) {
                    if (k.startsWith("c_platform_only_")) u = findBy(k, d.optString(k));
                }
                if (u == null) u = newUser(d);
                deviceUsers.put(deviceKey(d), u.getString("c_uid"));
                noteVersion(d);
                return r.put("data", loginData(u, "calory_target"));
            }
            case "rU": {
                if (findUser(d) != null) return fail("用户已存在");
                JSONObject u = newUser(d);
                deviceUsers.put(deviceKey(d), u.getString("c_uid"));
                noteVersion(d);
                return r.put("c_uid", u.getString("c_uid"));
            }
            case "gCM": {
                JSONObject u = findUser(d);
                return u == null ? fail("用户不存在") : r.put("c_uid", u.getString("c_uid"));
            }
            case "upd":
            case "upds":
            case "doUseTrace":
            case "saveBadSleepData":
                noteVersion(d);
                logs.add(req);
                return r;
            case "uU":
                if (user == null) return fail("用户不存在");
                merge(user, d, keys(d).toArray(new String[0]));
                user.put("c_uid", uid);
                return r;
            case "uPWD":
                if (user == null) return fail("用户不存在");
                user.put("c_password", d.optString("c_password"));
                return r;
            case "delUser": {
                JSONObject u = users.get(d.optString("userId"));
                if (u == null || !u.optString("c_password").equals(d.optString("pwd"))) return fail("密码错误");
                deleteUser(u.getString("c_uid"));
                return r;
            }
            case "gUBK": {
                String key = d.optString("c_key");
                JSONArray found = new JSONArray();
                for (JSONObject u : users.values()) {
                    String id = u.getString("c_uid");
                    if (id.equals(uid) || key.isEmpty()) continue;
                    for (String k : new String[]{"c_uid", "c_name", "c_nick", "c_mobile", "c_mail"}) {
                        if (u.optString(k).contains(key)) {
                            found.put(new JSONObject().put("c_uid", id).put("c_name", u.optString("c_name"))
                                    .put("c_rq_state", relation(uid, id)).put("c_head", u.optString("c_head")));
                            break;
                        }
                    }
                }
                return r.put("data", found);
            }
            case "gHU":
                if (user == null) return fail("用户不存在");
                return r.put("data", new JSONObject().put("head_url", user.optString("c_head")));
            case "uH": {
                if (user == null) return fail("用户不存在");
                byte[] image = Base64.getMimeDecoder().decode(d.optString("file_bytes"));
                String ext = image.length > 3 && (image[0] & 0xff) == 0x89 && image[1] == 'P' ? "png"
                        : image.length > 2 && (image[0] & 0xff) == 0xff && (image[1] & 0xff) == 0xd8 ? "jpg"
                        : d.optString("file_ext", "png");
                String name = uid + "-" + (nextAvatar++) + "." + ext;
                avatars.put(name, image);
                user.put("c_head", base + "avatar/" + name);
                return r.put("data", new JSONObject().put("head_url", user.getString("c_head")));
            }
            case "gUI":
                if (user == null) return fail("用户不存在");
                return r.put("data", pick(user, "c_name", "c_height", "c_weight", "c_sex", "c_birthday"));
            case "giosv":
                if (appVersion == null) return fail("没有版本");
                return r.put("and_ver", appVersion).put("app_download_link", base + "download.html")
                        .put("update_content_en", "WearHeart " + appVersion)
                        .put("update_content_zh_cn", "WearHeart " + appVersion)
                        .put("force_update", System.getProperty("wearheart.forceUpdate", "0"));
            case "getCheckedFirmwareVersion": {
                int newest = -1;
                String file = null;
                File[] files = firmwareDir() == null ? null : firmwareDir().listFiles();
                for (File f : files == null ? new File[0] : files) {
                    Matcher fm = Pattern.compile("(\\d+)-(\\d+)\\.zip").matcher(f.getName());
                    if (fm.matches() && fm.group(1).equals(d.optString("c_model"))
                            && Integer.parseInt(fm.group(2)) > newest) {
                        newest = Integer.parseInt(fm.group(2));
                        file = f.getName();
                    }
                }
                if (file == null) return r.put("isupdate", "no");
                return r.put("isupdate", newest > toInt(d.optString("c_upgrade_version")) ? "yes" : "no")
                        .put("firmware_new_version", String.valueOf(newest))
                        .put("firmware_download", base + "firmware/" + file)
                        .put("update_content_en", file).put("update_content_zh_cn", file).put("force_update", "0");
            }
            case "sendEmailCode":
                return r.put("result", sendCode("mail", d.optString("c_mail")));
            // ---------- ctl000002 验证码 ----------
            case "gTC":
                return r.put("result", sendCode("SMS", d.optString("c_mobile")));
            case "cTC":
            case "checkMailCode": {
                String to = m.equals("cTC") ? d.optString("c_mobile") : d.optString("c_mail");
                return r.put("result", d.optString("c_tmp_cde").equals(codes.get(to)) ? "1" : "0");
            }
            // ---------- ctl000003 好友 / 排行 ----------
            case "gFRL": {
                JSONArray found = new JSONArray();
                for (JSONObject f : relations.values()) {
                    if (f.optString("state").equals("0") && f.optString("c_des_uid").equals(d.optString("c_des_uid"))) {
                        JSONObject src = users.get(f.optString("c_src_uid"));
                        found.put(pick(f, "c_fid", "c_src_uid", "c_message", "c_crt_tm")
                                .put("c_src_name", src == null ? "" : src.optString("c_name"))
                                .put("c_head", src == null ? "" : src.optString("c_head")));
                    }
                }
                return r.put("data", found);
            }
            case "aF":
            case "aFN": {
                String src = d.optString("c_src_uid"), des = d.optString("c_des_uid");
                if (!users.containsKey(src) || !users.containsKey(des) || src.equals(des)) return fail("用户不存在");
                if (relation(src, des).equals("1")) return r;
                JSONObject f = null;
                for (JSONObject g : relations.values()) {
                    if (g.optString("c_src_uid").equals(src) && g.optString("c_des_uid").equals(des)) f = g;
                }
                if (f == null) {
                    f = new JSONObject().put("c_fid", String.valueOf(nextFid++)).put("c_src_uid", src).put("c_des_uid", des);
                    relations.put(f.getString("c_fid"), f);
                }
                f.put("c_message", d.optString("c_message")).put("c_crt_tm", now()).put("state", m.equals("aF") ? "0" : "1");
                return r;
            }
            case "uFR": {
                JSONObject f = relations.get(d.optString("c_fid"));
                if (f == null) return fail("请求不存在");
                if (d.optString("c_agree").equals("1")) f.put("state", "1");
                else relations.remove(d.optString("c_fid"));
                return r;
            }
            case "dFBU": {
                String a = d.optString("c_src_uid"), b = d.optString("c_des_uid");
                relations.values().removeIf(f -> pair(f, a, b));
                return r;
            }
            case "aFI":
                System.out.println("[backend] SMS invite to " + d.optString("c_des_mobile") + " from "
                        + d.optString("c_src_mobile") + ": " + d.optString("c_message"));
                logs.add(req);
                return r;
            case "gBXU": {
                JSONArray found = new JSONArray();
                for (String number : d.optString("contacts").split(",")) {
                    for (JSONObject u : users.values()) {
                        String id = u.getString("c_uid");
                        if (!id.equals(uid) && !digits(number).isEmpty() && digits(number).equals(digits(u.optString("c_mobile")))) {
                            found.put(pick(u, "c_uid", "c_name", "c_head").put("c_mobile", number).put("c_state", relation(uid, id)));
                        }
                    }
                }
                return r.put("data", new JSONObject().put("user_data", found));
            }
            case "getWeiBoFriend": {
                JSONArray found = new JSONArray();
                for (String id : d.optString("weibo_id").split(",")) {
                    JSONObject u = id.isEmpty() ? null : findBy("c_platform_only_weibo_id", id);
                    if (u != null && !u.getString("c_uid").equals(uid)) {
                        found.put(pick(u, "c_uid", "c_name", "c_head", "c_mobile", "c_platform_only_weibo_id")
                                .put("c_state", relation(uid, u.getString("c_uid"))));
                    }
                }
                return r.put("data", new JSONObject().put("user_data", found));
            }
            case "getFriendData":
            case "getWorldData": {
                String day = d.optString("c_data_tm").isEmpty() ? today() : day(d.optString("c_data_tm"));
                List<String> members = m.equals("getFriendData") ? circle(uid) : new ArrayList<>(users.keySet());
                List<JSONObject> rows = new ArrayList<>();
                for (String id : members) {
                    JSONObject u = users.get(id);
                    JSONObject f = friendship(uid, id);
                    rows.add(pick(u, "c_uid", "c_name", "c_head", "c_mobile")
                            .put("c_step", intText(record(id, day).opt("c_step")))
                            .put("c_like_times", String.valueOf(likeCount(day, id)))
                            .put("c_clicklike", likes.contains(day + "|" + uid + "|" + id) ? "1" : "0")
                            .put("c_fid", f == null ? "" : f.getString("c_fid"))
                            .put("c_src_uid", f == null ? "" : f.getString("c_src_uid"))
                            .put("c_des_uid", f == null ? "" : f.getString("c_des_uid"))
                            .put("c_src_remark", "").put("c_des_remark", ""));
                }
                rows.sort((a, b) -> toInt(b.optString("c_step")) - toInt(a.optString("c_step")));
                return r.put("data", new JSONObject().put("friend_data", new JSONArray(rows.subList(0, Math.min(100, rows.size())))));
            }
            case "clickLike": {
                String like = today() + "|" + d.optString("c_src_uid") + "|" + uid;
                if (d.optString("c_islike").equals("1")) likes.add(like);
                else likes.remove(like);
                return r;
            }
            case "getHistoryRank": {
                JSONArray rows = new JSONArray();
                List<String> days = new ArrayList<>();
                for (String k : movement.keySet()) {
                    if (k.startsWith(uid + "|")) days.add(k.substring(uid.length() + 1));
                }
                Collections.reverse(days);
                for (String day : days.subList(0, Math.min(30, days.size()))) {
                    int steps = toInt(intText(record(uid, day).opt("c_step")));
                    int rank = 1;
                    for (String id : circle(uid)) {
                        if (toInt(intText(record(id, day).opt("c_step"))) > steps) rank++;
                    }
                    rows.put(new JSONObject().put("c_date", day).put("c_step", String.valueOf(steps))
                            .put("c_like_count", String.valueOf(likeCount(day, uid))).put("c_rank", String.valueOf(rank)));
                }
                return r.put("data", new JSONObject().put("data_array", rows));
            }
            // ---------- ctl000014 / ctl000018 ----------
            case "aFB":
                logs.add(req);
                return r;
            case "saveDevice":
                devices.computeIfAbsent(uid, k -> new LinkedHashMap<>()).put(d.optString("c_mac_address"), d);
                return r;
            // ---------- ctl000016 健康与运动数据 ----------
            case "postHealthData":
                for (int i = 0; i < list.length(); i++) {
                    JSONObject rec = list.getJSONObject(i);
                    health.removeIf(h -> h.optString("c_uid").equals(rec.optString("c_uid"))
                            && h.optString("c_date").equals(rec.optString("c_date")));
                    health.add(rec);
                }
                return r;
            case "hpin7":
                for (int i = 0; i < list.length(); i++) {
                    JSONObject rec = list.getJSONObject(i);
                    String key = rec.optString("c_uid") + "|" + day(rec.optString("c_date"));
                    if (!movement.containsKey(key)) movement.put(key, new JSONObject());
                    merge(movement.get(key), rec, keys(rec).toArray(new String[0]));
                    movement.get(key).put("c_date", day(rec.optString("c_date")));
                }
                return r;
            case "getHomepageInfo": {
                JSONObject rec = record(uid, day(d.optString("c_date")));
                return r.put("data", new JSONObject().put("c_link_band", devices.containsKey(uid) ? "1" : "0")
                        .put("homepage_data", new JSONObject().put("c_step", intText(rec.opt("c_step")))
                                .put("c_calorie", intText(rec.opt("c_calorie"))).put("c_distance", floatText(rec.opt("c_distance")))
                                .put("c_sleep_total_time", rec.optString("c_sleep_total_time"))
                                .put("c_totalscore", rec.optString("c_totalscore")).put("c_step_24hour", step24(rec))));
            }
            case "getDaySportData": {
                JSONObject rec = record(uid, day(d.optString("c_date")));
                JSONObject out = new JSONObject().put("c_sport_target", user == null ? "" : user.optString("c_ydmb"));
                if (!rec.has("c_step")) return r.put("data", new JSONObject().put("day_data", out.put("havedata", "no")));
                return r.put("data", new JSONObject().put("day_data", out.put("havedata", "yes")
                        .put("c_step", intText(rec.opt("c_step"))).put("c_calorie", intText(rec.opt("c_calorie")))
                        .put("c_distance", floatText(rec.opt("c_distance"))).put("c_step_24", step24(rec))));
            }
            case "getWeekSportData":
            case "getMonthSportData":
            case "getWeekSleepData":
            case "getMonthSleepData": {
                boolean week = m.startsWith("getWeek");
                LocalDate at = week ? LocalDate.parse(day(d.optString("c_date"))) : null;
                String from = week ? at.minusDays(at.getDayOfWeek().getValue() - 1).toString() : month(d.optString("c_date")) + "-01";
                String to = week ? LocalDate.parse(from).plusDays(6).toString() : month(d.optString("c_date")) + "-31";
                JSONArray rows = new JSONArray();
                for (Map.Entry<String, JSONObject> e : movement.entrySet()) {
                    String day = e.getKey().substring(e.getKey().indexOf('|') + 1);
                    if (!e.getKey().startsWith(uid + "|") || day.compareTo(from) < 0 || day.compareTo(to) > 0) continue;
                    JSONObject rec = e.getValue();
                    if (m.endsWith("SportData")) {
                        rows.put(new JSONObject().put("c_date", day).put("c_step", intText(rec.opt("c_step")))
                                .put("c_calorie", intText(rec.opt("c_calorie"))).put("c_distance", floatText(rec.opt("c_distance"))));
                    } else {
                        rows.put(new JSONObject().put("c_date", day).put("c_sleep_total_time", rec.optString("c_sleep_total_time"))
                                .put("c_sleep_target", user == null ? "480" : user.optString("c_sleep_target"))
                                .put("c_reserved_field_1", sleepAvgHeart(rec)).put("c_stay_up_time", rec.optString("c_stay_up_time")));
                    }
                }
                return r.put("data", new JSONObject().put(week ? "week_data" : "month_data", rows));
            }
            case "getDaySleepData": {
                JSONObject rec = record(uid, day(d.optString("c_date")));
                JSONObject out = new JSONObject().put("havedata", rec.optString("c_sleep_total_time").isEmpty()
                        && rec.optString("c_sleep_original").isEmpty() ? "no" : "yes");
                if (out.getString("havedata").equals("yes")) {
                    for (String k : new String[]{"c_sleep_total_time", "c_sleep_original", "c_deep_sleep_time",
                            "c_light_sleep_time", "c_stay_up_time", "c_wake_up_times", "c_sleep_top_heartrate"}) {
                        out.put(k, rec.optString(k));
                    }
                    out.put("c_sleep_target", user == null ? "480" : user.optString("c_sleep_target"));
                }
                return r.put("data", new JSONObject().put("day_data", out));
            }
            case "getDayHeartData": {
                JSONObject rec = record(uid, day(d.optString("c_date")));
                JSONObject out = new JSONObject().put("havedata", rec.optString("c_totalscore").isEmpty() ? "no" : "yes");
                if (out.getString("havedata").equals("yes")) {
                    out.put("c_totalscore", rec.optString("c_totalscore")).put("c_sleep_avg_heart", sleepAvgHeart(rec));
                }
                return r.put("data", new JSONObject().put("day_data", out));
            }
            case "getMyInfo": {
                if (user == null) return fail("用户不存在");
                int max = 0, sum = 0;
                double distance = 0;
                for (Map.Entry<String, JSONObject> e : movement.entrySet()) {
                    if (!e.getKey().startsWith(uid + "|")) continue;
                    int steps = toInt(intText(e.getValue().opt("c_step")));
                    max = Math.max(max, steps);
                    sum += steps;
                    distance += Double.parseDouble(floatText(e.getValue().opt("c_distance")));
                }
                JSONObject out = pick(user, "c_ydmb", "c_sleep_target", "c_head").put("c_step_max", String.valueOf(max))
                        .put("c_step_sum", String.valueOf(sum)).put("c_distance_sum", String.format(Locale.US, "%.2f", distance));
                for (String p : PLATFORMS) {
                    String bound = p.equals("mobile") ? user.optString("c_mobile") : user.optString("c_platform_only_" + p + "_id");
                    out.put("c_" + p + "_state", bound.isEmpty() ? "0" : "1");
                }
                return r.put("data", new JSONObject().put("data", out));
            }
            case "getUserInfoNew": {
                JSONObject out = new JSONObject().put("c_ydmb", user == null ? "" : user.optString("c_ydmb"));
                JSONObject last = latestHealth(uid);
                if (last != null) {
                    out.put("c_heart_last", last.optString("c_heart")).put("c_systolic", last.optString("c_systolic"))
                            .put("c_diastolic", last.optString("c_diastolic")).put("c_ecg_report", last.optString("c_ecg_report"))
                            .put("c_health_date", last.optString("c_date"));
                }
                JSONObject sport = null, sleep = null;
                for (Map.Entry<String, JSONObject> e : movement.entrySet()) {
                    if (!e.getKey().startsWith(uid + "|")) continue;
                    if (e.getValue().has("c_step")) sport = e.getValue();
                    if (!e.getValue().optString("c_sleep_total_time").isEmpty()) sleep = e.getValue();
                }
                JSONObject todays = record(uid, today());
                if (todays.has("c_step")) sport = todays;
                out.put("c_distance", floatText(sport == null ? null : sport.opt("c_distance")));
                if (sport != null) {
                    out.put("c_step", intText(sport.opt("c_step"))).put("c_calorie", intText(sport.opt("c_calorie")))
                            .put("c_sport_date", sport.optString("c_date"));
                }
                if (sleep != null) {
                    out.put("c_sleep_total_time", sleep.optString("c_sleep_total_time"))
                            .put("c_stay_up_time", sleep.optString("c_stay_up_time")).put("c_sleep_date", sleep.optString("c_date"));
                }
                return r.put("data", new JSONObject().put("day_data", out));
            }
            case "getHealthData": {
                JSONObject last = latestHealth(uid);
                if (last == null) return fail("没有数据");
                return r.put("data", new JSONObject().put("health_data", healthRow(last, INDICES)));
            }
            case "getHealthDataByPage": {
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject h : health) {
                    if (!h.optString("c_uid").equals(uid) || !day(h.optString("c_date")).equals(day(d.optString("c_date")))) continue;
                    boolean heart = !h.optString("c_heart", "0").equals("0") && !h.optString("c_heart").isEmpty();
                    boolean blood = !h.optString("c_systolic", "0").equals("0") && !h.optString("c_systolic").isEmpty()
                            && !h.optString("c_diastolic", "0").equals("0") && !h.optString("c_diastolic").isEmpty();
                    boolean ecg = !h.optString("c_ecg_raw_data").isEmpty();
                    if (d.has("c_heart") && heart || d.has("c_systolic") && blood || d.has("c_ecg_report") && ecg) rows.add(h);
                }
                rows.sort((a, b) -> timeKey(b.optString("c_date")).compareTo(timeKey(a.optString("c_date"))));
                int size = d.optInt("pagesize", 10), from = (d.optInt("page", 1) - 1) * size;
                if (from < 0 || from >= rows.size()) return fail("没有数据");
                JSONArray page = new JSONArray();
                for (JSONObject h : rows.subList(from, Math.min(rows.size(), from + size))) page.put(healthRow(h));
                return r.put("data", new JSONObject().put("health_data", page));
            }
            case "deleteHealthData":
                for (int i = 0; i < list.length(); i++) {
                    JSONObject del = list.getJSONObject(i);
                    health.removeIf(h -> h.optString("c_uid").equals(del.optString("c_uid"))
                            && h.optString("c_date").equals(del.optString("c_date")));
                }
                return r;
            case "getECGData":
                for (JSONObject h : health) {
                    if (h.optString("c_uid").equals(uid) && h.optString("c_date").equals(d.optString("c_date"))) {
                        JSONObject out = pick(h, "c_heart", "c_ecg_raw_data", "c_ppg_raw_data");
                        for (String k : INDICES) {
                            if (h.has(k)) out.put(k, h.optString(k));
                        }
                        return r.put("data", new JSONObject().put("health_data", out));
                    }
                }
                return fail("没有数据");
            default:
                return fail("unknown method " + m);
        }
    }

    // ---------- 存储的查找与计算 ----------

    JSONObject newUser(JSONObject d) throws JSONException {
        JSONObject u = new JSONObject();
        for (String k : LOGIN_KEYS) u.put(k, "");
        u.put("c_ydmb", "10000").put("c_sleep_target", "480").put("c_head", "").put("c_mail", "").put("c_wear_way", "0");
        for (String k : keys(d)) {
            if (!d.optString(k).isEmpty()) u.put(k, d.optString(k));
        }
        u.put("c_uid", String.valueOf(nextUid++)).put("c_crt_tm", d.optString("c_crt_tm", now()));
        users.put(u.getString("c_uid"), u);
        return u;
    }

    JSONObject findUser(JSONObject d) {
        String mobile = d.optString("c_mobile"), mail = d.optString("c_mail");
        JSONObject u = mobile.isEmpty() ? null : findBy("c_mobile", mobile);
        return u != null || mail.isEmpty() ? u : findBy("c_mail", mail);
    }

    JSONObject findBy(String key, String value) {
        for (JSONObject u : users.values()) {
            if (!value.isEmpty() && u.optString(key).equals(value)) return u;
        }
        return null;
    }

    JSONObject loginData(JSONObject u, String targetKey) throws JSONException {
        JSONObject out = pick(u, LOGIN_KEYS);
        if (!targetKey.equals("c_ydmb")) {
            out.remove("c_ydmb");
            out.put(targetKey, u.optString("c_ydmb"));
        }
        return out;
    }

    void deleteUser(String uid) {
        users.remove(uid);
        deviceUsers.values().removeIf(uid::equals);
        devices.remove(uid);
        movement.keySet().removeIf(k -> k.startsWith(uid + "|"));
        health.removeIf(h -> h.optString("c_uid").equals(uid));
        relations.values().removeIf(f -> f.optString("c_src_uid").equals(uid) || f.optString("c_des_uid").equals(uid));
        likes.removeIf(l -> l.endsWith("|" + uid) || l.contains("|" + uid + "|"));
    }

    String sendCode(String via, String to) {
        if (to.isEmpty()) return "0";
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(to, code);
        // what it "sent", for whoever reads the phone (a system property: one per JVM, whichever
        // Robolectric class loader asks)
        System.setProperty("wearheart.code." + to, code);
        System.out.println("[backend] " + via + " code for " + to + ": " + code);
        return "1";
    }

    void noteVersion(JSONObject d) {
        String v = d.optString("c_app_version");
        if (!v.isEmpty() && (appVersion == null || compareVersions(v, appVersion) > 0)) appVersion = v;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\D+"), y = b.split("\\D+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? toInt(x[i]) : 0, i < y.length ? toInt(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    /** "0" 无关系, "1" 好友, "2" 对方请求了我, "3" 我请求了对方 */
    String relation(String me, String other) {
        String state = "0";
        for (JSONObject f : relations.values()) {
            if (!pair(f, me, other)) continue;
            if (f.optString("state").equals("1")) return "1";
            state = f.optString("c_src_uid").equals(me) ? "3" : "2";
        }
        return state;
    }

    JSONObject friendship(String a, String b) {
        for (JSONObject f : relations.values()) {
            if (f.optString("state").equals("1") && pair(f, a, b)) return f;
        }
        return null;
    }

    static boolean pair(JSONObject f, String a, String b) {
        return f.optString("c_src_uid").equals(a) && f.optString("c_des_uid").equals(b)
                || f.optString("c_src_uid").equals(b) && f.optString("c_des_uid").equals(a);
    }

    /** 自己和所有好友 */
    List<String> circle(String uid) {
        List<String> ids = new ArrayList<>();
        if (users.containsKey(uid)) ids.add(uid);
        for (String id : users.keySet()) {
            if (!id.equals(uid) && friendship(uid, id) != null) ids.add(id);
        }
        return ids;
    }

    int likeCount(String day, String target) {
        int n = 0;
        for (String l : likes) {
            if (l.startsWith(day + "|") && l.endsWith("|" + target)) n++;
        }
        return n;
    }

    JSONObject record(String uid, String day) {
        JSONObject rec = movement.get(uid + "|" + day);
        return rec == null ? new JSONObject() : rec;
    }

    JSONObject latestHealth(String uid) {
        JSONObject last = null;
        for (JSONObject h : health) {
            if (h.optString("c_uid").equals(uid)
                    && (last == null || timeKey(h.optString("c_date")).compareTo(timeKey(last.optString("c_date"))) >= 0)) {
                last = h;
            }
        }
        return last;
    }

    static JSONObject healthRow(JSONObject h, String... extra) throws JSONException {
        JSONObject out = pick(h, "c_uid", "c_date", "c_heart", "c_systolic", "c_diastolic", "c_ecg_report");
        for (String k : extra) {
            if (h.has(k)) out.put(k, h.optString(k));
        }
        return out;
    }

    /** 每小时步数：c_reserved_field_4 的前 24 个值，不足补 0 */
    static String step24(JSONObject rec) {
        String[] parts = rec.optString("c_reserved_field_4").split(",");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 24; i++) {
            String v = i < parts.length ? parts[i].trim() : "";
            sb.append(i == 0 ? "" : ",").append(v.isEmpty() ? "0" : v);
        }
        return sb.toString();
    }

    /** 睡眠时段（c_totalscore 前 8 个值）非零心率的平均值 */
    static String sleepAvgHeart(JSONObject rec) {
        String[] parts = rec.optString("c_totalscore").split(",");
        int sum = 0, n = 0;
        for (int i = 0; i < Math.min(8, parts.length); i++) {
            int v = toInt(parts[i].trim());
            if (v > 0) {
                sum += v;
                n++;
            }
        }
        return n == 0 ? "" : String.valueOf(sum / n);
    }

    static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject out = new JSONObject();
        for (String k : keys) out.put(k, from.optString(k));
        return out;
    }

    static void merge(JSONObject into, JSONObject from, String... keys) throws JSONException {
        for (String k : keys) {
            if (from.has(k)) into.put(k, from.get(k));
        }
    }

    static List<String> keys(JSONObject o) {
        List<String> keys = new ArrayList<>();
        o.keys().forEachRemaining(keys::add);
        return keys;
    }

    static String deviceKey(JSONObject d) {
        return d.optString("c_imei") + "|" + d.optString("c_eq_type") + "|" + d.optString("c_phone_type");
    }

    static String digits(String s) {
        String n = s.replaceAll("\\D", "");
        return n.length() > 11 && n.startsWith("86") ? n.substring(2) : n;
    }

    static int toInt(String s) {
        try {
            return (int) Math.round(Double.parseDouble(s.trim()));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String intText(Object v) {
        return String.valueOf(v == null ? 0 : toInt(String.valueOf(v)));
    }

    static String floatText(Object v) {
        try {
            return String.valueOf(Float.parseFloat(String.valueOf(v).trim()));
        } catch (RuntimeException e) {
            return "0";
        }
    }

    static final Pattern DAY = Pattern.compile("(\\d{4})\\D?(\\d{1,2})\\D?(\\d{1,2})(?:\\D+(\\d{1,2})\\D(\\d{1,2})(?:\\D(\\d{1,2}))?)?");

    /** 任意日期写法 (yyyy-MM-dd, yyyy-M-d, yyyyMMdd, 可带时间) 归一为 yyyy-MM-dd */
    static String day(String s) {
        Matcher dm = DAY.matcher(s);
        return dm.find() ? String.format("%s-%02d-%02d", dm.group(1), toInt(dm.group(2)), toInt(dm.group(3))) : s;
    }

    /** 带时间的排序键 yyyy-MM-dd HH:mm:ss */
    static String timeKey(String s) {
        Matcher dm = DAY.matcher(s);
        if (!dm.find()) return s;
        return String.format("%s-%02d-%02d %02d:%02d:%02d", dm.group(1), toInt(dm.group(2)), toInt(dm.group(3)),
                dm.group(4) == null ? 0 : toInt(dm.group(4)), dm.group(5) == null ? 0 : toInt(dm.group(5)),
                dm.group(6) == null ? 0 : toInt(dm.group(6)));
    }

    static String month(String s) {
        Matcher mm = Pattern.compile("(\\d{4})\\D?(\\d{1,2})").matcher(s);
        return mm.find() ? String.format("%s-%02d", mm.group(1), toInt(mm.group(2))) : s;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static String now() {
        return LocalDateTime.now().format(TIME);
    }

    static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("result", "0").put("msg", msg);
    }

    static File firmwareDir() {
        String dir = System.getProperty("wearheart.firmware");
        return dir == null ? null : new File(dir);
    }

    static File firmwareFile(String name) {
        File f = firmwareDir() == null || name.contains("/") ? null : new File(firmwareDir(), name);
        return f != null && f.isFile() ? f : null;
    }

    String page(String name) {
        boolean zh = name.endsWith("_zh.html");
        String title = name.startsWith("privacy") ? (zh ? "隐私政策" : "Privacy Policy")
                : name.startsWith("user_agreement") ? (zh ? "用户协议" : "User Agreement")
                : "WearHeart " + (appVersion == null ? "" : appVersion);
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1></body></html>";
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[65536];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
