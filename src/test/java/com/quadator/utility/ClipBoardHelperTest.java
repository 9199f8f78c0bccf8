/*
 * Copies two strings in turn and reads the AWT system clipboard back as text, expecting only the
 * later one, so the second copy must replace the first.
 */
package com.quadator.utility;

import static org.junit.Assert.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import org.junit.Test;

public class ClipBoardHelperTest {

  @Test
  public void lastCopiedTextIsOnTheSystemClipboard() throws Exception {
    ClipBoardHelper.copyToClipBoard("first text");
    ClipBoardHelper.copyToClipBoard("omDM3fcpmju4CdZH0/FcpBurdk0=");
    assertEquals("omDM3fcpmju4CdZH0/FcpBurdk0=", Toolkit.getDefaultToolkit().getSystemClipboard()
        .getData(DataFlavor.stringFlavor));
  }
}
