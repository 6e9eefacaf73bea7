/*
 * Stand-in for JConfig's AppFile (Windows-only library; no registry serves it): a program file,
 * started with the arguments of a command.
 */
package com.jconfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AppFile {
  private final File file;

  AppFile(File file) {
    this.file = file;
  }

  public AppCommand getCommand(String verb) {
    return new AppCommand();
  }

  /** Starts the file with the command's arguments. */
  public AppProcess performCommand(AppCommand command, int flags) throws IOException {
    List<String> line = new ArrayList<>();
    line.add(file.getPath());
    line.addAll(command.args);
    return new AppProcess(new ProcessBuilder(line).inheritIO().start());
  }
}
