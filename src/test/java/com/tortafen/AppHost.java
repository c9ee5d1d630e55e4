package com.tortafen;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tortafen.ads.service.AdsService;
import com.tortafen.api.utility.FileApi;
import com.tortafen.navi.NaviEngine;
import com.tortafen.navi.TargetManager;
import com.tortafen.navi.jni.EngineApi;
import com.tortafen.service.AppService;
import com.tortafen.service.DownloadService;
import com.tortafen.service.EngineService;
import com.tortafen.service.MainEngineBinder;
import com.tortafen.utility.DataDirectoryHelper;
import com.tortafen.utility.MyLocationManager;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the system's part for the app under Robolectric, and no more: the app servers' stand-in on
 * 127.0.0.1, the device's clock (Robolectric's starts in 1970), id and free storage, the permissions the
 * manifest asks for, the services the app binds or starts, the activities it starts, and the map data a phone
 * would already hold on its card.
 */
public final class AppHost {

    private static final Class<?>[] SERVICES = {EngineService.class, DownloadService.class, AdsService.class,
            AppService.class};
    private static final Map<String, ServiceController<? extends Service>> sServices = new HashMap<>();
    private static final List<ActivityController<? extends Activity>> sActivities = new ArrayList<>();

    /**
     * The app's classes that keep a process's storage paths, download and voice state, preferences and favourites
     * in statics (the m... and s... fields). Robolectric runs every test in one process, each on a new file system: each test starts a new one.
     */
    private static final String[] PROCESS_STATE = {"com.tortafen.utility.DataDirectoryHelper$VR",
            "com.tortafen.utility.StoragePathHelper",
            "com.tortafen.service.DownloadServiceMessenger", "com.tortafen.utility.download.DownloadManager",
            "com.tortafen.utility.ClientUpdateHelper", "com.tortafen.n5.ui.vr.BaseVoiceControlActivity",
            "com.tortafen.n5.VRUtils$Counter", "com.tortafen.n5.ui.vr.UiVoiceRestore",
            "com.tortafen.navi.SettingEngine", "com.tortafen.utility.FavoriteHelper"};

    private AppHost() {
    }

    static void beforeStart(Application app) {
        try {
            for (String name : PROCESS_STATE) {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && field.getName().matches("[ms][A-Z].*")) {
                        field.setAccessible(true);
                        field.set(null, field.getType().isPrimitive() ? Array.get(Array.newInstance(field.getType(), 1), 0) : null);
                    }
                }
            }
            AppServer.start();
            SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5e1f2a3b4c5d6e7f");
            ShadowStatFs.registerStats("/", 1 << 21, 1 << 20, 1 << 20);
            String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions;
            shadowOf(app).grantPermissions(permissions);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // The previous test's process ends with its engine; a new one has no engine yet and looks for its data
        // folders again (each test has its own storage).
        sActivities.clear();
        ServiceController<? extends Service> engine = sServices.get(EngineService.class.getName());
        if (engine != null) {
            engine.get().onDestroy();
        }
        sServices.clear();
        EngineApi.clearEngine();
        forgetLocation();
        DataDirectoryHelper.clearDbPath();
        for (TargetManager targets : new TargetManager[] {NaviEngine.getNaviTargetManger(), NaviEngine.getSimulatetargetManager()}) {
            targets.setStartPosition(null);
            targets.setMid1Position(null);
            targets.clearDestPostion();
        }
        ShadowApplication shadow = shadowOf(app);
        for (Class<?> type : SERVICES) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> serviceClass = (Class<? extends Service>) type;
            Intent intent = new Intent(app, serviceClass);
            ServiceController<? extends Service> controller = Robolectric.buildService(serviceClass, intent).create();
            sServices.put(serviceClass.getName(), controller);
            shadow.setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, serviceClass),
                    controller.get().onBind(intent));
        }
    }

    /** A test's screens end with its process, and their timers and streams with them. */
    static void endActivities() {
        for (ActivityController<? extends Activity> controller : sActivities) {
            try {
                if (!controller.get().isDestroyed()) {
                    controller.destroy();
                }
            } catch (RuntimeException e) {
                // a screen that cannot end cleanly ends with the process all the same
            }
        }
        sActivities.clear();
    }

    /**
     * A new process has no engine binder yet, and no location manager, listening thread or last
     * fix of the previous one.
     */
    private static void forgetLocation() {
        ReflectionHelpers.setStaticField(MainEngineBinder.class, "sInstance", null);
        HandlerThread locationThread = ReflectionHelpers.getStaticField(MyLocationManager.class, "mHandlerThread");
        if (locationThread != null) {
            locationThread.quit();
        }
        ReflectionHelpers.setStaticField(MyLocationManager.class, "mLocMgr", null);
        ReflectionHelpers.setStaticField(MyLocationManager.class, "mLocation", null);
        MyLocationManager.clearLocationManager();
        MyLocationManager.hasNotSetFirstGpsWhileCallback = true;
        MyLocationManager.bNeedGoCurrentIfFistLocation = true;
    }

    /**
     * A GPS fix at lat, lon moving at speed m/s, given to the app's location listeners; it carries
     * the host's clock, by which the platform keeps the listeners' one-second interval.
     */
    public static void gps(Context context, double lat, double lon, float speed) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setSpeed(speed);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** Puts the engine stand-in's map set where DataDirectoryHelper looks for the map. */
    public static void installMap(Context context) {
        FileApi.copyDirectory("stubs/kr/co/citus/engine/data", DataDirectoryHelper.getEngineDBPath(context));
    }

    /** Lets time pass on the main thread (and a little for the background threads), handing the services the intents they were started with. */
    public static void idle(Application app, long millis) {
        for (long step = 0; step < millis; step += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
                ServiceController<? extends Service> controller = sServices.get(started.getComponent().getClassName());
                if (controller != null) {
                    controller.withIntent(started).startCommand(0, 1);
                }
            }
        }
    }

    /** The next activity the app started, created and shown, or null. */
    public static Activity nextActivity(Application app) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return null;
        }
        return start(next);
    }

    /** The texts shown on a screen (a window's decor view), in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Starts an activity of the app by its intent, as the system would. */
    public static Activity start(Intent intent) {
        return controller(intent).setup().get();
    }

    /**
     * NaviKing started, once the data update that it runs off the main thread has finished and the
     * database check has followed on the main thread, as on a phone that waits for its dialog.
     */
    public static Activity startNaviKing(Application app) {
        int before = ShadowDialog.getShownDialogs().size();
        Activity naviKing = start(new Intent(app, NaviKing.class));
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        Dialog update = shown.subList(before, shown.size()).stream()
                .filter(dialog -> dialog instanceof ProgressDialog).findFirst().get();
        Ui.await(() -> !update.isShowing());
        return naviKing;
    }

    /** The controller of a new activity for the intent, not yet created. */
    public static ActivityController<? extends Activity> controller(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            sActivities.add(controller);
            return controller;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
