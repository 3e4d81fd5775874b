/*
 * Offers three map apps for driving directions to one point, whose latitude and longitude strings
 * are set beforehand by initData. Each button handler puts the coordinates into a URI in
 * latitude-then-longitude order and starts an activity for it. It shows an app-not-installed toast
 * when no app handles the URI, then closes the dialog.
 */
package io.ixdenor.pos.cashier.dialog;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.net.URISyntaxException;

@MXInjectLayout(R.layout.dialog_choose_navigation)
public class ChooseNavigationDialog extends BottomDialog {

    /**
     * Kept as strings and concatenated into the URIs unchanged; both stay null until initData
     * runs.
     */
    String longitude;
    String latitude;

    @MXBindClick(R.id.icClose)
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(R.id.icTXMap)
    public void onTXMap() {
        //腾讯地图
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse("qqmap://map/routeplan?type=drive&to=我的目的地&tocoord=" + latitude +"," + longitude));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException | NullPointerException e) {
            ToastUtil.showToast(getActivity(), "您尚未安装腾讯地图");
        }
        dismiss();
    }

    @MXBindClick(R.id.icBDMap)
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
    public void onBDMap() {
        //百度地图调用
        try {
            Intent intent = null;
            try {
                intent = Intent.parseUri("intent://map/direction?" +
                        "destination=latlng:" + latitude +"," + longitude + "|name:我的目的地&" +
                        "mode=driving&&" +
                        "src=appname#Intent;" +
                        "scheme=bdapp;package=com.baidu.BaiduMap;end", Intent.URI_ANDROID_APP_SCHEME);
            } catch (URISyntaxException e) {
                // A parse failure is passed to ExceptionUtil, and intent is left null.
                ExceptionUtil.doException("", e);
            }
            startActivity(intent); //启动调用
        }  catch (ActivityNotFoundException | NullPointerException e) {
            ToastUtil.showToast(getActivity(), "您尚未安装百度地图");
        }
        dismiss();
    }

    @MXBindClick(value = R.id.icGDMap, interval = 1000)
    public void onGDMap() {
        //高德地图
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setData(Uri.parse("androidamap://navi?sourceApplication=appname&poiname=fangheng&lat="+ latitude +"&lon="+ longitude +"&dev=1&style=2"));
            startActivity(intent);
        }  catch (ActivityNotFoundException | NullPointerException e) {
            ToastUtil.showToast(getActivity(), "您尚未安装高德地图");
        }
        dismiss();
    }

    /**
     * Must run before any button is tapped, since the handlers read these fields at click time.
     */
    public void initData(String latitude, String longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
