/*
 * Stand-in for the JNI Registry library's RegStringValue (Windows only; no registry serves it): a
 * string value to be stored under a key with RegistryKey.setValue.
 */
package com.ice.jni.registry;

public class RegStringValue {
  final String name;
  String data = "";

  public RegStringValue(RegistryKey key, String name) {
    this.name = name;
  }

  public void setData(String data) {
    this.data = data;
  }
}
