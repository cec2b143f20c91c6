/*
 * Walks the app from its launcher activity through at most ten screens. Each intent's component
 * class is loaded by name, built and set up by Robolectric with that intent, drawn to a PNG and
 * its shown texts printed. The next started intent that has a component becomes the next step. The
 * loop ends after the tenth screen, or when a screen starts nothing within WAIT_MS. A stub server
 * is started only when no address was given, publishing its address in yunclassroom.server before
 * any activity is built, and only that server is stopped at the end.
 */
package com.bravario.yunclassroom;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, not a test (the default test run excludes it; scripts/start.sh runs it): the
 * launcher activity of the manifest starts with YunApplication as Android would start it, and each
 * screen it hands over to is started in turn. Each screen reached is printed (activity, the texts
 * its views show) and saved as target/screens/NN-Activity.png. Nothing is typed or clicked.
 * The REST stand-in runs in-process unless -Dyunclassroom.server points elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    /** How long a screen may take to hand over before the start is left on it. */
    private static final long WAIT_MS = Long.getLong("yunclassroom.start.wait", 5000);

    @Test
    public void start() throws Exception {
        StubServer server = null;
        if (System.getProperty("yunclassroom.server") == null) {
            server = new StubServer().start(0);
            System.setProperty("yunclassroom.server", server.address());
        }
        System.out.println("REST stand-in: " + System.getProperty("yunclassroom.server"));
        // Matches the way a launcher finds the app: ACTION_MAIN with CATEGORY_LAUNCHER, limited to
        // this package; the first match is taken.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(intent, 0);
        if (launchers.isEmpty()) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        intent.setClassName(RuntimeEnvironment.getApplication(), launchers.get(0).activityInfo.name);
        // A relative path, so the screens land under whatever directory the test runs in.
        File dir = new File("target/screens");
        dir.mkdirs();
        // n numbers the images 01 to 10, and intent becomes null once awaitNextScreen times out.
        for (int n = 1; intent != null && n <= 10; n++) {
            @SuppressWarnings("unchecked") Class<? extends Activity> type =
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and into view before it is
            // drawn.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // Runs the work that setup posted to the main thread, so the screen is captured after
            // it.
            shadowOf(Looper.getMainLooper()).idle();
            File png = new File(dir, String.format("%02d-%s.png", n, type.getSimpleName()));
            show(activity, png);
            intent = awaitNextScreen(activity);
        }
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Idles the main looper and sleeps 50 ms between checks until WAIT_MS passes; a started intent
     * with no component, such as an implicit one, is consumed and the wait goes on.
     */
    private static Intent awaitNextScreen(Activity activity) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        System.out.println("(no further screen within " + WAIT_MS + " ms)");
        return null;
    }

    private static void show(Activity activity, File png) throws Exception {
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        System.out.println("== screen: " + activity.getClass().getName());
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // The bitmap takes the decor's laid-out size; native graphics mode makes draw produce real
        // pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + png.getPath());
    }

    /**
     * Walks the tree depth first; a view that is not shown is skipped with all its children, and a
     * TextView with empty text contributes its hint instead, if it has one.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
