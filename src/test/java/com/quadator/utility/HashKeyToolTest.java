/*
 * Tests HashKeyTool's command building for sh and, with os.name set, for Windows cmd, then runs a
 * real keytool on a keystore made in a temporary folder to check alias lookup, the hash pipeline
 * and execute's output capture.
 */
package com.quadator.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HashKeyToolTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void commandSingleQuotesEachArgumentForSh() {
    // Single quotes keep spaces literal in sh; the quote in it's is closed, escaped and reopened
    // as '\''.
    assertEquals("'/opt/my jdk/bin/keytool' -exportcert -storepass 'it'\\''s' -alias 'my alias'"
        + " -keystore '/tmp/my keys/debug.keystore' | openssl sha1 -binary | openssl base64",
        HashKeyTool.buildKeyToolCommand("/opt/my jdk/bin/keytool", "/tmp/my keys/debug.keystore",
            "my alias", "it's"));
  }

  @Test
  public void commandQuotesAndCaretEscapesEachArgumentForCmd() {
    final String osName = System.getProperty("os.name");
    // PlatformUtils.isWindows reads os.name on each call, so this switches the builder to cmd
    // quoting until the finally restores it.
    System.setProperty("os.name", "Windows 10");
    try {
      // Each argument gets caret-escaped quotes and caret-escaped spaces; backslashes are doubled
      // only before a quote, so a\\"b becomes a\\\\\^"b and C:\keys\ ends in two backslashes.
      assertEquals("^\"C:\\Program^ Files\\Java\\bin\\keytool.exe^\" -exportcert -storepass"
          + " ^\"a\\\\\\\\\\^\"b^\" -alias ^\"my^ alias^\" -keystore ^\"C:\\keys\\\\^\""
          + " | openssl sha1 -binary | openssl base64",
          HashKeyTool.buildKeyToolCommand("C:\\Program Files\\Java\\bin\\keytool.exe",
              "C:\\keys\\", "my alias", "a\\\\\"b"));
    } finally {
      System.setProperty("os.name", osName);
    }
  }

  @Test
  public void keyHashIsBase64OfTheCertificateSha1() throws Exception {
    final String keytool = System.getProperty("java.home") + "/bin/keytool";
    final String keystore = new File(folder.newFolder("my keys"), "debug.keystore").getPath();
    final Process process = new ProcessBuilder(keytool, "-genkeypair", "-keystore", keystore,
        "-storepass", "android", "-alias", "androiddebugkey", "-keyalg", "RSA", "-dname",
        "CN=Android Debug,O=Android,C=US").inheritIO().start();
    assertEquals(0, process.waitFor());

    final String alias = HashKeyTool.getAliasName(keystore, "android");
    assertEquals("androiddebugkey", alias);
    final KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
    try (FileInputStream in = new FileInputStream(keystore)) {
      keyStore.load(in, "android".toCharArray());
    }
    final byte[] sha1 = MessageDigest.getInstance("SHA-1")
        .digest(keyStore.getCertificate(alias).getEncoded());
    // The expected hash is the Base64 of the certificate's SHA-1 computed in Java; the trailing
    // newline from openssl base64 is kept by execute.
    assertEquals(Base64.getEncoder().encodeToString(sha1) + "\n",
        HashKeyTool.execute(HashKeyTool.buildKeyToolCommand(keytool, keystore, alias, "android")));

    // The reader still drains the pipe after seq ends, so its end must be awaited; the race is
    // run a few times, as one run may end in time.
    for (int i = 0; i < 10; i++) {
      // seq 1 100000 prints 488895 digits plus 100000 newlines, giving 588895 characters.
      assertEquals(588895, HashKeyTool.execute("seq 1 100000").length());
    }

    // A wrong password and a missing file both give null rather than an exception.
    assertNull(HashKeyTool.getAliasName(keystore, "wrong"));
    assertNull(HashKeyTool.getAliasName(keystore + ".missing", "android"));
  }
}
