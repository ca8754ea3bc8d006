package com.cytavel.atlas;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cytavel.router.HelloRouter;
import com.jingyao.freight.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import standin.backend.Backend;
import standin.homehost.HomeHostActivity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (tools/start.sh): boots the app from its manifest as Android would (the
 * Application, then the launcher activity, or the activity that a tap on the link given as
 * -Dstart.uri=... opens; a link that no activity of the manifest takes is the in-app router's form,
 * tapped in the app after the first-run consent), follows the activities it starts, prints the visible views and texts of
 * the screen reached and saves a PNG of it (target/start/screen.png). The backend stand-in runs first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void startsToAScreen() throws Exception {
        String link = System.getProperty("start.uri", "");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Activity screen;
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(pkg);
        if (Boolean.getBoolean("start.home")) {
            // -Dstart.home=true (tools/start.sh --home [tab]): the example of the home tabs' host (stubs/homehost)
            // instead of the launcher, on the tab whose tag -Dstart.tab gives
            screen = launch(new Intent(RuntimeEnvironment.getApplication(), HomeHostActivity.class)
                    .putExtra(HomeHostActivity.EXTRA_TAB, System.getProperty("start.tab", "")));
        } else if (link.isEmpty() || RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0) == null) {
            screen = launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg));
            assertNotNull("nothing in the manifest opens the launcher", screen);
            if (!link.isEmpty()) {
                // an in-app link: the user, past the first-run consent, taps it in the app, which routes it
                settle();
                agreeIfAsked(screen);
                HelloRouter.navigate(screen, link);
            }
        } else {
            // a link from outside: Android opens the activity that takes it
            screen = launch(view);
        }

        // Follow the activities that the screen starts (a scheme entry hands over to its target).
        for (int i = 0; i < 5; i++) {
            settle();
            if (!link.isEmpty()) agreeIfAsked(screen);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) break;
            Activity started = launch(next);
            if (started != null) screen = started;
        }
        settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
        StringBuilder out = new StringBuilder();
        out.append("screen: ").append(screen.getClass().getName()).append(screen.isFinishing() ? " (finishing)" : "").append('\n');
        if (top != screen.getWindow().getDecorView()) {
            dump(screen.getWindow().getDecorView(), 1, out);
            out.append("dialog on top:\n");
        }
        dump(top, 1, out);
        System.out.println(out);
        File png = savePng(top);
        System.out.println("picture: " + png.getAbsolutePath());
        assertTrue("the screen shows nothing", top.getWidth() > 0 && top.getHeight() > 0);
    }

    /** Taps "agree" in the first-run privacy consent, if the screen shows it. */
    private static void agreeIfAsked(Activity screen) throws InterruptedException {
        if (!(screen instanceof FragmentActivity)) return;
        Fragment f = ((FragmentActivity) screen).getSupportFragmentManager().findFragmentByTag("PrivacyFragment");
        if (f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null) {
            View agree = ((DialogFragment) f).getDialog().findViewById(R.id.agree);
            if (agree != null) agree.performClick();
            settle();
        }
    }

    /** The activities started so far, by class. */
    private static final Map<Class<?>, ActivityController<? extends Activity>> LIVE = new HashMap<>();

    private static Activity launch(Intent intent) throws Exception {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        if (intent.getComponent() == null) {
            ResolveInfo info = pm.resolveActivity(intent, 0);
            if (info == null || info.activityInfo == null) return null;
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("opens " + intent.getComponent().getClassName() + ", a screen of a part not in the build");
            return null;
        }
        ActivityController<? extends Activity> running = LIVE.get(cls);
        int mode = pm.getActivityInfo(intent.getComponent(), 0).launchMode;
        if (running != null && !running.get().isFinishing() && !running.get().isDestroyed()
                && (mode == ActivityInfo.LAUNCH_SINGLE_TASK || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)) {
            // Android hands the intent to the one instance it keeps of such an activity, as a new intent
            running.newIntent(intent);
            return running.get();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        LIVE.put(cls, controller);
        // Android gives the window it shows the input focus (the portal defers its later start work, the
        // update check among it, until its window has had focus once).
        if (!controller.get().isFinishing()) controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Lets the main looper and the app's background work run for a while. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void dump(View view, int depth, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        for (int i = 0; i < depth; i++) out.append("  ");
        out.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Exception ignored) {
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append(" [").append(view.getWidth()).append('x').append(view.getHeight()).append("]\n");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) dump(group.getChildAt(i), depth + 1, out);
        }
    }

    private static File savePng(View view) throws Exception {
        int w = Math.max(view.getWidth(), 1), h = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("start.out", "target/start"));
        dir.mkdirs();
        File png = new File(dir, "screen.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return png;
    }
}
