package com.solsalio.cardagent.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.solsalio.cardagent.bean.Bean;
import com.solsalio.cardagent.client.ui.adapter.RvAdapter;

import com.solsalio.cardagent.client.wxapi.WXPayEntryActivity;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

import backend.ApiServer;

/**
 * Plays the host's part in tests and runs: the backend replacement on loopback, and the started
 * services, which Robolectric only records.
 */
public final class Host {

    private static ApiServer server;

    public static synchronized ApiServer server() {
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("api.base", server.baseUrl());
        }
        return server;
    }

    /**
     * The server back in its seeded state and a new event bus, for a test case of its own.
     */
    public static ApiServer fresh() {
        try {
            server().store().reset();
            // A new process has a new bus: screens of an earlier case no longer take its events.
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (java.io.IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Sends an action with its extras to client.Service as a screen does, and runs it.
     */
    public static void send(Intent intent) {
        RuntimeEnvironment.getApplication().startService(
                intent.setClass(RuntimeEnvironment.getApplication(), Service.class));
        runServices();
    }

    /**
     * Logs the seeded user in through the login action.
     */
    public static void login() {
        send(new Intent("ca:action_login").putExtra("ca:args_phone", PHONE).putExtra("ca:args_password", "123456"));
    }

    public static final String PHONE = "13800000000";

    /**
     * Starts a screen as Android does, then runs the services it started.
     */
    public static <T extends Activity> T show(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen))
                .setup().get();
        runServices();
        return activity;
    }

    /**
     * The next screen the app asked to start, or null.
     */
    public static Intent nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The text a screen shows in its TextView id.
     */
    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Runs the billing stand-in that the screen started for a result, and hands its answer back.
     */
    public static void pay(Activity screen) {
        Intent pay = nextScreen();
        Activity billing = Robolectric.buildActivity(WXPayEntryActivity.class, pay).setup().get();
        shadowOf(screen).receiveResult(pay, shadowOf(billing).getResultCode(), shadowOf(billing).getResultIntent());
        runServices();
    }

    /**
     * The ids of the beans a list screen holds, in its order.
     */
    public static List<Long> ids(RecyclerView list) {
        List<Long> ids = new ArrayList<>();
        RvAdapter<?, ?> adapter = (RvAdapter<?, ?>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) ids.add(((Bean<?>) adapter.getItem(i)).Id);
        return ids;
    }

    /**
     * A location fix in 北京, as the location stand-in delivers it.
     */
    public static void locate() {
        Application.MyLoc loc = new Application.MyLoc();
        loc.Lat = 39.915;
        loc.Long = 116.404;
        loc.GpsCityName = "北京市";
        loc.Address = "北京市东城区王府井大街138号";
        Application.mCache.put("MY_LOC", loc);
    }

    /**
     * Every event posted on the default EventBus while registered.
     */
    public static class Recorder {
        public final List<Object> events = new ArrayList<>();

        public Recorder() {
            EventBus.getDefault().register(this);
        }

        public void onEvent(Object event) {
            events.add(event);
        }

        public <T> T last(Class<T> type) {
            for (int i = events.size() - 1; i >= 0; i--) {
                if (type.isInstance(events.get(i))) return type.cast(events.get(i));
            }
            throw new AssertionError("no " + type.getSimpleName() + " in " + events);
        }

        public void close() {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Hands every started intent to client.Service on the main thread, so main-thread subscribers
     * see its events at once, until none is left.
     */
    public static void runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            while ((intent = app.getNextStartedService()) != null) {
                new Service().onHandleIntent(intent);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } while (app.peekNextStartedService() != null);
    }
}
