/*
 * Lets the user pick one of five voice tip types, stored as values 0 to 4 in the UserSetting of
 * CashierPool.loginResult. Each onShow sends context message 19 with filter 0, rereads the setting
 * and checks the matching radio button. Saving maps the checked button back to its value and sends
 * a cloned setting through HttpAction.updateUserSetting. The reply arrives as
 * UPDATE_SETTING_SUCCESS, which toasts and goes back, or UPDATE_SETTING_FAILURE, which toasts and
 * restores the buttons from the setting read at show time.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.UserSetting;

/**
 * 语音播报页面
 */
@MXInjectLayout(R.layout.fragment_choose_broadcast)
public class ChooseBroadcastTypeFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.rgBroadcastTips)
    private RadioGroup rgBroadcastTips;

    private UserSetting userSetting;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }


    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected void onShow() {
        super.onShow();
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
        // Reread on every show so the buttons follow the latest login result.
        userSetting = CashierPool.loginResult.getUserSetting();
        initData();
    }

    private void initData(){
        if (userSetting != null) {
            // A null setting or a value outside 0 to 4 leaves the current radio selection
            // unchanged.
            switch (userSetting.getVoiceTips()){
                case 0:
                    rgBroadcastTips.check(R.id.rbNoneTips);
                    break;
                case 1:
                    rgBroadcastTips.check(R.id.rbTipsSuccessAmount);
                    break;
                case 2:
                    rgBroadcastTips.check(R.id.rbTipsSuccess);
                    break;
                case 3:
                    rgBroadcastTips.check(R.id.rbTipsUserAmount);
                    break;
                case 4:
                    rgBroadcastTips.check(R.id.rbTipsAmountCoupon);
                    break;
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    @MXBindClick(value = R.id.tvOrderSave,interval = 1000)
    public void onSave() {

        // The inverse of initData's mapping: each button sends its own value 0 to 4, and with
        // nothing checked only a toast is shown and no request is made.
        switch (rgBroadcastTips.getCheckedRadioButtonId()){
            case R.id.rbNoneTips:
                HttpAction.updateUserSetting(CashierPool.loginResult.cloneUserSetting().setVoiceTips(0));
                break;

            case R.id.rbTipsSuccessAmount:
                HttpAction.updateUserSetting(CashierPool.loginResult.cloneUserSetting().setVoiceTips(1));
                break;

            case R.id.rbTipsSuccess:
                HttpAction.updateUserSetting(CashierPool.loginResult.cloneUserSetting().setVoiceTips(2));
                break;

            case R.id.rbTipsUserAmount:
                HttpAction.updateUserSetting(CashierPool.loginResult.cloneUserSetting().setVoiceTips(3));
                break;

            case R.id.rbTipsAmountCoupon:
                HttpAction.updateUserSetting(CashierPool.loginResult.cloneUserSetting().setVoiceTips(4));
                break;

            default:
                ToastUtil.showToast(getActivity(),"\u8bf7\u9009\u62e9\u63d0\u793a\u7c7b\u578b\uff01");
                break;
        }

    }

    public static final int UPDATE_SETTING_SUCCESS = 1;
    public static final int UPDATE_SETTING_FAILURE = 2;

    @MXBindHandler(UPDATE_SETTING_SUCCESS)
    public void updateSettingSuccess(){
        ToastUtil.showToast("\u8bbe\u7f6e\u6210\u529f");
        // On success the page closes through the same path as the title back button.
        onBack();
    }


    @MXBindHandler(UPDATE_SETTING_FAILURE)
    public void updateSettingFailure(){
        ToastUtil.showToast("\u8bbe\u7f6e\u5931\u8d25");
        // Rechecks the button for userSetting as read at the last onShow, undoing the user's
        // unsaved choice.
        initData();
    }


    @MXBindClick(interval = 1000,value = R.id.ibTitle)
    public void onBack() {
        onBackPressed();
    }

}
