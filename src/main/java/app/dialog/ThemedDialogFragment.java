package app.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.d_2;

public class ThemedDialogFragment extends d_2 {

    @Override
    public Dialog l2(Bundle bundle) {
        return new ThemedDialog(I(), k2());
    }

    /**
     * Styles 1 to 3 set style 1 on a ThemedDialog, and 3 also adds window flags. Other styles
     * leave it untouched, and other dialogs go to super.
     */
    @Override
    public void t2(Dialog dialog, int style) {
        if (dialog instanceof ThemedDialog) {
            ThemedDialog themedDialog = (ThemedDialog) dialog;
            switch (style) {
                case 1:
                case 2:
                    break;
                case 3:
                    // the window takes neither focus nor touches
                    dialog.getWindow().addFlags(24);
                    break;
                default:
                    return;
            }
            themedDialog.setStyle(1);
        } else {
            super.t2(dialog, style);
        }
    }
}
