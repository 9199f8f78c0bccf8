/*
 * Keeps remembered settings, such as keystore and keytool paths and the keystore password, in
 * history.properties beside the code location ClassUtils reports. Values pass through AES to
 * Base64 with one key string used in both directions. put only fills an in-memory cache and commit
 * writes that cache over the file, while get rereads the file on every call, so a value put is not
 * visible to get until commit has run.
 */
package com.quadator.utility;

import com.wustrive.aesrsa.util.AES;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HistoryHelper {

  private static HistoryHelper instance = null;

  /**
   * The single instance is created on the first call and kept for the rest of the run.
   */
  public static HistoryHelper getInstance() {
    if (instance == null) {
      instance = new HistoryHelper();
    }
    return instance;
  }

  public String getKeyStorePath() {
    return this.get("keystore_path");
  }

  public void saveKeyStorePath(final String path) {
    this.put("keystore_path", path);
  }

  public String getKeyToolPath() {
    return this.get("keytool_path");
  }

  public void saveKeyToolPath(final String path) {
    this.put("keytool_path", path);
  }

  public String getKeyStorePassword() {
    return this.get("keystore_password");
  }

  public void saveKeyStorePassword(final String password) {
    this.put("keystore_password", password);
  }

  public String getEncodePath() {
    return this.get("encode_path");
  }

  public void saveEncodePath(final String path) {
    this.put("encode_path", path);
  }
  private Properties properties = new Properties();
  private InputStream input = null;
  private OutputStream output = null;
  private String filePath = ClassUtils
      .urlToFile(ClassUtils.getLocation(this.getClass())).getParentFile()
      .getAbsolutePath() + File.separator + "history.properties";
  /**
   * Holds encrypted values from put; created on the first put and never cleared, so each commit
   * rewrites every key put so far.
   */
  private Map<String, String> cache;

  /**
   * Creates an empty file if it is missing so the first get finds it; a failure is only logged.
   */
  protected HistoryHelper() {
    final File file = new File(filePath);
    try {
      if (!file.exists()) {
        file.createNewFile();
      }
    } catch (final IOException ex) {
      Logger.getLogger(HistoryHelper.class.getName())
          .log(Level.SEVERE, null, ex);
    }
  }

  public void put(final String key, String value) {
    if (this.cache == null) {
      this.cache = new HashMap<>();
    }
    value = AES.encryptToBase64(value, "CHANGE_ME_16BYTE");
    cache.put(key, value);
  }

  public String get(final String key) {
    try {
      if (input == null) {
        input = new FileInputStream(filePath);
      }

      // commit sets properties to null, so it is rebuilt here; load adds to any keys already held.
      if (properties == null) {
        properties = new Properties();
      }
      // load a properties file
      properties.load(input);
      // The file is read whole, so it is closed here and not left open until a commit.
      input.close();
      input = null;

      // get the property value
      final String val = properties.getProperty(key);
      // A key absent from the file gives null without decryption.
      if (val == null) {
        return null;
      }
      return AES.decryptFromBase64(val, "CHANGE_ME_16BYTE");
    } catch (final IOException ex) {
      Logger.getLogger(HistoryHelper.class.getName())
          .log(Level.SEVERE, null, ex);
      return null;
    }
  }

  public void commit() {
    try {
      // With nothing put, the file is left unchanged.
      if (this.cache != null && this.cache.size() > 0) {
        // A fresh Properties means the file ends up holding only cached keys; keys saved earlier
        // but not put since this instance was created are not written back.
        properties = new Properties();
        output = new FileOutputStream(new File(filePath));
        // set the properties value
        final Set<Map.Entry<String, String>> entrySet = cache.entrySet();
        for (final Map.Entry<String, String> entry : entrySet) {
          properties.setProperty(entry.getKey(), entry.getValue());
        }
        // save properties next to the application
        properties.store(output, null);
      }
    } catch (final IOException io) {
      Logger.getLogger(HistoryHelper.class.getName())
          .log(Level.SEVERE, null, io);
    } finally {
      // Both streams are closed and cleared even if writing failed, so the next get or commit
      // opens its own.
      properties = null;
      if (input != null) {
        try {
          input.close();
        } catch (final IOException e) {
          e.printStackTrace();
        }
        input = null;
      }
      if (output != null) {
        try {
          output.close();
        } catch (final IOException e) {
          e.printStackTrace();
        }
        output = null;
      }
    }
  }
}
