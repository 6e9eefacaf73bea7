package drasavio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/** A Windows link file, written where folders above it are missing. */
public class WindowsShortcutTest {

  /** A string as the link holds it: its 2-byte length, then its bytes. */
  static String counted(String s) {
    return "" + (char) s.length() + '\0' + s;
  }

  @Test
  public void linkTwoMissingFoldersDeepReadsBackAsAShellLink() throws Exception {
    File base = Files.createTempDirectory(new File(System.getProperty("user.dir")).toPath(), "lnk").toFile();
    String target = base + "/app/test_inst.exe";
    File link = new File(base, "a/b/c/x.lnk");
    new WindowsShortcut(link.getPath(), target, null, base + "/app", base + "/app/exe.ico");
    byte[] bytes = Files.readAllBytes(link.toPath());
    ByteBuffer header = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    assertEquals(76, header.getInt(0));
    assertArrayEquals(new byte[] {1, 20, 2, 0, 0, 0, 0, 0, -64, 0, 0, 0, 0, 0, 0, 70},
        Arrays.copyOfRange(bytes, 4, 20));
    // relative path, working folder and icon given; no arguments
    assertEquals(2 + 8 + 16 + 64, header.getInt(20));
    String text = new String(bytes, StandardCharsets.ISO_8859_1);
    assertTrue(text.contains("\0" + target + "\0"));
    assertTrue(text.contains(counted("../../../app/test_inst.exe") + counted(base + "/app")
        + counted(base + "/app/exe.ico")));
  }
}
