/*
 * Stand-in for JConfig's FileRegistry (Windows-only library; no registry serves it): volumes,
 * files, programs and URLs of this machine, through the JDK.
 */
package com.jconfig;

import java.awt.Desktop;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;

public class FileRegistry {
  private static boolean inited;

  public static void initialize(File folder, int flags) {
    inited = folder.isDirectory();
  }

  public static boolean isInited() {
    return inited;
  }

  /** One volume per file-system root. */
  public static DiskVolume[] getVolumes() {
    File[] roots = File.listRoots();
    DiskVolume[] volumes = new DiskVolume[roots.length];
    for (int i = 0; i < roots.length; i++)
      volumes[i] = new DiskVolume(roots[i]);
    return volumes;
  }

  /** Opens the URL (or file) in the browser: 0 when done, else a non-zero code. */
  public static int launchURL(String url, int flags, Object browser) {
    try {
      if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
        return 1;
      URI uri;
      try {
        uri = new URI(url);
      } catch (URISyntaxException e) {
        uri = null;
      }
      // a path, such as C:\dir\page.htm, is opened as a file
      if (uri == null || uri.getScheme() == null || uri.getScheme().length() < 2)
        uri = new File(url).toURI();
      Desktop.getDesktop().browse(uri);
      return 0;
    } catch (Exception e) {
      return 2;
    }
  }

  /** A DiskFile for an existing file, else null. */
  public static DiskObject createDiskObject(File file, int flags) {
    return file.exists() ? new DiskFile(file) : null;
  }

  public static AppFile createAppFile(File file) {
    return new AppFile(file);
  }
}
