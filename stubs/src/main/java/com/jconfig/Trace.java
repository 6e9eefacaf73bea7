/*
 * Stand-in for JConfig's Trace (Windows-only library; no registry serves it): debug lines sent to
 * standard output (destination 1), to the stream given to setOut (2), or nowhere (3).
 */
package com.jconfig;

import java.io.PrintStream;

public class Trace {
  private static int destination = 1;
  private static PrintStream out;

  public static void setDestination(int where) {
    destination = where;
  }

  public static void setOut(PrintStream stream) {
    out = stream;
  }

  public static void println(String line) {
    if (destination == 1)
      System.out.println(line);
    else if (destination == 2 && out != null)
      out.println(line);
  }
}
