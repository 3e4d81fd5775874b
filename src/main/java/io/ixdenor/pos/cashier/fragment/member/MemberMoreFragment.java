/*
 * Shows the full profile of the member stored in CashierPool under "cur_member" and offers card
 * return and card loss actions. Each time the fragment is shown, initMemberDetail reads that
 * member again and fills the bound views, hiding optional rows whose value is null or empty. The
 * return and lost buttons open dialogs that receive the same member once they are shown. Their
 * success messages arrive through the handler methods: a loss redraws this screen, and a return
 * switches to SearchMemberFragment.
 */
package io.ixdenor.pos.cashier.fragment.member;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.dialog.CardLostDialog;
import io.ixdenor.pos.cashier.dialog.ReturnCardDialog;

@MXInjectLayout(R.layout.fragment_member_more)
public class MemberMoreFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.tvTitle)
    private TextView tvName;
    @MXBindView(R.id.tvPhone)
    private TextView tvPhone;
    @MXBindView(R.id.tvLevel)
    private TextView tvLevel;
    @MXBindView(R.id.tvBirthday)
    private TextView tvBirthday;
    @MXBindView(R.id.imgPortrait)
    private ImageView imgPortrait;
    @MXBindView(R.id.tvPoint)
    private TextView tvPoint;
    @MXBindView(R.id.tvRemain)
    private TextView tvRemain;
    @MXBindView(R.id.tvCoupon)
    private TextView tvCoupon;
    @MXBindView(R.id.tvConsume)
    private TextView tvConsume;
    @MXBindView(R.id.tvMeasureCard)
    private TextView tvMeasureCard;
    @MXBindView(R.id.tvRecharge)
    private TextView tvRecharge;
    @MXBindView(R.id.tvGift)
    private TextView tvGift;
    @MXBindView(R.id.tvExperience)
    private TextView tvExperience;
    @MXBindView(R.id.tvWxCardNumber)
    private TextView tvWxCardNumber;
    @MXBindView(R.id.tvAliCardNumber)
    private TextView tvAliCardNumber;
    @MXBindView(R.id.tvStatus)
    private TextView tvStatus;
    @MXBindView(R.id.tvValidity)
    private TextView tvValidity;
    @MXBindView(R.id.tvSex)
    private TextView tvSex;
    @MXBindView(R.id.tvPointCoupon)
    private TextView tvPointCoupon;
    @MXBindView(R.id.tvConsumeCount)
    private TextView tvConsumeCount;
    @MXBindView(R.id.tvMemberBind)
    private TextView tvMemberBind;
    @MXBindView(R.id.tvActivateTime)
    private TextView tvActivateTime;
    @MXBindView(R.id.tvEntityCardId)
    private TextView tvEntityCardId;
    @MXBindView(R.id.tvReferrerPhone)
    private TextView tvReferrerPhone;
    @MXBindView(R.id.tvReferrer)
    private TextView tvReferrer;
    @MXBindView(R.id.tvEntityCardStatus)
    private TextView tvEntityCardStatus;
    @MXBindView(R.id.tvEntityCardCreateTime)
    private TextView tvEntityCardCreateTime;
    @MXBindView(R.id.tvRemark)
    private TextView tvRemark;
    @MXBindView(R.id.tvDeposit)
    private TextView tvDeposit;
    @MXBindView(R.id.btnLost)
    private Button btnLost;

    /**
     * Member read from CashierPool by the latest initMemberDetail call; both card dialogs are
     * given this member, so they act on whatever was read on the most recent show or redraw.
     */
    private MemberData curMember;

    /**
     * Message codes received by the MXBindHandler methods below: RETURN_CARD_SUCCESS runs
     * returnCardSuccess and LOST_CARD_SUCCESS runs lostCardSuccess.
     */
    public static final int RETURN_CARD_SUCCESS = 1;
    public static final int LOST_CARD_SUCCESS = 2;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Refreshing here rather than in onViewCreated makes the screen show the pool's current
        // member each time it becomes visible, not only when it is first created.
        initMemberDetail();
    }

    @SuppressLint("SetTextI18n")
    public void initMemberDetail() {
        // Reads the pool afresh on every call; if no member is stored, the method returns early
        // and every view keeps what an earlier call wrote.
        curMember = (MemberData) CashierPool.get("cur_member", null);
        if (curMember == null) return;
        tvName.setText(curMember.getNickname());
        tvPhone.setText(curMember.getCellphone());
        tvLevel.setText(curMember.getLevelName());
        // Keeps only the first ten characters of the birthday string; a birthday shorter than ten
        // characters is shown whole, and a null birthday is shown as empty.
        String birthday = curMember.getBirthday();
        tvBirthday.setText(birthday == null ? "" : birthday.length() > 10 ? birthday.substring(0, 10) : birthday);
        // Loads the avatar from the head image value, cropped to a circle, and uses the vip_no_pic
        // image both while loading and when the load fails.
        GlideApp.with(getActivity()).load(curMember.getHeadImg()).circleCrop()
                .optionalCircleCrop()
                .placeholder(R.mipmap.vip_no_pic).error(R.mipmap.vip_no_pic)
                .into(imgPortrait);

        // Each stat cell puts its label and value on two lines separated by a newline; for
        // example, a remaining point value of 120 shows 积分 with 120 on the line below.
        tvPoint.setText(String.format("积分\n%s", curMember.getRemainPoint()));
        tvRemain.setText(String.format("余额\n%s",
                MXUtilsBigDecimal.bigDecimal2String_2(curMember.getRemainAmount())));
        tvCoupon.setText(String.format("卡券\n%s", curMember.getCardCount()));
        // When the consume amount is null, the consume cell is not written at all, so it keeps its
        // layout text or the value left by a previously shown member.
        if (curMember.getConsumeAmount() != null) {
            tvConsume.setText(String.format("消费\n%s",
                    MXUtilsBigDecimal.bigDecimal2String_2(curMember.getConsumeAmount())));
        }
        tvMeasureCard.setText(String.format("次/月卡\n%s", curMember.getTimesCardCount()));
        tvRecharge.setText(String.format("实充金额\n%s",
                MXUtilsBigDecimal.bigDecimal2String_2(curMember.getBaseAmount())));
        tvGift.setText(String.format("赠送金额\n%s",
                MXUtilsBigDecimal.bigDecimal2String_2(curMember.getGiftAmount())));
        tvExperience.setText(String.format("经验值\n%s", curMember.getExperience()));
        // A null cash pledge is shown as a fixed 0.00 instead of being passed to the formatter.
        if (curMember.getCashPledge() == null) {
            tvReferrerPhone.setVisibility(View.GONE);
            tvDeposit.setText("开卡押金\n0.00");
        } else {
            tvDeposit.setText(String.format("开卡押金\n%s",
                    MXUtilsBigDecimal.bigDecimal2String_2(curMember.getCashPledge())));
        }

        // Optional rows follow one pattern: hidden when the value is null or empty, otherwise made
        // visible with a label prefix. The explicit VISIBLE is needed because a row hidden for one
        // member must reappear for the next.
        if (curMember.getCardNumber() == null || curMember.getCardNumber().isEmpty()) {
            tvWxCardNumber.setVisibility(View.GONE);
        } else {
            tvWxCardNumber.setVisibility(View.VISIBLE);
            tvWxCardNumber.setText("微信会员卡号：" + curMember.getCardNumber());
        }
        if (curMember.getAliCardNumber() == null || curMember.getAliCardNumber().isEmpty()) {
            tvAliCardNumber.setVisibility(View.GONE);
        } else {
            tvAliCardNumber.setText("支付宝会员卡号：" + curMember.getAliCardNumber());
            tvAliCardNumber.setVisibility(View.VISIBLE);
        }

        tvStatus.setText(curMember.getMemberStatusText());
        tvValidity.setText(curMember.getLevelValidTime());
        // Only a sex value of 1 shows 男; every other value, including 0, shows 女.
        tvSex.setText(curMember.getSex() == 1 ? "男" : "女");
        // The spent point value is formatted with bigDecimal2String_0, while the money cells above
        // use bigDecimal2String_2.
        tvPointCoupon.setText(MXUtilsBigDecimal.bigDecimal2String_0(curMember.getSpentPoint()));
        tvConsumeCount.setText(String.valueOf(curMember.getConsumeTimes()));
        if (curMember.getElectronicCard() == null || curMember.getElectronicCard().isEmpty()) {
            tvMemberBind.setVisibility(View.GONE);
        } else {
            tvMemberBind.setVisibility(View.VISIBLE);
            tvMemberBind.setText("会员绑定：" + curMember.getElectronicCard());
        }
        // Unlike the optional rows, the activation time row is shown for every member, whatever
        // its value.
        tvActivateTime.setText("激活时间：" + curMember.getActivatedTime());
        if (curMember.getEntityCardNumber() == null || curMember.getEntityCardNumber().isEmpty()) {
            tvEntityCardId.setVisibility(View.GONE);
        } else {
            tvEntityCardId.setVisibility(View.VISIBLE);
            tvEntityCardId.setText("实体卡ID：" + curMember.getEntityCardNumber());
        }
        // Both referrer rows are shown or hidden according to the referrer value; the phone row
        // then takes its text from the referrer cellphone value.
        if (curMember.getReferrer() == null || curMember.getReferrer().isEmpty()) {
            tvReferrerPhone.setVisibility(View.GONE);
        } else {
            tvReferrerPhone.setVisibility(View.VISIBLE);
            tvReferrerPhone.setText("推荐人电话：" + curMember.getReferrerCellphone());
        }

        if (curMember.getReferrer() == null || curMember.getReferrer().isEmpty()) {
            tvReferrer.setVisibility(View.GONE);
        } else {
            tvReferrer.setVisibility(View.VISIBLE);
            tvReferrer.setText("推荐人：" + curMember.getReferrer());
        }

        if (curMember.getMemberEntityStatusText() == null || curMember.getMemberEntityStatusText().isEmpty()) {
            tvEntityCardStatus.setVisibility(View.GONE);
        } else {
            tvEntityCardStatus.setVisibility(View.VISIBLE);
            tvEntityCardStatus.setText("实体卡状态：" + curMember.getMemberEntityStatusText());
        }

        if (curMember.getEntityCardActivatedTime() == null || curMember.getEntityCardActivatedTime().isEmpty()) {
            tvEntityCardCreateTime.setVisibility(View.GONE);
        } else {
            tvEntityCardCreateTime.setVisibility(View.VISIBLE);
            tvEntityCardCreateTime.setText("开/绑卡时间：" + curMember.getEntityCardActivatedTime());
        }
        tvRemark.setText("备注：" + curMember.getRemark());

        // The remark row is hidden when the remark is null or empty, and is otherwise shown with
        // the 备注 prefix.
        if (curMember.getRemark() == null || curMember.getRemark().isEmpty()) {
            tvRemark.setVisibility(View.GONE);
        } else {
            tvRemark.setVisibility(View.VISIBLE);
            tvRemark.setText("备注：" + curMember.getRemark());
        }

        // The loss button appears only for members with a non-empty chip number, so card loss can
        // be started only for those members.
        btnLost.setVisibility(curMember.getChipNumber() != null && !curMember.getChipNumber().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Carries the member_card_logout permission key through MXCheckPermission.
     */
    @MXCheckPermission("member_card_logout")
    @MXBindClick(value = R.id.btnReturn, interval = 1000)
    public void onReturn() {
        // The member is handed over in the show listener, so initData runs once the dialog is
        // shown rather than right after showDialog returns.
        ReturnCardDialog dialog = showDialog(ReturnCardDialog.class);
        dialog.setOnShowListener(fragment -> dialog.initData(curMember));
    }

    @MXCheckPermission("report_loss_entity_card")
    @MXBindClick(value = R.id.btnLost, interval = 1000)
    public void btnLost() {
        // Same flow as onReturn, for the loss dialog under the report_loss_entity_card key;
        // curMember is read when the listener fires, so the dialog gets the member from the latest
        // refresh.
        CardLostDialog dialog = showDialog(CardLostDialog.class);
        dialog.setOnShowListener(fragment -> dialog.initData(curMember));
    }

    @Override
    @MXBindClick(value = R.id.llBack, interval = 1000)
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @MXBindHandler(RETURN_CARD_SUCCESS)
    private void returnCardSuccess() {
        ToastUtil.showToast("退卡成功");
        // After a card return, the member screen is left. changeFragment switches to
        // SearchMemberFragment, and the show listener sets that fragment's search mode to 1 once,
        // then removes itself so later shows of that fragment are not reset.
        SearchMemberFragment fragment = (SearchMemberFragment) getManager().changeFragment(SearchMemberFragment.class);
        fragment.setOnShowListener(fragment1 -> {
            fragment.setSearchFor(1);
            fragment.setOnShowListener(null);
        });
        // Message 3 is sent to SearchMemberFragment, addressed by its class name, after the
        // switch.
        getManager().sendMessage(3, SearchMemberFragment.class.getName());
    }

    @MXBindHandler(LOST_CARD_SUCCESS)
    private void lostCardSuccess() {
        ToastUtil.showToast("挂失成功");
        // Redraws from the pool entry, so the detail shows whatever member data is stored there
        // after the loss.
        initMemberDetail();
    }
}
