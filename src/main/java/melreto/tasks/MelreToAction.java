/*
 * Runs one action on MelreTo chosen by id: 0 calls the page's internetNotAvailable hook, 1 loads
 * the dashboard, and any other id starts startRTMOnline.
 */
package melreto.tasks;

import com.dalnevo.melreto.ui.MelreTo;
import com.dalnevo.melreto.utility.Utility;

public final class MelreToAction implements Runnable {
  public final int action;
  public final MelreTo melreTo;

  public MelreToAction(final MelreTo inMelreTo, final int actionId) {
    action = actionId;
    melreTo = inMelreTo;
  }

  @Override
  public final void run() {

    switch (action) {
      case 0:
        melreTo.webView.loadUrl("javascript:MelreToApp.internetNotAvailable()");
        break;
      case 1:
        Utility.loadDashboard(melreTo, false);
        break;
      case 2:
      // Ids other than 0 and 1 share case 2's action.
      default:
        melreTo.webView.loadUrl("javascript:startRTMOnline();");
    }

  }
}
