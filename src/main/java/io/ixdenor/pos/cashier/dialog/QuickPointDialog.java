/*
 * Centered dialog in which the cashier enters a quantity of points. On confirm it validates the
 * amount, closes itself and sends the value through HttpAction.quickPoint. The close button is
 * bound straight to dismiss. onShow makes the dialog non-cancelable and sets its width to 85% of
 * the screen.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.math.BigDecimal;

@MXInjectLayout(R.layout.dialog_quick_point)
public class QuickPointDialog extends CenterDialog {

    @MXBindView(R.id.edtPoint)
    private EditText edtPoint;
    @Override
    @MXBindClick(value = R.id.btnClose, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected void onShow() {
        super.onShow();
        setCancelable(false);

        Dialog dialog = getDialog();
        if (dialog.getWindow() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            Window window = dialog.getWindow();
            window.setLayout((int) (dm.widthPixels * 0.85), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }


    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void btnOk() {
        // An empty field is rejected before any parsing.
        if (edtPoint.getText().length() == 0) {
            ToastUtil.showToast("请输入积分数量");
            return;
        }

        BigDecimal point = MXUtilsBigDecimal.getBigDecimal(edtPoint.getText().toString().trim());
        // A value equal to zero, such as "0.00" (compareTo ignores scale), gets the same prompt as
        // an empty field.
        if (point.compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) == 0) {
            ToastUtil.showToast("请输入积分数量");
            return;
        }

        // The upper bound is inclusive: 100000 passes, while 100001 shows the limit toast.
        if (point.compareTo(MXUtilsBigDecimal.getBigDecimal("100000")) > 0) {
            ToastUtil.showToast("可操作最大积分为十万分");
            return;
        }

        // The dialog is closed before the request goes out, and the points are sent as formatted
        // by bigDecimal2String_0.
        dismiss();
        HttpAction.quickPoint(MXUtilsBigDecimal.bigDecimal2String_0(point));
    }

}
