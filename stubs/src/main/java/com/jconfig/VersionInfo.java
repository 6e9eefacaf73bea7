/*
 * Stand-in for JConfig's VersionInfo (Windows-only library; no registry serves it): a version
 * "major.minor.build.revision".
 */
package com.jconfig;

public interface VersionInfo {
  String getVersionString();

  int getMajorVersion();

  int getMinorVersion();
}
