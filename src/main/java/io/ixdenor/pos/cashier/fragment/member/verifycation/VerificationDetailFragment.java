/*
 * Shows one coupon verification record stored under "cur_verify_record", reading it again on
 * creation and whenever the fragment is shown. The "scan_type" role decides the member block: role
 * 4 hides it, other roles show it, and role 1 also fills in the phone. From here the record can be
 * printed, handed to CouponsDetailFragment as "cur_coupon_card", or used to query the member's
 * details.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsDateTime;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.data.MemberCouponsData;
import io.ixdenor.pos.cashier.fragment.member.coupons.CouponsDetailFragment;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.LabelText;

@MXInjectLayout(R.layout.fragment_verification_detail)
public class VerificationDetailFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.imgLogo)
    private ImageView imgLogo;

    @MXBindView(R.id.tvCardType)
    private TextView tvCardType;

    /**
     * Although this is bound to the tvStatus view, the code writes the member's phone or "无" into
     * it.
     */
    @MXBindView(R.id.tvStatus)
    private TextView tvPhone;

    @MXBindView(R.id.teOperator)
    private LabelText teOperator;

    @MXBindView(R.id.teSubbranch)
    private LabelText teSubbranch;

    @MXBindView(R.id.teUseTime)
    private LabelText teUseTime;

    @MXBindView(R.id.teDevice)
    private LabelText teDevice;

    @MXBindView(R.id.llMemberInfo)
    private LinearLayout llMemberInfo;

    @MXBindView(R.id.lineBottom)
    private View lineBottom;


    private MemberCouponsData data;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVerifyRecordDetail();
    }

    private void initVerifyRecordDetail() {
        data = (MemberCouponsData)CashierPool.get("cur_verify_record", null);
        // With no record stored, the views keep the values from the previous record.
        if (data == null)
            return;

        GlideApp.with(getActivity())
                .load(data.getCardLogoUrl())
                .circleCrop()
                .placeholder(R.mipmap.vip_no_pic)
                .error(R.mipmap.vip_no_pic)
                .into(imgLogo);
        tvCardType.setText(data.getTitle());
        // A missing real name or shop name is shown as a dash placeholder.
        teOperator.setValue(data.getUserRealname() == null ? "——" : data.getUserRealname());
        teSubbranch.setValue(data.getShopName() != null ? data.getShopName() : "——");
        // The use time is scaled from seconds to milliseconds before formatting; for example, 60
        // becomes 60000.
        teUseTime.setValue(MXUtilsDateTime.date2String(Long.valueOf(data.getCardUseTime()) * 1000L,
                "yyyy-MM-dd HH:mm:ss"));
        // The device label is always the fixed "--".
        teDevice.setValue("--");

        int curRole = (int)CashierPool.get("scan_type", 0);
        switch (curRole) {
            case 1:
                llMemberInfo.setVisibility(View.VISIBLE);
                lineBottom.setVisibility(View.VISIBLE);
                // A member id of 0 means no member is linked, so "无" is shown instead of a phone.
                if (data.getMemberId() == 0)
                    tvPhone.setText("无");
                else {
                    String cellPhone = data.getMemberCellphone();
                    tvPhone.setText(cellPhone);
                }
                break;

            case 4:
                // Role 4 hides both the member block and its separator line.
                llMemberInfo.setVisibility(View.GONE);
                lineBottom.setVisibility(View.GONE);
                break;

            default:
                llMemberInfo.setVisibility(View.VISIBLE);
                lineBottom.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden)
            initVerifyRecordDetail();
    }

    @MXBindClick(value = R.id.btnPrint, interval = 1000)
    public void print() {
        PrintController.getInstance().verifyCard(data);
    }

    @MXBindClick(R.id.llCouponsDetail)
    public void onCouponsDetail() {
        // The same record object becomes the input of the coupon detail screen.
        CashierPool.put("cur_coupon_card", data);
        getManager().changeFragment(CouponsDetailFragment.class);
    }

    // Permission check is woven in by the MXAspectj aspect
    @MXBindClick(R.id.llMemberDetail)
    @MXCheckPermission("member_detail")
    public void onMemberDetail() {
        // Only ids above 0 send a query, so tapping with no linked member does nothing.
        if (data.getMemberId() > 0)
            HttpAction.queryMemberDetail(data.getMemberId());
    }


    /**
     * 返回操作(包括右上角的返回按钮)
     */
    @MXBindClick(value = R.id.tvBack, interval = 1000)
    @Override
    public boolean onBackPressed() {
        // This clears the flag that MemberMCRecordFragment checks in onShow, so that list does not
        // reload on its next showing.
        CashierPool.put("need_fresh_verify_record", false);
        return super.onBackPressed();
    }
}
