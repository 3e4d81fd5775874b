/*
 * Takes the text entered in UnionSettingFragment's activation dialog. An empty entry shows a
 * prompt toast and stops there; any other entry is passed to PosManage.downloadTMK. Cancelling
 * does nothing.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import io.ixdenor.pos.cashier.app.union.PosManage;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.InputContentDialog;

class TmkInputListener implements InputContentDialog.OkListener {

    final UnionSettingFragment fragment;

    TmkInputListener(UnionSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onOk(String code) {
        if (code.length() == 0) {
            ToastUtil.showToast("请输入授权码");
            return;
        }

        PosManage.getInstance().downloadTMK(code);
    }

    @Override
    public void onCancel() {
    }
}
