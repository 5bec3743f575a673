package app.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;

public class ThemedDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        return new AppCompatDialog(getContext(), getTheme());
    }

    /**
     * Styles 1 to 3 request window feature 1 (no title) on an AppCompatDialog, and 3 also adds
     * window flags. Other styles leave it untouched, and other dialogs go to super.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        if (dialog instanceof AppCompatDialog) {
            AppCompatDialog themedDialog = (AppCompatDialog) dialog;
            switch (style) {
                case STYLE_NO_TITLE:
                case STYLE_NO_FRAME:
                    break;
                case STYLE_NO_INPUT:
                    // the window takes neither focus nor touches
                    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                    break;
                default:
                    return;
            }
            themedDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            super.setupDialog(dialog, style);
        }
    }
}
