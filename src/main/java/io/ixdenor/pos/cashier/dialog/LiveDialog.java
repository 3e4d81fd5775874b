/*
 * Centered dialog that shows the shop's live-stream QR image. On each show it sizes the window to
 * a square from the screen metrics, then reads the image address from
 * CashierPool.settleAccountResult. It loads the image with Glide, or closes the dialog when there
 * is no address.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.model.LiveData;

import java.util.Objects;

/**
 * Shows the QR code of the shop's live-stream entrance, taken from the settlement result that
 * MineFragment loaded, so a customer can scan it from the till.
 */
@MXInjectLayout(R.layout.dialog_live)
public class LiveDialog extends CenterDialog {

    @MXBindView(R.id.imgQrcode)
    private ImageView imgQrcode;

    @Override
    public void onShow() {
        super.onShow();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // A square of 70% of the narrower side, so the code fits on portrait and landscape.
            int side = (int) (Math.min(dm.widthPixels, dm.heightPixels) * 0.7);
            // Example: a 1080 x 1920 screen gives min 1080, times 0.7 = 756, so a 756 x 756 pixel
            // window.
            Objects.requireNonNull(dialog.getWindow()).setLayout(side, side);
        }

        // The image is read on every show, so a newer settlement result shows its own code.
        LiveData liveData = CashierPool.settleAccountResult == null ? null
                : CashierPool.settleAccountResult.getClientCarouselImg();
        if (liveData == null || liveData.getQrcodeImg() == null || liveData.getQrcodeImg().isEmpty()) {
            // The dialog closes instead of showing an empty frame. This also happens when no
            // settlement result has been loaded yet.
            dismiss();
            return;
        }
        // Glide fetches the image in the background and sets it when it is ready, so the dialog is
        // already visible while the code loads.
        Glide.with(getActivity()).load(liveData.getQrcodeImg()).into(imgQrcode);
    }

    @MXBindClick(value = R.id.icClose, interval = 1000)
    public void onCloseClick() {
        dismiss();
    }
}
