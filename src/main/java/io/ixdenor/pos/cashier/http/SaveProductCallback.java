/*
 * Saves a product; action and spuId are sent together, and this class branches on neither. All
 * fifteen values, including the sendType, imageList and properties lists and the SpecArr data, are
 * captured at construction and passed in the same order to HttpAction.saveProduct. Success sends
 * code 1 to the new product fragment with no payload; failure toasts the server message.
 */
package io.ixdenor.pos.cashier.http;

import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.fragment.mine.NewProductFragment;
import io.ixdenor.pos.cashier.model.SpecArr;

import java.util.ArrayList;

final class SaveProductCallback implements HttpCallback {

    final int spuType;
    final String action;
    final long spuId;
    final ArrayList sendType;
    final String productName;
    final long productCategoryId;
    final String introduce;
    final String unit;
    /**
     * The status parameter of onFailure and onSuccess hides this field, as in the category
     * callback; only onTry reads it.
     */
    final int status;
    final int isOrderDiscount;
    final int wechatDisplay;
    final String offerTime;
    final SpecArr specArr;
    /**
     * The lists are stored as the references passed in, so changes the caller makes before onTry
     * runs end up in the request.
     */
    final ArrayList imageList;
    final ArrayList properties;

    SaveProductCallback(int spuType, String action, long spuId, ArrayList sendType, String productName, long productCategoryId, String introduce, String unit, int status, int isOrderDiscount, int wechatDisplay, String offerTime, SpecArr specArr, ArrayList imageList, ArrayList properties) {
        this.spuType = spuType;
        this.action = action;
        this.spuId = spuId;
        this.sendType = sendType;
        this.productName = productName;
        this.productCategoryId = productCategoryId;
        this.introduce = introduce;
        this.unit = unit;
        this.status = status;
        this.isOrderDiscount = isOrderDiscount;
        this.wechatDisplay = wechatDisplay;
        this.offerTime = offerTime;
        this.specArr = specArr;
        this.imageList = imageList;
        this.properties = properties;
    }

    @Override
    public void onTry() {
        HttpAction.saveProduct(spuType, action, spuId, sendType, productName, productCategoryId, introduce, unit, status, isOrderDiscount, wechatDisplay, offerTime, specArr, imageList, properties);
    }

    @Override
    public void onFailure(String status, String msg, String errorCode) {
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String status, String data, boolean needToast) {
        MXActivityManagers.getCurrentManager().sendContextMessage(
                1,
                NewProductFragment.class.getName()
        );
    }

}
