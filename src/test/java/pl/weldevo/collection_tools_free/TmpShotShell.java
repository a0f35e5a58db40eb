package pl.weldevo.collection_tools_free;
import static org.robolectric.Shadows.shadowOf;
import android.graphics.*; import android.os.Looper; import android.view.View; import java.io.*; import java.time.Duration;
import org.junit.Test; import org.junit.runner.RunWith; import org.robolectric.*; import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowMediaPlayer;
@RunWith(RobolectricTestRunner.class) @Config(qualifiers = "w640dp-h360dp-land") @GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TmpShotShell {
  void shot(View v, String name) throws Exception { Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888); v.draw(new Canvas(b)); try (OutputStream o = new FileOutputStream("/work/build/shell/" + name)) { b.compress(Bitmap.CompressFormat.PNG, 100, o);} }
  @Test public void t() throws Exception {
    ShadowMediaPlayer.setMediaInfoProvider(s -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    m.findViewById(R.id.showAll_icon).performClick();
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    shot(m.getWindow().getDecorView(), "grid.png");
  }
}
