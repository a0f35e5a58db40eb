package pl.weldevo.collection_tools_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric (run: mvn -q test -Dtest=Launcher): the splash in a landscape
 * phone, then each activity the app asks for. Prints the top activity and writes its screen to
 * screen.png in the build directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void start() throws Exception {
        // The host's media: every sound the app plays lasts a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // setup runs create, start and resume, as a real launch does.
        ActivityController<? extends Activity> current = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent next;
        // Follows each activity the newest one starts, and ends when it starts nothing more.
        while ((next = shadowOf(current.get()).getNextStartedActivity()) != null) {
            Class<? extends Activity> target =
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // Pause the old activity, set up the new one, then stop the old one: the order Android
            // uses.
            ActivityController<? extends Activity> previous = current.pause();
            current = Robolectric.buildActivity(target, next).setup();
            previous.stop();
            // Only finished activities are destroyed; the others stay stopped, as on a back stack.
            if (previous.get().isFinishing()) {
                previous.destroy();
            }
        }
        // Four seconds let delayed posts and animations run before the shot.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        Activity top = current.get();
        System.out.println(top.getClass().getName());
        View screen = top.getWindow().getDecorView();
        // The sizes come from the layout done in setup; a zero size would make createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // test-classes/pl/weldevo/collection_tools_free/Launcher.class: four levels up is test-classes.
        File buildDir = new File(Launcher.class.getResource("Launcher.class").toURI())
                .getParentFile().getParentFile().getParentFile().getParentFile().getParentFile();
        try (OutputStream out = new FileOutputStream(new File(buildDir, "screen.png"))) {
            // PNG is lossless, so the quality argument has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
