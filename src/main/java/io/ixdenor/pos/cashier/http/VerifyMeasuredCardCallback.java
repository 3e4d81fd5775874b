/*
 * Verifies a measured card record for a given times value. A success parses a
 * VerifyMeasuredCardResult and prints a receipt when the result has record info, then shows a
 * success toast either way. Nothing is sent to any fragment, and a failure only toasts.
 */
package io.ixdenor.pos.cashier.http;

import com.drasatro.frame.core.MXObjectParsorImpl;

import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MeasuredCardRecordData;
import io.ixdenor.pos.cashier.model.VerifyMeasuredCardResult;

final class VerifyMeasuredCardCallback implements HttpCallback {

    final long recordId;
    final String times;

    VerifyMeasuredCardCallback(long recordId, String times) {
        this.recordId = recordId;
        this.times = times;
    }


    @Override
    public void onTry() {
        HttpAction.verifyMeasuredCard(recordId, times);
    }

    @Override
    public void onFailure(String conciseMessage, String message, String content) {
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String timeMillis, String value, boolean localNetAvailable) {
        VerifyMeasuredCardResult result = MXObjectParsorImpl.parseObject(value, VerifyMeasuredCardResult.class);
        MeasuredCardRecordData data = result.getRecordInfo();
        if (data != null) {
            // The record is flagged to print its remaining times and given the card's remaining
            // count from the same response before it goes to the printer.
            data.setPrintRemainTimes(true);
            data.setRemainTimes(result.getCardInfo().getRemainTimes());
            PrintController.getInstance().printMeasuredCardRecord(data);
        }
        ToastUtil.showToast("核销成功");
    }
}
