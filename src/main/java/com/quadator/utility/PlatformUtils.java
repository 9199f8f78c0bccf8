package com.quadator.utility;

public class PlatformUtils {

  /**
   * True when the running JVM's os.name names Windows; read on each call.
   */
  public static boolean isWindows() {
    return System.getProperty("os.name", "").startsWith("Windows");
  }
}
