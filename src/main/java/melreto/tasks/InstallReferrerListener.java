package melreto.tasks;

import android.os.RemoteException;

import callback.ServiceListener;

import com.dalnevo.melreto.ui.MelreTo;

import listener.ReferrerStateListener;

import referrer.ReferrerDetails;

public final class InstallReferrerListener implements ReferrerStateListener, ServiceListener {

  public final MelreTo melreTo;

  public InstallReferrerListener(final MelreTo inMelreTo) {
    melreTo = inMelreTo;
  }

  @Override
  public void onSetupFinished(int responseCode) {
    final MelreTo currentMelreTo = melreTo;

    // Only code 0 is handled; every other response code is ignored.
    switch (responseCode) {
      case 0:
        // Connected: read the referrer details, then close the connection.
        try {
          // If reading the details throws, endConnection is not reached and the exception is only
          // printed.
          final ReferrerDetails response = currentMelreTo.activityHelper.getDetails();
          final String referrerUrl = response.bundle.getString("install_referrer");
          final long referrerClickTime =
                  response.bundle.getLong("referrer_click_timestamp_seconds");
          final long installBeginTime =
                  response.bundle.getLong("install_begin_timestamp_seconds");
          currentMelreTo.activityHelper.endConnection();
        } catch (RemoteException e) {
          e.printStackTrace();
        } catch (IllegalStateException e) {
          e.printStackTrace();
        }
        break;
    }
  }

  @Override
  public void onServiceDisconnected() {
    // Reconnects with this same listener after a disconnect, but only while the helper exists.
    if (melreTo.activityHelper != null) {
      melreTo.activityHelper.startConnection(this);
    }
  }
}
