/*
 * Stand-in for JConfig's AppCommand (Windows-only library; no registry serves it): the arguments
 * a program is started with.
 */
package com.jconfig;

import java.util.ArrayList;
import java.util.List;

public class AppCommand {
  final List<String> args = new ArrayList<>();

  public void clearArgs() {
    args.clear();
  }

  public void addArg(String arg) {
    args.add(arg);
  }
}
