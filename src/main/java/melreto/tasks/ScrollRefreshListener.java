/*
 * Enables pull-to-refresh only while MelreTo's web view is scrolled to the very top, rechecked on
 * every scroll change.
 */
package melreto.tasks;

import android.view.ViewTreeObserver;

import com.dalnevo.melreto.ui.MelreTo;

public final class ScrollRefreshListener implements ViewTreeObserver.OnScrollChangedListener {
  public final MelreTo melreTo;

  public ScrollRefreshListener(final MelreTo inMelreTo) {
    melreTo = inMelreTo;
  }

  @Override
  public final void onScrollChanged() {
    if (melreTo.webView != null) {
      if (melreTo.webView.getScrollY() == 0 && melreTo.swipeRefreshLayout != null) {
        melreTo.swipeRefreshLayout.setEnabled(true);
      } else if (melreTo.swipeRefreshLayout != null) {
        melreTo.swipeRefreshLayout.setEnabled(false);
      }
    }
  }
}
