/*
 * Confirming the dialog opens the system application-details settings page for this app's own
 * package, addressed by a "package" scheme URI; cancelling does nothing.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;

class AppSettingsOpenListener implements YesOrNoDialog.OkListener {

    final SettingSwitchFragment fragment;

    AppSettingsOpenListener(SettingSwitchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOk() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", fragment.getActivity().getPackageName(), null);
        intent.setData(uri);
        // Started for a result with request code 1, so the fragment's onActivityResult is called
        // with that code when the settings page returns.
        fragment.startActivityForResult(intent, 1);
    }

    @Override
    public void onCancel() { }
}
