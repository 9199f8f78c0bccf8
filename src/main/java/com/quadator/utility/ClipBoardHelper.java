/*
 * Puts a string on the system clipboard as plain text through AWT.
 */
package com.quadator.utility;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

public class ClipBoardHelper {

  public static void copyToClipBoard(final String text){
    final StringSelection stringSelection = new StringSelection(text);
    final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // A null owner means no callback runs when another program replaces these contents.
    clipboard.setContents(stringSelection, null);
  }
}
