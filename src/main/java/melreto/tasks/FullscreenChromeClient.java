package melreto.tasks;

import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dalnevo.melreto.R;
import com.dalnevo.melreto.ui.MelreTo;

public final class FullscreenChromeClient extends WebChromeClient {
  public final MelreTo melreTo;
  /**
   * -1 is MATCH_PARENT, so both the container and the custom view fill the window.
   */
  public final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);

  public FullscreenChromeClient(final MelreTo inMelreTo) {
    super();
    melreTo = inMelreTo;
  }

  @Override
  public final void onHideCustomView() {
    // contentView is non-null only while a custom view is shown.
    if (melreTo.contentView == null) {
      return;
    } else {
      // Hide the custom view.
      melreTo.contentView.setVisibility(View.GONE);
      // Remove the custom view from its container.
      melreTo.customViewContainer.removeView(melreTo.contentView);
      melreTo.contentView = null;
      melreTo.customViewContainer.setVisibility(View.GONE);
      melreTo.customViewContainer = null;
      // Notifies the callback stored by onShowCustomView before the main layout is restored as
      // content.
      melreTo.customViewCallback.onCustomViewHidden();

      // Show the content view.
      melreTo.rootLayout.setVisibility(View.VISIBLE);
      melreTo.setContentView(melreTo.rootLayout);
    }

  }

  @Override
  public final void onShowCustomView(final View view, final CustomViewCallback callback) {
    // if a view already exists then immediately terminate the new one
    if (melreTo.contentView != null) {
      callback.onCustomViewHidden();
      return;
    }

    // Hide the main layout and add the custom view to a new container.
    melreTo.rootLayout = (RelativeLayout) melreTo.findViewById(R.id.melreToMainLayout);
    melreTo.rootLayout.setVisibility(View.GONE);
    melreTo.customViewContainer = new FrameLayout(melreTo);
    melreTo.customViewContainer.setLayoutParams(layoutParams);
    view.setLayoutParams(layoutParams);
    melreTo.customViewContainer.addView(view);
    // Stored so onHideCustomView can undo the switch; contentView also marks that a custom view is
    // active.
    melreTo.contentView = view;
    melreTo.customViewCallback = callback;

    // Show the custom view container.

    melreTo.customViewContainer.setVisibility(View.VISIBLE);
    // Replaces the activity content; rootLayout stays hidden until onHideCustomView.
    melreTo.setContentView(melreTo.customViewContainer);
  }
}
