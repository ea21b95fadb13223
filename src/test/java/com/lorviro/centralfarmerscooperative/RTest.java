/*
 * Runs Robolectric tests on SDK 34 that check the app's generated resource ids against the
 * packaged resources. A shared helper reads each public field of an R nested class and asserts
 * that its id reports that class's type name and a matching entry name. It then returns the ids
 * for later checks. Images are decoded, raw entries are checked as fonts, and the manifest label,
 * icon and theme are compared.
 */
package com.lorviro.centralfarmerscooperative;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import javax.imageio.ImageIO;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 34)
public class RTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final Resources res = app.getResources();

  /** Checks that each id of an R class names a resource of that type and of the field's name. */
  private int[] resolve(Class<?> type) throws IllegalAccessException {
    Field[] fields = type.getFields();
    int[] ids = new int[fields.length];
    for (int i = 0; i < fields.length; i++) {
      // Passing null works because R fields are static; a field that is not an int would throw
      // here.
      ids[i] = fields[i].getInt(null);
      assertEquals(type.getSimpleName(), res.getResourceTypeName(ids[i]));
      // Dots in resource names become underscores in R field names, so a style entry A.B is the
      // field A_B.
      assertEquals(fields[i].getName(), res.getResourceEntryName(ids[i]).replace('.', '_'));
    }
    return ids;
  }

  @Test
  public void appStartsWithItsNameIconAndTheme() {
    ApplicationInfo info = app.getApplicationInfo();
    assertEquals("Central Farmers Cooperative", info.loadLabel(app.getPackageManager()).toString());
    assertEquals(R.mipmap.ic_launcher, info.icon);
    assertEquals(R.style.AppTheme, info.theme);
  }

  @Test
  public void valueIdsResolveToTheirResources() throws Exception {
    resolve(R.string.class);
    resolve(R.color.class);
    resolve(R.style.class);
    resolve(R.integer.class);
    assertEquals(8081, res.getInteger(R.integer.react_native_dev_server_port));
  }

  @Test
  public void imageIdsResolveToImagesThatDecode() throws Exception {
    for (Class<?> type : Arrays.asList(R.drawable.class, R.mipmap.class)) {
      for (int id : resolve(type)) {
        try (InputStream in = res.openRawResource(id)) {
          // ImageIO.read returns null when no reader recognizes the stream, and the entry name in
          // the message then identifies the failing image.
          assertNotNull(res.getResourceEntryName(id), ImageIO.read(in));
        }
      }
    }
  }

  @Test
  public void rawIdsResolveToTheirFonts() throws Exception {
    for (int id : resolve(R.raw.class)) {
      try (InputStream in = res.openRawResource(id)) {
        // Every raw resource must begin with the TrueType version tag 0x00010000.
        assertArrayEquals(new byte[] {0, 1, 0, 0}, in.readNBytes(4));
      }
    }
    try (InputStream in = res.openRawResource(
        R.raw.node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign)) {
      // This relative path resolves against the JVM working directory, so the test must run from
      // the folder that holds node_modules.
      assertArrayEquals(Files.readAllBytes(Path.of(
          "node_modules/@expo/vector-icons/build/vendor/react-native-vector-icons/Fonts/AntDesign.ttf")),
          in.readAllBytes());
    }
  }
}
