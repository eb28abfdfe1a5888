// Stand-in for AndBase (com.ab): AbAlertDialogFragment, here only the holder of the dialog button listener.
package com.ab.fragment;

public class AbAlertDialogFragment {

    public interface AbDialogOnClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
