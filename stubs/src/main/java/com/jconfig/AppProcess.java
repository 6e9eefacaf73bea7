/*
 * Stand-in for JConfig's AppProcess (Windows-only library; no registry serves it): a started
 * program.
 */
package com.jconfig;

public class AppProcess {
  private final Process process;

  AppProcess(Process process) {
    this.process = process;
  }

  public boolean isRunning() {
    return process.isAlive();
  }
}
