/*
 * Round-trips four saved values through commit and a fresh HistoryHelper, checks that none appears
 * as plain text in target/history.properties, and that committing an unchanged history rewrites
 * identical bytes.
 */
package com.quadator.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import org.junit.Test;

public class HistoryHelperTest {

  @Test
  public void savedValuesAreReadBackEncryptedFromTheFileBesideTheClasses() throws Exception {
    final HistoryHelper history = new HistoryHelper();
    history.saveKeyStorePath("/tmp/my keys/debug.keystore");
    history.saveKeyToolPath("/usr/bin/keytool");
    history.saveKeyStorePassword("android");
    history.saveEncodePath("/tmp/encoded");
    history.commit();

    final HistoryHelper read = new HistoryHelper();
    assertEquals("/tmp/my keys/debug.keystore", read.getKeyStorePath());
    assertEquals("/usr/bin/keytool", read.getKeyToolPath());
    assertEquals("android", read.getKeyStorePassword());
    assertEquals("/tmp/encoded", read.getEncodePath());

    final Path file = Paths.get("target", "history.properties");
    final String text = Files.readString(file);
    // Only parts of each value are searched for, so storing any value partly in plain text also
    // fails.
    for (final String plain : new String[] {"debug.keystore", "/usr/bin/", "android", "encoded"}) {
      assertFalse(text, text.contains(plain));
    }

    // Loading and committing again must give the same bytes, so equal values must encrypt to equal
    // text.
    new HistoryHelper().commit();
    assertArrayEquals(text.getBytes(), Files.readAllBytes(file));
  }
}
