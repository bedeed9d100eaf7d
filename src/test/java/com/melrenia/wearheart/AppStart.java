package com.melrenia.wearheart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.melrenia.wearheart.host.Host;
import com.melrenia.wearheart.host.Servers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's start under Robolectric, its host here. It installs the host (stubs/host: the backend and
 * chat stand-ins, the bracelet stand-in, the app's services), then the launcher activity that the manifest declares, and follows each screen
 * the app opens: it prints the visible texts of each and writes a PNG of it to target/start/. The
 * user's input comes from the property start.steps, run in turn as screens appear: "click:ID",
 * "type:ID=TEXT" (ID is a view id name of the screen shown; TEXT "@code:NUMBER" is the code the
 * backend stand-in printed for that number or address), separated by ";".
 *
 *   mvn -B -q test -Dtest=AppStart#start -Dsurefire.failIfNoSpecifiedTests=false -Dstart.steps="..."
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    static final File SHOTS = new File(System.getProperty("start.dir", "../../target/start"));
    static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new HashMap<>();

    /** The screens the start reached, in order. */
    public static List<Activity> run(String steps) throws Exception {
        SHOTS.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        Host.install(app);
        CONTROLLERS.clear();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        List<Activity> screens = new ArrayList<>();
        List<String> todo = new ArrayList<>();
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) todo.add(step.trim());
        }
        Activity current = null;
        while (intent != null && screens.size() < 20) {
            current = open(intent);
            screens.add(current);
            show(current, screens.size());
            intent = null;
            // waits for the next screen while the user's steps go on; with no step left, a few quiet
            // turns end the run
            for (int wait = 0, quiet = 0; wait < 60 && intent == null && quiet < 3; wait++) {
                settle();
                if (todo.isEmpty()) quiet++;
                intent = shadowOf(app).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("  (the screen asks the system: " + intent.getAction() + ")");
                    intent = null;
                }
                if (intent == null && !todo.isEmpty() && step(current, todo.get(0))) {
                    todo.remove(0);
                    show(current, screens.size());
                }
            }
        }
        return screens;
    }

    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        CONTROLLERS.put(controller.get(), controller);
        return controller.get();
    }

    /** The user comes back to this screen from the one the app opened over it. */
    public static void back(Activity screen) throws InterruptedException {
        CONTROLLERS.get(screen).pause().stop().restart().resume();
        settle();
    }

    /** The user leaves this screen for good (back): it is destroyed. */
    public static void close(Activity screen) throws InterruptedException {
        CONTROLLERS.get(screen).pause().stop().destroy();
        settle();
    }

    /** Lets the main looper and the stand-ins' answers (real threads) run for a moment. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
            Host.services();
        }
    }

    /** Runs one user step on the screen if the view it names is there (and the code it types has been sent). */
    static boolean step(Activity screen, String step) {
        String[] kv = step.split(":", 2);
        String name = kv[1].split("=", 2)[0];
        int id = screen.getResources().getIdentifier(name, "id", screen.getPackageName());
        View view = id == 0 ? null : screen.findViewById(id);
        if (view == null) return false;
        if (step.contains("=@code:") && Servers.code(step.split("=@code:", 2)[1]) == null) return false;
        System.out.println("  > " + step);
        if (kv[0].equals("type")) {
            String text = kv[1].split("=", 2)[1];
            ((EditText) view).setText(text.startsWith("@code:") ? Servers.code(text.substring(6)) : text);
        } else {
            view.performClick();
        }
        return true;
    }

    /**
     * The user pulls a SwipeRefreshLayout down from its top and lets go. The layout starts its
     * spinner; Robolectric runs no view animation, so the end of the spinner's animation (which
     * calls the layout's refresh listener) is delivered here.
     */
    public static void pull(View layout) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, 10 + 50 * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, 510, 0));
        java.lang.reflect.Field spinner = SwipeRefreshLayout.class.getDeclaredField("mRefreshListener");
        spinner.setAccessible(true);
        ((Animation.AnimationListener) spinner.get(layout)).onAnimationEnd(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Prints the screen's visible texts and writes its picture. */
    public static void show(Activity screen, int n) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("== " + n + " " + screen.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        texts(root, texts);
        for (String text : texts) System.out.println("   " + text);
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(SHOTS, String.format("%02d-%s.png", n, screen.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   [" + png.getCanonicalPath() + "]");
    }

    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) out.add((view instanceof EditText ? "[" + text + "]" : text).toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) texts(group.getChildAt(i), out);
        }
    }

    /**
     * A user registered with the backend a month ago (complete profile) who has logged in from the start with
     * the password; returns the HomeActivity the app landed on.
     */
    public static HomeActivity home(String mobile) throws Exception {
        Servers.start();
        Servers.post("{c:'ctl000001',m:'rU',data:{c_mobile:'" + mobile + "',c_password:'secret7',"
                + "c_height:'170',c_weight:'60',c_sex:'1',c_birthday:'1990-01-01',c_crt_tm:'"
                + java.time.LocalDate.now().minusDays(30) + " 08:00:00'}}");
        List<Activity> screens = run("click:btn_agree;click:tv_easy_login;type:activity_login_et_username=" + mobile
                + ";type:activity_login_et_password=secret7;click:tv_login");
        return (HomeActivity) screens.get(screens.size() - 1);
    }

    /** The start itself, driven by -Dstart.steps. */
    @Test
    public void start() throws Exception {
        run(System.getProperty("start.steps", ""));
    }

    public static String names(List<Activity> screens) {
        StringBuilder names = new StringBuilder();
        for (Activity screen : screens) names.append(screen.getClass().getSimpleName()).append(' ');
        return names.toString().trim();
    }

    @Test
    public void freshInstallShowsTheAgreementThenEasyLogin() throws Exception {
        assertEquals("SplashActivity CheckAgreementActivity EasyLoginActivity", names(run("click:btn_agree")));
    }

    @Test
    public void storedUserGoesFromSplashToHomeWithItsFourTabs() throws Exception {
        home("13900000007");
        List<Activity> next = run("");
        assertEquals("SplashActivity HomeActivity", names(next));
        assertEquals(4, HomeActivity.tabGroup.getChildCount());
    }
}
