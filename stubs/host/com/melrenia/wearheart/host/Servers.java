/*
 * If either server fails to start, the flag is removed again, so a later start() tries afresh
 * instead of returning with no addresses set.
 */
package com.melrenia.wearheart.host;

/**
 * Starts the stand-in backend (BackendServer) and chat server (ChatServer) once per JVM on free
 * loopback ports and points the app at them through the system properties it reads:
 * wearheart.server ("http://127.0.0.1:PORT/", read by AppUtils.baseUrl) and wearheart.chat
 * ("127.0.0.1:PORT", read by ChatService). Call start() before the app's classes initialise.
 * Alone: java -cp <test classes>:<class path> com.melrenia.wearheart.host.Servers
 */
public class Servers {

    /** Marks the JVM as served (a property, so that Robolectric's class loaders share it). */
    static final String STARTED = "wearheart.servers.started";

    static BackendServer backend;
    static ChatServer chat;

    public static synchronized void start() {
        if (System.getProperties().putIfAbsent(STARTED, "true") != null) {
            return;
        }
        try {
            backend = new BackendServer(0);
            chat = new ChatServer(0);
        } catch (Exception e) {
            System.getProperties().remove(STARTED);
            throw new IllegalStateException("stand-in servers failed to start", e);
        }
        System.setProperty("wearheart.server", "http://127.0.0.1:" + backend.port() + "/");
        System.setProperty("wearheart.chat", "127.0.0.1:" + chat.port());
    }

    /** The code the backend last "sent" by SMS or mail to this number or address. */
    public static String code(String to) {
        return System.getProperty("wearheart.code." + to);
    }

    /** Posts one request envelope to the backend as the app would, for a test's or the start's own input. */
    public static org.json.JSONObject post(String envelope) throws Exception {
        java.net.HttpURLConnection http = (java.net.HttpURLConnection)
                new java.net.URL(System.getProperty("wearheart.server")).openConnection();
        http.setDoOutput(true);
        http.getOutputStream().write(new org.json.JSONObject(envelope).toString().getBytes("UTF-8"));
        return new org.json.JSONObject(new String(http.getInputStream().readAllBytes(), "UTF-8"));
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend: " + System.getProperty("wearheart.server"));
        System.out.println("chat:    " + System.getProperty("wearheart.chat"));
        Thread.currentThread().join();
    }
}
