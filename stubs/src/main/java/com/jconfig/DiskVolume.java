/*
 * Stand-in for JConfig's DiskVolume (Windows-only library; no registry serves it): a file-system
 * root.
 */
package com.jconfig;

import java.io.File;

public class DiskVolume {
  private final File root;

  DiskVolume(File root) {
    this.root = root;
  }

  public String getDisplayName() {
    return root.getPath();
  }

  /** The root's path. */
  public String getPrefix() {
    return root.getPath();
  }

  /** Usable bytes. */
  public long getFreeSpace() {
    return root.getUsableSpace();
  }
}
