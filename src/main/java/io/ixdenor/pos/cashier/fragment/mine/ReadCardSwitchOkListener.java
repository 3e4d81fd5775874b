/*
 * Confirms or reverts a change to the read-card switch on SettingSwitchFragment. On confirm the
 * chosen value is saved under "sp_use_read_card". When PhoneModelUtil.isRealContainWPApp() holds,
 * card reading is started or stopped in place, and the read-card pay checkbox and its divider are
 * shown or hidden to match. Otherwise the app restarts after 500 ms. On cancel the switch is set
 * back to its previous state.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.view.View;

import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.utils.ReadCardControl;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;

class ReadCardSwitchOkListener implements YesOrNoDialog.OkListener {

    final SettingSwitchFragment fragment;
    final boolean isChecked;

    ReadCardSwitchOkListener(SettingSwitchFragment fragment, boolean isChecked) {
        this.fragment = fragment;
        this.isChecked = isChecked;
    }

    @Override
    public void onOk() {
        MXUtilsPreferences.saveBoolean("sp_use_read_card", isChecked);
        if (PhoneModelUtil.isRealContainWPApp()) {
            if (isChecked) {
                ReadCardControl.getInstance().initReadCard(fragment.getActivity(), fragment.getActivity());
                fragment.chbReadCardPay.setVisibility(View.VISIBLE);
                fragment.lineReadCard.setVisibility(View.VISIBLE);
            } else {
                ReadCardControl.getInstance().stopReadeCard();
                fragment.chbReadCardPay.setVisibility(View.GONE);
                fragment.lineReadCard.setVisibility(View.GONE);
            }
        } else {
            MXUtils.restartAPP(fragment.getActivity(), 500L);
        }
    }

    @Override
    public void onCancel() {
        fragment.chbUseReadCard.setTag(false);
        fragment.chbUseReadCard.setChecked(!isChecked);
    }
}
