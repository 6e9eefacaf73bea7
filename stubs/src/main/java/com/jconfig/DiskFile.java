/*
 * Stand-in for JConfig's DiskFile (Windows-only library; no registry serves it): a file, with the
 * file version of its Windows version resource.
 */
package com.jconfig;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

public class DiskFile extends DiskObject {
  /** dwSignature, the first field of a VS_FIXEDFILEINFO block. */
  private static final int FIXEDFILEINFO = 0xFEEF04BD;

  DiskFile(File file) {
    super(file);
  }

  /** The file version of the VS_FIXEDFILEINFO block, null where the file has none. */
  public VersionInfo getVersion() throws IOException {
    ByteBuffer bytes = ByteBuffer.wrap(Files.readAllBytes(file.toPath()))
        .order(ByteOrder.LITTLE_ENDIAN);
    // dwSignature, dwStrucVersion, dwFileVersionMS, dwFileVersionLS
    for (int i = 0; i + 16 <= bytes.limit(); i += 4)
      if (bytes.getInt(i) == FIXEDFILEINFO) {
        int ms = bytes.getInt(i + 8), ls = bytes.getInt(i + 12);
        return new VersionNumber((ms >>> 16) + "." + (ms & 0xFFFF) + "." + (ls >>> 16) + "."
            + (ls & 0xFFFF));
      }
    return null;
  }
}
