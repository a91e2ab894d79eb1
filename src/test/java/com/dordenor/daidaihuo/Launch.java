/*
 * A runnable command, not a test. It starts the activity named by -Dlaunch (SplashActivity by
 * default) from its launcher entry and lets it run against the backend test server for
 * -Dlaunch.wait milliseconds (4000 by default). It then prints the screen's text, saves a PNG
 * under target, and follows the activity that screen started. At most three screens are shown, and
 * it stops early when a screen starts nothing.
 */
package com.dordenor.daidaihuo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 启动命令（不是测试）：Robolectric 充当宿主，从清单的 LAUNCHER 项启动 -Dlaunch 指定的 Activity
 * （SplashActivity / MainMenuActivity / MainDataActivity），后端替身提供数据；
 * 打印每个界面的文字并存图到 target/launch-*.png，被启动的下一个 Activity 也照样启动。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launch extends AppTestBase {

    @Test
    public void launch() throws Exception {
        Intent intent = launcher(System.getProperty("launch", "SplashActivity"));
        // The three-step limit stops a chain of screens that keep starting each other from running
        // forever.
        for (int step = 0; intent != null && step < 3; step++) {
            Activity activity = launch(intent);
            idle(Long.getLong("launch.wait", 4000));
            // For example, step 0 on SplashActivity writes target/launch-0-SplashActivity.png.
            String shot = "target/launch-" + step + "-" + activity.getClass().getSimpleName() + ".png";
            System.out.println("===== " + activity.getClass().getName() + " (" + shot + ")");
            System.out.print(screenText(activity));
            save(activity, shot);
            // Null when the screen started nothing, which ends the loop.
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }

    private static void save(Activity activity, String path) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor view's laid-out size sets the bitmap size; native graphics mode makes the
        // drawing produce real pixels.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                View v = d.getWindow().getDecorView();
                // Dims everything drawn so far before each shown dialog, as a dialog's backdrop
                // would (alpha 100 of 255).
                canvas.drawColor(Color.argb(100, 0, 0, 0));
                canvas.save();
                // Centres the dialog window on the screenshot.
                canvas.translate((bmp.getWidth() - v.getWidth()) / 2f, (bmp.getHeight() - v.getHeight()) / 2f);
                v.draw(canvas);
                canvas.restore();
            }
        }
        // Creates the target directory if it is missing.
        new File(path).getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(path)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
