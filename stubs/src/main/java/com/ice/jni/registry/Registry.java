/*
 * Stand-in for the JNI Registry library's Registry class (Windows only; no registry serves it).
 * Its store is a text file in the form of a REGEDIT4 export, named by the system property
 * registry.file (default registry.reg in the working folder): read on first use, written on every
 * change. Key and value names compare without case, as on Windows.
 */
package com.ice.jni.registry;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;

public class Registry {
  public static final RegistryKey HKEY_LOCAL_MACHINE = new RegistryKey("HKEY_LOCAL_MACHINE");
  private static final RegistryKey HKEY_CURRENT_USER = new RegistryKey("HKEY_CURRENT_USER");

  /** Full key name -> its values ("" is the default value). */
  private static Map<String, Map<String, String>> keys;

  public static RegistryKey getTopLevelKey(String name) {
    if (name.equalsIgnoreCase(HKEY_LOCAL_MACHINE.name))
      return HKEY_LOCAL_MACHINE;
    if (name.equalsIgnoreCase(HKEY_CURRENT_USER.name))
      return HKEY_CURRENT_USER;
    return null;
  }

  private static File file() {
    return new File(System.getProperty("registry.file", "registry.reg"));
  }

  static synchronized Map<String, Map<String, String>> keys() throws IOException {
    if (keys == null) {
      keys = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
      Map<String, String> values = null;
      if (file().exists())
        for (String line : Files.readAllLines(file().toPath(), StandardCharsets.UTF_8)) {
          if (line.startsWith("[") && line.endsWith("]"))
            values = create(line.substring(1, line.length() - 1));
          else if (values != null && (line.startsWith("@=") || line.startsWith("\""))) {
            int eq = line.startsWith("@=") ? 1 : closingQuote(line, 1) + 1;
            String name = eq == 1 ? "" : unescape(line.substring(1, eq - 1));
            values.put(name, unescape(line.substring(eq + 2, line.length() - 1)));
          }
        }
    }
    return keys;
  }

  /** The key and the keys above it, made where missing; returns the key's values. */
  static Map<String, String> create(String name) {
    for (int sep = name.indexOf('\\'); sep > 0; sep = name.indexOf('\\', sep + 1))
      keys.computeIfAbsent(name.substring(0, sep), k -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
    return keys.computeIfAbsent(name, k -> new TreeMap<>(String.CASE_INSENSITIVE_ORDER));
  }

  static synchronized void save() throws IOException {
    StringBuilder text = new StringBuilder("REGEDIT4\r\n");
    for (Map.Entry<String, Map<String, String>> key : keys.entrySet()) {
      text.append("\r\n[").append(key.getKey()).append("]\r\n");
      for (Map.Entry<String, String> value : key.getValue().entrySet())
        text.append(value.getKey().isEmpty() ? "@" : "\"" + escape(value.getKey()) + "\"")
            .append("=\"").append(escape(value.getValue())).append("\"\r\n");
    }
    Files.write(file().toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
  }

  private static int closingQuote(String line, int from) {
    int i = from;
    while (line.charAt(i) != '"')
      i += line.charAt(i) == '\\' ? 2 : 1;
    return i;
  }

  private static String escape(String s) {
    return s.replace("\\", "\\\\").replace("\"", "\\\"");
  }

  private static String unescape(String s) {
    return s.replaceAll("\\\\(.)", "$1");
  }
}
