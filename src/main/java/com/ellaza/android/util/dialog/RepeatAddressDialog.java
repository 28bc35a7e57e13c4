package com.ellaza.android.util.dialog;

import com.ellaza.android.mapbarmap.core.page.BaseViewer;

/**
 * Tells that a place is already the home or the company.
 */
public class RepeatAddressDialog extends RepeatTipDialog {
    public RepeatAddressDialog(BaseViewer viewer) {
        super(viewer);
    }

    public void show(int messageRes) {
        showTip(messageRes);
    }
}
