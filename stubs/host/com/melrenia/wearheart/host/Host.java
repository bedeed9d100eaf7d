package com.melrenia.wearheart.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import com.melrenia.wearheart.service.BleService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the part of Android that Robolectric leaves to the host: the stand-in servers and the
 * bracelet stand-in, the app's sounds, the media store (MediaStoreStandIn) and mounted shared storage,
 * and the app's services, which Android creates when they are started or bound. The bracelet
 * service is bound by nearly every screen, so it is created with the
 * host; a service the app starts is created when it is started (call services() after each step).
 */
public class Host {

    /** The application the host was installed for, the bracelet stand-in and the running services. */
    static Application app;
    public static BraceletStandIn band;
    static final Map<String, Service> running = new HashMap<>();

    /** Sets the host up once per test application. */
    public static void install(Application application) throws Exception {
        if (app == application) {
            return;
        }
        app = application;
        running.clear();
        Servers.start();
        band = new BraceletStandIn(application);
        BraceletStandIn.registerSounds(application);
        Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new application is a new process: the previous one's bracelet link is gone
        BleService.setConnState(BleService.stateDisconnected);
        create(new Intent(application, BleService.class));
    }

    /**
     * Destroys each service the app stopped since the last call, then creates each service it
     * started and hands it its start command.
     */
    public static void services() {
        for (Intent intent; (intent = shadowOf(app).getNextStoppedService()) != null; ) {
            Service service = running.remove(intent.getComponent().getClassName());
            if (service != null) {
                // The service is destroyed as soon as it is stopped, even while a screen is still
                // bound to it. Android keeps a stopped service alive until its last auto-create
                // binding goes away.
                service.onDestroy();
            }
        }
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            Service service = running.get(intent.getComponent().getClassName());
            if (service == null) {
                service = create(intent);
            }
            // The start id is always 1 here, unlike Android, which gives each start request a new,
            // increasing id. Code that compares ids, for example via stopSelf(startId), sees every
            // start as the first.
            service.onStartCommand(intent, 0, 1);
        }
    }

    @SuppressWarnings("unchecked")
    static Service create(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> controller = Robolectric.buildService(type, intent).create();
            Service service = controller.get();
            // onBind runs once, at creation, even if nothing ever binds. Android calls onBind only
            // when the first client binds.
            running.put(type.getName(), service);
            // keyed by the service's intent: each bind gets the binder of the service it names
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, type),
                    new ComponentName(app, type), service.onBind(intent));
            return service;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
