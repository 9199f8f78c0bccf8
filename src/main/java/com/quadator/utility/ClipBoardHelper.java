package com.quadator.utility;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;

public class ClipBoardHelper {

  public static void copyToClipBoard(final String text){
@SuppressWarnings("LocalVariableHidesMemberVariable")
   final StringSelection stringSelection = new StringSelection(text);
@SuppressWarnings("LocalVariableHidesMemberVariable")
   final Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
    // A null owner means no callback comes when another application later replaces the clipboard
    // contents.
    clipboard.setContents(stringSelection, null);
  }
}
