package com.quadator.utility;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;

public class ClassUtils {

  /**
   * Returns the URL of the jar or classes directory that the class was loaded from.
   */
  public static URL getLocation(final Class<?> c) {
    return c.getProtectionDomain().getCodeSource().getLocation();
  }

  /**
   * Turns a file: URL into a File, decoding escapes such as %20.
   */
  public static File urlToFile(final URL url) {
    try {
      return new File(url.toURI());
    } catch (final URISyntaxException e) {
      throw new IllegalArgumentException(url.toString(), e);
    }
  }
}
