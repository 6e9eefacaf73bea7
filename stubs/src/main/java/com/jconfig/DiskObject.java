/*
 * Stand-in for JConfig's DiskObject (Windows-only library; no registry serves it): a file and its
 * dates.
 */
package com.jconfig;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;

public class DiskObject {
  final File file;

  DiskObject(File file) {
    this.file = file;
  }

  /** Date 0: the last change; date 1: the creation. */
  public DateBundle getDateBundle() throws IOException {
    BasicFileAttributes attributes = Files.readAttributes(file.toPath(), BasicFileAttributes.class);
    return new DateBundle(attributes.lastModifiedTime(), attributes.creationTime());
  }
}
