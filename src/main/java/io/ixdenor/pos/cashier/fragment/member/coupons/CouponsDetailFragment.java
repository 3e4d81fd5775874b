/*
 * Shows the details of one member coupon read from the CashierPool entry "cur_coupon_card" and
 * lets the cashier redeem it. initCard rebuilds every view from that entry whenever the view is
 * created or the fragment is shown again, and keeps the card in the data field that onVerify also
 * reads. onVerify asks for confirmation and then calls HttpAction.verifyCard with the card code.
 * The VERIFY_SUCCESS handler sets a pool flag and navigates back.
 */
package io.ixdenor.pos.cashier.fragment.member.coupons;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.data.LimitShop;
import io.ixdenor.pos.cashier.data.LimitUseTime;
import io.ixdenor.pos.cashier.data.MemberCouponsData;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;

@MXInjectLayout(R.layout.fragment_coupons_detail)
public class CouponsDetailFragment extends MXBaseFragment<MXBaseData> {

    /**
     * Message id that MXBindHandler routes to verifySuccess.
     */
    public static final int VERIFY_SUCCESS = 1;

    @MXBindView(R.id.tvUseCondition_) private TextView tvUseCondition_;
    @MXBindView(R.id.tvDescription_) private TextView tvDescription_;
    @MXBindView(R.id.tvShopName) private TextView lbShopName;
    @MXBindView(R.id.tvTitleShop) private TextView lbTitleShop;
    @MXBindView(R.id.tvCode) private TextView lbCode;
    @MXBindView(R.id.tvUseDate) private TextView lbUseDate;
    @MXBindView(R.id.tvUseTime) private TextView lbUseTime;
    @MXBindView(R.id.tvDescription) private TextView lbDescription;
    @MXBindView(R.id.tvUseCondition) private TextView lbUseCondition;
    @MXBindView(R.id.imgLogo) private ImageView imgLogo;
    @MXBindView(R.id.tvShop) private TextView tvshop;
    @MXBindView(R.id.tvShop_) private TextView lbShop;
    @MXBindView(R.id.rlCode) private RelativeLayout rlCode;
    @MXBindView(R.id.tvUseShop_) private TextView tvUseShop_;
    @MXBindView(R.id.tvUseShop) private TextView tvUseShop;
    @MXBindView(R.id.btnVerify) private Button btnVerify;
    /**
     * Card currently displayed, replaced on every initCard run; onVerify does nothing while it is
     * null.
     */
    MemberCouponsData data;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCard();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-reading on every show lets a card put into the pool while the fragment was hidden be
        // displayed.
        if(!hidden) {
            initCard();
        }
    }

    private void initCard() {
        data = (MemberCouponsData) CashierPool.get("cur_coupon_card", null);
        // With no card in the pool every view keeps whatever it showed before.
        if(data == null) {
            return;
        }

        lbShopName.setText(data.getCardBrandName());
        lbTitleShop.setText(data.getTitle());
        GlideApp.with(getActivity()).load(data.getCardLogoUrl()).circleCrop().
                placeholder(R.mipmap.vip_no_pic).error(R.mipmap.vip_no_pic).into(imgLogo);

        if(data.getShopName() != null && !data.getShopName().isEmpty()) {
            lbShop.setVisibility(View.VISIBLE);
            tvshop.setVisibility(View.VISIBLE);
            tvshop.setText(data.getShopName());
        }else {
            lbShop.setVisibility(View.GONE);
            tvshop.setVisibility(View.GONE);
        }

        // The consume code row appears only when the terminal permission list contains
        // member_view_consume_code, and even then stays hidden for card status 2 or 4.
        if(CashierPool.loginResult.getUserInfo().getTerminalPermission().contains("member_view_consume_code")) {
            rlCode.setVisibility((data.getCardStatus() == 2 || data.getCardStatus() == 4) ?
                    View.GONE : View.VISIBLE);
            lbCode.setText(data.getCardCode() + "");
        }else {
            rlCode.setVisibility(View.GONE);
        }

        // The verify button follows the same status rule but ignores the view-code permission; the
        // click is gated separately by member_consume on onVerify.
        btnVerify.setVisibility((data.getCardStatus() == 2 || data.getCardStatus() == 4) ?
                View.GONE : View.VISIBLE);

        lbUseDate.setText(data.getEffectiveTime());

        // A null or empty limit list falls back to a fixed all-week, all-day label.
        if(data.getLimitUseTimeFormat() == null || data.getLimitUseTimeFormat().size() == 0) {
            lbUseTime.setText("周一至周日 全天");
        }else {
            StringBuilder timeBuilder = new StringBuilder();
            for(LimitUseTime useTime : data.getLimitUseTimeFormat()) {
                timeBuilder.append(useTime.getWeek());
                timeBuilder.append(" ");
                timeBuilder.append(useTime.getTime());
                timeBuilder.append("\n");
            }
            // Drops the newline added after the last entry, so two entries "W1 T1\nW2 T2\n" end
            // without a blank line.
            timeBuilder.delete(timeBuilder.length() - 1, timeBuilder.length());
            lbUseTime.setText(timeBuilder.toString());
        }

        // Chooses the label and body of the description block by card type; a type not listed here
        // leaves both views as they were for the previous card.
        switch (data.getCardType()) {
            case "CASH":
                StringBuilder builder = new StringBuilder();
                tvDescription_.setText("优惠说明：");
                builder.append("价值");
                builder.append(data.getReduceCost());
                builder.append("元代金券一张;");
                // The minimum-spend line is added only when leastCost is above zero; reduceCost 10
                // with leastCost 100 gives two lines, while leastCost 0 gives only the value line.
                if(data.getLeastCost().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0) {
                    builder.append("\n消费满");
                    builder.append(data.getLeastCost());
                    builder.append("可用");
                }
                lbDescription.setText(builder.toString());
                break;

            case "DISCOUNT":
                tvDescription_.setText("优惠折扣：");
                lbDescription.setText(data.getCouponText());
                break;

            case "GIFT":
                tvDescription_.setText("兑换内容：");
                lbDescription.setText(data.getGift());
                break;

            case "GROUPON":
                tvDescription_.setText("团购详情：");
                lbDescription.setText(data.getDealDetail());
                break;

            case "GENERAL_COUPON":
                tvDescription_.setText("优惠详情：");
                lbDescription.setText(data.getDefaultDetail());
                break;
        }

        // Label and text of the use condition are shown or hidden together depending on whether
        // the description is empty.
        if(data.getDescription().isEmpty()) {
            tvUseCondition_.setVisibility(View.GONE);
            lbUseCondition.setVisibility(View.GONE);
        }else {
            tvUseCondition_.setVisibility(View.VISIBLE);
            lbUseCondition.setVisibility(View.VISIBLE);
            lbUseCondition.setText(data.getDescription());
        }

        if(data.getLimitShopList() != null && data.getLimitShopList().size() > 0) {
            tvUseShop_.setVisibility(View.VISIBLE);
            tvUseShop.setVisibility(View.VISIBLE);
            StringBuilder shopBuilder = new StringBuilder();
            // Each name is preceded by the separator and the leading one is removed afterwards, so
            // shops A and B become "A、B".
            for(LimitShop shop : data.getLimitShopList()) {
                shopBuilder.append("、");
                shopBuilder.append(shop.getShopName());
            }

            if(shopBuilder.length() > 0) {
                shopBuilder.deleteCharAt(0);
            }

            tvUseShop.setText(shopBuilder.toString());
        }else {
            tvUseShop_.setVisibility(View.GONE);
            tvUseShop.setVisibility(View.GONE);
        }
    }

    /**
     * 核销
     */
    @MXCheckPermission("member_consume")
    @MXBindClick(value = R.id.btnVerify, interval = 1000)
    public void onVerify() {
        if(data == null) {
            return;
        }

        // The dialog's text and buttons are filled in from its show listener, once it is
        // displayed.
        final YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
        dialog.setOnShowListener(yesOrNoDialog -> {
            dialog.initData("确定核销卡券？", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    // Sends the card code converted to text together with the fixed type value wx.
                    HttpAction.verifyCard(String.valueOf(data.getCardCode()), "wx");
                }
                @Override
                public void onCancel() {

                }
            });

            // Clearing the listener makes the setup run only on the first show of this dialog
            // instance.
            dialog.setOnShowListener(null);
        });
    }

    @MXBindHandler(VERIFY_SUCCESS)
    public void verifySuccess() {
        // Acts only while visible, so a success message that arrives after the user has left does
        // not trigger a back navigation; the need_rReset_member_detail flag is set before leaving.
        if(isVisible()) {
            CashierPool.put("need_rReset_member_detail", true);
            onBackPressed();
        }
    }

    /**
     * Also bound to the title view, so tapping the title acts as back; the 1000 interval limits
     * repeated taps.
     */
    @Override
    @MXBindClick(value = R.id.tvTitle, interval = 1000)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

}
