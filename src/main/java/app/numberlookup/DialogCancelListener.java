/*
 * Dialog button listener that cancels the AlertDialog given at construction, not the
 * DialogInterface passed to onClick. The activity argument is accepted but not stored.
 */
package app.numberlookup;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.calrevex.maplocation.changes.NumberSearch.NextContSelectedActivity;

// This class is responsible to cancel the dialog
public class DialogCancelListener implements DialogInterface.OnClickListener {
    public final AlertDialog dialog;

    public DialogCancelListener(NextContSelectedActivity activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.cancel();
    }
}
