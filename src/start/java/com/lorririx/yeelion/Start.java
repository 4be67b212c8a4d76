package com.lorririx.yeelion;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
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
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * README's start command: the app as its users start it. With the stand-in server up, it starts the
 * manifest's launcher activity (through OneBrowserApplication) and follows the app to each screen it
 * reaches, printing each screen's visible texts and writing a PNG of it under target/start/. On the
 * home screen it also shows the other two tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class Start {

    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        StandInServer.start();
        out.mkdirs();
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("== " + app.getClass().getSimpleName() + " started");

        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = launch(intent);
        int shown = 0;
        while (screen != null && shown < 5) {
            show(screen, ++shown + "-" + screen.getClass().getSimpleName());
            Intent next = waitForNextScreen(app, screen);
            if (next == null) {
                break;
            }
            screen = launch(next);
        }
        if (screen != null && screen.getClass().getSimpleName().equals("DetailsBrowserActivity")) {
            tab(screen, R.id.browser_show_discovery, ++shown + "-DetailsBrowserActivity-sites");
            tab(screen, R.id.browser_mine, ++shown + "-DetailsBrowserActivity-mine");
        }
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity the screen starts next, waiting up to 15 s for it; null when it starts none. */
    private Intent waitForNextScreen(Application app, Activity screen) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            if (screen.isFinishing()) {
                return null;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private void tab(Activity screen, int tabId, String name) throws Exception {
        screen.findViewById(tabId).performClick();
        show(screen, name);
    }

    /** Lets the screen settle (its texts unchanged for a second, at most 10 s), then prints and draws it. */
    private void show(Activity screen, String name) throws Exception {
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        List<String> texts = texts(decor);
        long stableSince = System.currentTimeMillis();
        long deadline = stableSince + 10000;
        while (System.currentTimeMillis() < deadline && System.currentTimeMillis() - stableSince < 1000) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // drawing a frame moves what scrolls (a pager turning to its page)
            decor.draw(new Canvas(bitmap));
            List<String> now = texts(decor);
            if (!now.equals(texts)) {
                texts = now;
                stableSince = System.currentTimeMillis();
            }
        }
        System.out.println();
        System.out.println("== " + name);
        for (String text : texts) {
            System.out.println("  " + text);
        }
        bitmap.eraseColor(0);
        decor.draw(new Canvas(bitmap));
        File png = new File(out, name + ".png");
        try (OutputStream file = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("  -> " + png.getPath());
    }

    /** The texts (or, when empty, the hints) of the shown text views, in layout order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                texts.add(text.getText().toString());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                texts.add("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
