/*
 * Shows a gift coupon's details together with a QR code encoding a card-fetch URL built from the
 * logged-in merchant, user and the coupon's cardInfoId. initCard reads the card from the
 * CashierPool entry "cur_coupon_card" whenever the view is created or shown again, clears
 * qrBitmap, calls setQr and then fills the text views. setQr stores the encoded image in qrBitmap
 * and posts INIT_QR, whose handler initQr puts it into imgQr. onBackPressed recycles that bitmap,
 * clears the image and sets need_fresh_gift_card to false.
 */
package io.ixdenor.pos.cashier.fragment.member.coupons;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.drasatro.aspectj.annotation.MXRunOnCache;
import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.utils.ExceptionUtil;
import io.ixdenor.pos.cashier.data.LimitShop;
import io.ixdenor.pos.cashier.data.LimitUseTime;
import io.ixdenor.pos.cashier.data.MemberCouponsData;

@MXInjectLayout(R.layout.fragment_gift_coupons_detail)
public class GiftCouponsDetailFragment extends MXBaseFragment<MXBaseData> {
    /**
     * Message id that MXBindHandler routes to initQr.
     */
    public static final int INIT_QR = 1;

    /**
     * Card currently displayed; setQr reads its cardInfoId.
     */
    private MemberCouponsData data;
    @MXBindView(R.id.tvUseCondition_) private TextView tvUseCondition_;
    @MXBindView(R.id.tvDescription_) private TextView tvDescription_;
    @MXBindView(R.id.tvShopName) private TextView lbShopName;
    @MXBindView(R.id.tvTitleShop) private TextView lbTitleShop;
    @MXBindView(R.id.tvUseDate) private TextView lbUseDate;
    @MXBindView(R.id.tvUseTime) private TextView lbUseTime;
    @MXBindView(R.id.tvDescription) private TextView lbDescription;
    @MXBindView(R.id.tvUseCondition) private TextView lbUseCondition;
    @MXBindView(R.id.imgLogo) private ImageView imgLogo;
    @MXBindView(R.id.tvShop) private TextView tvshop;
    @MXBindView(R.id.tvShop_) private TextView lbShop;
    @MXBindView(R.id.imgQr) private ImageView imgQr;
    @MXBindView(R.id.tvCardType) private TextView tvCardType;
    @MXBindView(R.id.tvUseShop_) private TextView tvUseShop_;
    @MXBindView(R.id.tvUseShop) private TextView tvUseShop;

    /**
     * QR image written by setQr, displayed by initQr and recycled by onBackPressed.
     */
    private Bitmap qrBitmap;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initCard();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) {
            initCard();
        }
    }

    private void initCard() {
        // Cleared first so a failed encode leaves null, and initQr then removes the previous
        // card's code instead of showing it again.
        qrBitmap = null;
        data = (MemberCouponsData) CashierPool.get("cur_coupon_card", null);
        // With no card in the pool neither the QR code nor the text views are refreshed.
        if(data == null) {
            return;
        }

        // The QR code is requested before the text is filled; the image reaches imgQr later
        // through the INIT_QR message.
        setQr();

        if(data.getShopName() != null && !data.getShopName().isEmpty()) {
            lbShop.setVisibility(View.VISIBLE);
            tvshop.setVisibility(View.VISIBLE);
            tvshop.setText(data.getShopName());
        }else {
            lbShop.setVisibility(View.GONE);
            tvshop.setVisibility(View.GONE);
        }

        tvCardType.setText(data.getCardTypeText());
        lbShopName.setText(data.getCardBrandName());
        lbTitleShop.setText(data.getTitle());
        GlideApp.with(getActivity()).load(data.getCardLogoUrl()).circleCrop().
                placeholder(R.mipmap.vip_no_pic).error(R.mipmap.vip_no_pic).into(imgLogo);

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
            // Removes the trailing newline, so "W1 T1\nW2 T2\n" ends on its last entry.
            timeBuilder.delete(timeBuilder.length() - 1, timeBuilder.length());
            lbUseTime.setText(timeBuilder.toString());
        }

        // Label and body depend on card type; an unlisted type leaves both views as they were
        // before.
        switch (data.getCardType()) {
            case "CASH":
                StringBuilder builder = new StringBuilder();
                tvDescription_.setText("优惠说明：");
                builder.append("价值");
                builder.append(data.getReduceCost());
                builder.append("元代金券一张;");
                // The minimum-spend line appears only when leastCost is above zero; leastCost 0
                // leaves just the value line.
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
            for(LimitShop shop : data.getLimitShopList()) {
                // Prepending the separator and deleting the first character afterwards turns shops
                // A and B into "A、B".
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
     * 生成二维码
     *
     */
    @MXRunOnCache
    private void setQr() {
        // Builds the URL from the domain, merchant id and user id in CashierPool.loginResult plus
        // the card's cardInfoId, so login data must already be present.
        String url = String.format("%s/mobile/Card/getCard?mId=%s&merchantUserId=%s&cardInfoId=%s&type=wx",
                CashierPool.loginResult.getOemInfo().getDomain(),
                CashierPool.loginResult.getMerchantInfo().getMerchantId(),
                CashierPool.loginResult.getUserInfo().getUserId(),
                data.getCardInfoId());

        try {
            // Encodes a square image whose side is 160 dp converted to pixels for this device.
            qrBitmap = QRCodeEncoder.syncEncodeQRCode(url,
                    MXUtilsDevice.dip2px(getActivity(), 160));
        }catch (Exception e) {
            // On failure the error goes to ExceptionUtil and qrBitmap stays null; the message
            // below is still sent, so the view is cleared.
            ExceptionUtil.doException("", e);
        }

        // The view is updated through the handler message instead of being set here.
        getManager().sendContextMessage(INIT_QR);
    }

    @MXBindHandler(INIT_QR)
    private void initQr() {
        imgQr.setImageBitmap(qrBitmap);
    }

    @Override
    @MXBindClick(value = R.id.tvTitle, interval = 1000)
    public boolean onBackPressed() {
        // Recycles only an existing, not yet recycled bitmap, and clears the view at the same
        // moment so it never draws the recycled image.
        if(qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            imgQr.setImageBitmap(null);
        }
        CashierPool.put("need_fresh_gift_card", false);
        return super.onBackPressed();
    }
}
