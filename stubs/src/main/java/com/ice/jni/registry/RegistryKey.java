/*
 * Stand-in for the JNI Registry library's RegistryKey (Windows only; no registry serves it): a key
 * of the file store kept by Registry.
 */
package com.ice.jni.registry;

import java.io.IOException;
import java.util.Map;

public class RegistryKey {
  final String name;

  RegistryKey(String name) {
    this.name = name;
  }

  public RegistryKey openSubKey(String subKey) throws IOException {
    return openSubKey(subKey, 0);
  }

  /** The existing subkey; an exception where it doesn't exist. */
  public RegistryKey openSubKey(String subKey, int access) throws IOException {
    values(name + "\\" + subKey);
    return new RegistryKey(name + "\\" + subKey);
  }

  private static Map<String, String> values(String key) throws IOException {
    Map<String, String> values = Registry.keys().get(key);
    if (values == null)
      throw new IOException("No such key: " + key);
    return values;
  }

  /** The value's data, "" naming the default value; an exception where it is absent. */
  public String getStringValue(String valueName) throws IOException {
    String data = values(name).get(valueName);
    if (data == null)
      throw new IOException("No such value: " + name + " " + valueName);
    return data;
  }

  public void closeKey() {
  }

  /** Makes the key and the keys above it, and returns it. */
  public RegistryKey createSubKey(String subKey, String className, int access) throws IOException {
    synchronized (Registry.class) {
      Registry.keys();
      Registry.create(name + "\\" + subKey);
      Registry.save();
    }
    return new RegistryKey(name + "\\" + subKey);
  }

  public void setValue(RegStringValue value) throws IOException {
    synchronized (Registry.class) {
      values(name).put(value.name, value.data);
      Registry.save();
    }
  }

  /** Deletes the subkey and the keys below it; an exception where it is absent. */
  public void deleteSubKey(String subKey) throws IOException {
    String key = name + "\\" + subKey;
    synchronized (Registry.class) {
      values(key);
      Registry.keys().keySet().removeIf(k -> k.equalsIgnoreCase(key)
          || k.regionMatches(true, 0, key + "\\", 0, key.length() + 1));
      Registry.save();
    }
  }
}
