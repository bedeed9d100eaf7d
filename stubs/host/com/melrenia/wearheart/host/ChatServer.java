package com.melrenia.wearheart.host;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the WearHeart chat server that ChatService reaches over MINA text lines (UTF-8, one
 * JSON object a line; shared/notes/backend.md section 5):
 *   rM {"c":"ctl000012","m":"rM","u":UID,"data":{"c_uid":"UID"}}  subscribes the connection for UID
 *      and pushes the messages queued for UID, each as its own line;
 *   sM {"c":"ctl000012","m":"sM","u":"UID","data":{c_from c_to c_message c_crt_tm c_from_nme}}
 *      answers the sender {"result":"1"} and pushes the data object as one line to c_to's
 *      connection, or queues it until c_to subscribes;
 *   heartbeat: every 60 s the server writes "0x11"; the client answers "0x12".
 */
public class ChatServer {

    final ServerSocket server;
    final Map<String, Writer> online = new HashMap<>();          // uid -> connection
    final Map<String, List<String>> queued = new HashMap<>();    // uid -> undelivered lines

    public ChatServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
        daemon(() -> {
            while (true) {
                try {
                    Thread.sleep(60000);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (this) {
                    for (Writer w : online.values()) write(w, "0x11");
                }
            }
        });
    }

    public int port() {
        return server.getLocalPort();
    }

    void serve(Socket socket) {
        String uid = null;
        Writer out = null;
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            for (String line; (line = in.readLine()) != null; ) {
                if (line.trim().isEmpty() || line.equals("0x12")) continue;
                JSONObject req = new JSONObject(line);
                JSONObject data = req.optJSONObject("data");
                synchronized (this) {
                    if (req.optString("m").equals("rM")) {
                        uid = data.optString("c_uid", req.optString("u"));
                        online.put(uid, out);
                        List<String> waiting = queued.remove(uid);
                        for (String msg : waiting == null ? new ArrayList<String>() : waiting) write(out, msg);
                    } else if (req.optString("m").equals("sM")) {
                        write(out, new JSONObject().put("result", "1").toString());
                        String to = data.optString("c_to");
                        Writer w = online.get(to);
                        if (w == null || !write(w, data.toString())) {
                            queued.computeIfAbsent(to, k -> new ArrayList<>()).add(data.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("[chat] connection ended: " + e);
        }
        synchronized (this) {
            if (uid != null) online.remove(uid, out);
        }
    }

    static boolean write(Writer w, String line) {
        try {
            w.write(line + "\n");
            w.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "chat-server");
        t.setDaemon(true);
        t.start();
    }
}
