/*
 * Ends the process with System.exit, first waiting three seconds when the exitumnt preference is
 * on, which is the default.
 */
package com.telsalio.ListglApp;

final class ExitRunnable implements Runnable {
  
  public final void run() {
    if (ListglAppActivity.prefs.getBoolean("exitumnt", true)) {
      try {
        Thread.sleep(3000L);
      } catch (final Exception e) {
      }
    }
    System.exit(0);
  }
}
