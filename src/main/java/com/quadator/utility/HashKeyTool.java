/*
 * Turns a keystore certificate into a Base64 SHA-1 digest by running keytool piped through
 * openssl. getAliasName supplies an alias, buildKeyToolCommand quotes each argument for the
 * platform's shell, and execute runs that string through sh or cmd. CollectOutput drains the
 * process output on another thread, and execute waits for both the process and that thread before
 * returning the text.
 */
package com.quadator.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class HashKeyTool {

  /**
   * Returns the keystore's first alias in enumeration order, or null when it has none or loading
   * fails; a null password throws NullPointerException from toCharArray, which is not caught.
   */
  public static String
      getAliasName(final String keyStorePath, final String keyStorePassword) {
    InputStream inputStream = null;
    try {

      final File file = new File(keyStorePath);
      inputStream = new FileInputStream(file);

      final KeyStore keyStore =
          KeyStore.getInstance(KeyStore.getDefaultType());
      keyStore.load(inputStream, keyStorePassword.toCharArray());
      final Enumeration<String> enumeration = keyStore.aliases();
      if (enumeration.hasMoreElements()) {
        return enumeration.nextElement();
      } else {
        return null;
      }
    } catch (final CertificateException e) {
      e.printStackTrace();
    } catch (final NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (final FileNotFoundException e) {
      e.printStackTrace();
    } catch (final KeyStoreException e) {
      e.printStackTrace();
    } catch (final IOException e) {
      e.printStackTrace();
    } finally {
      if (inputStream != null) {
        try {
          inputStream.close();
        } catch (final IOException e) {
          e.printStackTrace();
        }
      }
    }
    return null;
  }

  public static String buildKeyToolCommand(final String keytoolpath,
      final String keystorePath, final String aliasName,
      final String password) {
    // The pipe signs stay outside the quoting so the shell still builds the pipeline, while a path
    // with spaces stays one argument.
    return String.format(
        "%s -exportcert -storepass %s -alias %s -keystore %s | openssl sha1 -binary | openssl base64"
        , quoteArg(keytoolpath), quoteArg(password), quoteArg(aliasName),
        quoteArg(keystorePath));
  }

  private static String quoteArg(final String value) {
    final String arg = String.valueOf(value);
    if (PlatformUtils.isWindows()) {
      final StringBuilder sb = new StringBuilder("\"");
      int backslashes = 0;
      for (final char c : arg.toCharArray()) {
        if (c == '\\') {
          backslashes++;
        } else if (c == '"') {
          // A run of n backslashes before a quote becomes 2n+1, so the backslashes stay literal
          // and the quote is escaped: a\"b becomes "a\\\"b".
          for (int i = 0; i < backslashes * 2 + 1; i++) {
            sb.append('\\');
          }
          sb.append('"');
          backslashes = 0;
        } else {
          for (int i = 0; i < backslashes; i++) {
            sb.append('\\');
          }
          sb.append(c);
          backslashes = 0;
        }
      }
      // Trailing backslashes are doubled so the closing quote is not escaped: C:\dir\ gives
      // "C:\dir\\".
      for (int i = 0; i < backslashes * 2; i++) {
        sb.append('\\');
      }
      sb.append('"');
      // cmd parses the line before the program does, so its special characters, quotes and spaces
      // included, get a caret: "a\\\"b" ends as ^"a\\\^"b^".
      return sb.toString().replaceAll("([()\\[\\]%!^\"`<>&|;, *?])", "^$1");
    }
    // Each single quote closes the quoting, adds an escaped quote and reopens it: it's becomes
    // 'it'\''s'.
    return "'" + arg.replace("'", "'\\''") + "'";
  }

  /**
   * Returns merged stdout and stderr, the IOException message when the process cannot start, or
   * null if the wait is interrupted.
   */
  public static String execute(final String command) {
    String[] commandLine = { "/bin/sh", "-c", command };
    if (PlatformUtils.isWindows()) {
      commandLine = new String[] { "cmd", "/c", command };
    }

    final ExecutorService executor =
        Executors.newCachedThreadPool();
    try {
      final ProcessBuilder pb =
          new ProcessBuilder(commandLine);
      pb.redirectErrorStream(true);
      final Process pr = pb.start();
      final CollectOutput collectOutput =
          new CollectOutput(pr.getInputStream());
      executor.execute(collectOutput);
      // Shut down at once, so the reader's thread ends with its task and does not hold the JVM.
      executor.shutdown();
      pr.waitFor();
      // The reader may still be draining the pipe after the child ends, so its end is awaited.
      executor.awaitTermination(Long.MAX_VALUE, TimeUnit.MILLISECONDS);
      return collectOutput.get();
    } catch (final IOException e) {
      return e.getMessage();
    } catch (final InterruptedException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Appends each line with '\n' whatever its original terminator; get shows only what has been
   * read so far, which is why execute awaits the reader before calling it.
   */
  public static class CollectOutput implements Runnable {

    private final StringBuffer output = new StringBuffer();

    private final InputStream input;


    public CollectOutput(final InputStream input) {
      this.input = input;
    }

    @Override
    public void run() {
      BufferedReader reader = null;
      try {
        reader =
            new BufferedReader(new InputStreamReader(this.input));
        String line = null;
        while ((line = reader.readLine()) != null) {
          this.output.append(line).append('\n');
        }
      } catch (final Exception e) {
        System.err.println(e);
      } finally {
        try {
          // Closing the reader also closes the process output stream.
          reader.close();
        } catch (final IOException e) {
        }
      }
    }

    public String get() {
      return this.output.toString();
    }
  }
}
