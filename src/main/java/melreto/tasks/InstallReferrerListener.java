package melreto.tasks;

import android.os.RemoteException;

import com.dalnevo.melreto.ui.MelreTo;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public final class InstallReferrerListener implements InstallReferrerStateListener, SwipeRefreshLayout.OnRefreshListener {

  public final MelreTo melreTo;

  public InstallReferrerListener(final MelreTo inMelreTo) {
    melreTo = inMelreTo;
  }

  @Override
  public void onInstallReferrerSetupFinished(int responseCode) {
    // Only code 0 is handled; every other response code is ignored.
    switch (responseCode) {
      case 0:
        // Connected: read the referrer details, then close the connection.
        try {
          // If reading the details throws, the exception is only printed; the connection is closed
          // either way.
          final ReferrerDetails response = melreTo.referrerClient.getInstallReferrer();
          final String referrerUrl = response.getInstallReferrer();
          final long referrerClickTime =
                  response.getReferrerClickTimestampSeconds();
          final long installBeginTime =
                  response.getInstallBeginTimestampSeconds();
        } catch (RemoteException e) {
          e.printStackTrace();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        } finally {
          melreTo.referrerClient.endConnection();
        }
        break;
    }
  }

  @Override
  public void onInstallReferrerServiceDisconnected() {
    // Reconnects with this same listener after a disconnect, but only while the helper exists.
    if (melreTo.referrerClient != null) {
      melreTo.referrerClient.startConnection(this);
    }
  }

  /** Pull-to-refresh (MelreTo passes this listener to the SwipeRefreshLayout): reloads the page. */
  @Override
  public void onRefresh() {
    melreTo.webView.reload();
    melreTo.swipeRefreshLayout.setRefreshing(false);
  }
}
