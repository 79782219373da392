package cn.com.taltenia.fdbl;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.FdblServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for tests and the start command: starts the server stand-in on the port the
 * manifest names, starts the launcher from the manifest with its real lifecycle, lets the app's
 * background work finish, follows the screens it opens, reads their texts and draws them.
 */
public class AppHost {

    public static final int SERVER_PORT = 18080;

    public FdblServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    public AppHost() {
        // The HUD a closed screen of an earlier test in this JVM left behind belongs to a window gone.
        org.robolectric.util.ReflectionHelpers.setStaticField(cn.com.taltenia.fdbl.utils.ToastUtils.class, "hud", null);
    }

    public void startServer(File dataDir) throws Exception {
        server = new FdblServer(SERVER_PORT, dataDir, new File("stubs/server/seed"));
        server.start();
    }

    /** Ends the screens this host started, as the system ends them (their timers stop), then the server. */
    public void stopServer() {
        for (int i = started.size() - 1; i >= 0; i--) {
            try {
                started.get(i).close();
            } catch (Throwable ignored) {
                // A screen the test already ended, or one whose ending fails, is left as it is.
            }
        }
        started.clear();
        if (server != null) server.stop();
        server = null;
    }

    /**
     * The launcher activity the manifest declares, started with its real lifecycle. The device's
     * user has granted the permissions the manifest asks for.
     */
    public Activity launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        Class<? extends Activity> cls = Class.forName(found.get(0).activityInfo.name).asSubclass(Activity.class);
        return start(cls, main);
    }

    public Activity start(Class<? extends Activity> cls, Intent intent) {
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        settle(300);
        return controller.get();
    }

    /**
     * Runs the main looper until the app has been quiet (nothing due) for quietMs, at most 20 s. Time is
     * counted in real 20 ms sleeps: the sandbox's clocks stand still while the looper is paused.
     */
    public static void settle(long quietMs) {
        long quiet = 0;
        for (int step = 0; step < 1000; step++) {
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            shadowOf(Looper.getMainLooper()).idle();
            quiet = busy ? 0 : quiet + 20;
            if (quiet > quietMs) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** The next activity the app asked to start from this one, started; null when there is none. */
    public Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || next.getComponent() == null) return null;
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The root views on screen: the activity's window, then each dialog shown over it. */
    public static List<View> windows(Activity activity) {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) roots.add(d.getWindow().getDecorView());
        }
        return roots;
    }

    /** The texts shown, window by window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        for (View root : windows(activity)) collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
            CharSequence h = ((TextView) v).getHint();
            if ((t == null || t.length() == 0) && h != null && h.length() > 0) out.add("[" + h + "]");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws each window of the screen into one PNG, the dialogs below the activity. */
    public static void screenshot(Activity activity, File file) throws Exception {
        List<View> roots = windows(activity);
        int width = 0, height = 0;
        for (View r : roots) {
            width = Math.max(width, Math.max(r.getWidth(), 1));
            height += Math.max(r.getHeight(), 1);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        for (View r : roots) {
            r.draw(canvas);
            canvas.translate(0, Math.max(r.getHeight(), 1));
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
