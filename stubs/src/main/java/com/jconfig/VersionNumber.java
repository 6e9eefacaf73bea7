/*
 * Stand-in for JConfig's VersionNumber (Windows-only library; no registry serves it): a version
 * read from its text "a.b.c.d".
 */
package com.jconfig;

public class VersionNumber implements VersionInfo {
  private final String text;
  private final int major, minor;

  public VersionNumber(String text) {
    this.text = text;
    String[] parts = text.split("\\.");
    major = Integer.parseInt(parts[0]);
    minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
  }

  public String getVersionString() {
    return text;
  }

  public int getMajorVersion() {
    return major;
  }

  public int getMinorVersion() {
    return minor;
  }
}
