import com.quadator.utility.ClipBoardHelper;
import com.quadator.utility.HashKeyTool;
import com.quadator.utility.HistoryHelper;

/**
 * Prints a keystore's key hash and copies it to the clipboard. Each argument left off is taken
 * from what HistoryHelper remembered; the values used are remembered for the next run.
 */
public class KeyHash {

  public static void main(final String[] args) {
    final HistoryHelper history = HistoryHelper.getInstance();
    final String keyStorePath = args.length > 0 ? args[0] : history.getKeyStorePath();
    final String password = args.length > 1 ? args[1] : history.getKeyStorePassword();
    final String keyToolPath = args.length > 2 ? args[2] : history.getKeyToolPath();
    if (keyStorePath == null || password == null || keyToolPath == null) {
      System.err.println(
          "usage: java -cp target/classes examples/KeyHash.java KEYSTORE PASSWORD KEYTOOL");
      System.exit(2);
    }
    final String alias = HashKeyTool.getAliasName(keyStorePath, password);
    if (alias == null) {
      System.err.println(
          "No alias read from " + keyStorePath + ": wrong password or no such keystore");
      System.exit(1);
    }
    final String hash = HashKeyTool.execute(
        HashKeyTool.buildKeyToolCommand(keyToolPath, keyStorePath, alias, password)).trim();
    System.out.println(hash);
    ClipBoardHelper.copyToClipBoard(hash);
    history.saveKeyStorePath(keyStorePath);
    history.saveKeyStorePassword(password);
    history.saveKeyToolPath(keyToolPath);
    history.commit();
  }
}
