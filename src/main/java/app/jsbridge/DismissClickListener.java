/*
 * Closes whichever dialog it is attached to on any button click, ignoring which button.
 */
package app.jsbridge;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
