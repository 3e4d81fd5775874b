/*
 * Shows one time-card usage record, taken from CashierPool under "cur_measured_card_record", and
 * offers printing it and opening the member's details. initVerifyRecordDetail fills the logo,
 * title, phone, shop, time, type label, source, operator and a signed usage amount; it runs at
 * view creation and again whenever the fragment becomes visible. The member-detail button goes
 * through a permission aspect. onMemberDetail builds a join point and a MemberDetailClosure
 * holding this fragment, and MXAspectj.checkPermission decides whether the closure runs
 * onMemberDetailBody, which queries the member by id. Leaving sets "need_fresh_verify_record" to
 * false, so the record list keeps its current results.
 */
package io.ixdenor.pos.cashier.fragment.member.verifycation;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.data.MeasuredCardRecordData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.view.LabelText;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

@MXInjectLayout(R.layout.fragment_measured_card_record_detail)
public class MeasuredCardRecordDetailFragment extends MXBaseFragment<MXBaseData> {

    /**
     * Annotation on onMemberDetail, looked up by reflection on the first click and reused after
     * that.
     */
    private static Annotation memberDetailPermission;
    /**
     * Static join point description built once in the static block and shared by every
     * onMemberDetail call.
     */
    private static JoinPoint.StaticPart memberDetailJoinPoint;

    @MXBindView(R.id.imgLogo)
    private ImageView imgLogo;
    @MXBindView(R.id.tvCardType)
    private TextView tvCardType;
    @MXBindView(R.id.tvStatus)
    private TextView tvPhone;
    @MXBindView(R.id.teType)
    private LabelText teType;
    @MXBindView(R.id.teSubbranch)
    private LabelText teSubbranch;
    @MXBindView(R.id.teUseTime)
    private LabelText teUseTime;
    @MXBindView(R.id.teUseTimes)
    private LabelText teUseTimes;
    @MXBindView(R.id.teOperator)
    private LabelText teOperator;
    @MXBindView(R.id.teFrom)
    private LabelText teFrom;

    private MeasuredCardRecordData data;

    static {
        // join point describing the execution of onMemberDetail for the permission aspect
        Factory factory = new Factory("MeasuredCardRecordDetailFragment.java", MeasuredCardRecordDetailFragment.class);
        memberDetailJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onMemberDetail", "io.ixdenor.pos.cashier.fragment.member.verifycation.MeasuredCardRecordDetailFragment", "", "", "", "void"), 113);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initVerifyRecordDetail();
    }

    private void initVerifyRecordDetail() {
        data = (MeasuredCardRecordData) CashierPool.get("cur_measured_card_record", null);
        // With no stored record, the views keep whatever they showed before.
        if (data == null)
            return;

        GlideApp.with(getActivity())
                .load(data.getCardLogoUrl())
                .circleCrop()
                .placeholder(R.mipmap.vip_no_pic)
                .error(R.mipmap.vip_no_pic)
                .into(imgLogo);
        tvCardType.setText(data.getTitle());
        // A member id of 0 marks a record with no member, so placeholder text is shown instead of
        // a phone number.
        if (data.getMemberId() == 0) {
            tvPhone.setText("无");
        } else {
            tvPhone.setText(data.getCellphone());
        }
        teSubbranch.setValue(data.getShopName());
        teUseTime.setValue(data.getCreateTime());
        // The system type string is also a CashierPool key whose value is the display label; a
        // missing key gives an empty label.
        teType.setValue((String) CashierPool.get(data.getSystemType(), ""));

        teFrom.setValue(data.getFromTypeText());
        // Status 1 selects the nickname and any other status the real name; the same status also
        // picks the sign of the usage amount below.
        if(data.getStatus() == 1) {
            teOperator.setValue(data.getNickname());
        } else {
            teOperator.setValue(data.getRealname());
        }
        // Only MONTH and TIMES records show the usage line; every other type hides it.
        switch (data.getSystemType()) {
            case "MONTH":
            case "TIMES":
                teUseTimes.setVisibility(View.VISIBLE);
                // For infinite cards, consume records show the number and unit, while other record
                // types show a day count; e.g. status 2, num 3 and unit "次" give "-3次".
                if(data.getIsInfinite() == 1) {
                    if(data.getType().equals("consume")) {
                        teUseTimes.setValue((data.getStatus() == 1 ? "+" : "-") + data.getNum() + data.getUnit());
                    } else {
                        teUseTimes.setValue((data.getStatus() == 1 ? "+" : "-") + data.getDay() + "天");
                    }
                } else {
                    teUseTimes.setValue((data.getStatus() == 1 ? "+" : "-") + data.getNum() + data.getUnit());
                }
                break;
            default:
                teUseTimes.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The record is read again on each re-show, because the list may have stored a different
        // one meanwhile.
        if (!hidden)
            initVerifyRecordDetail();
    }

    @MXBindClick(value = R.id.tvPrint, interval = 1000L)
    public void print() {
        // The flag is cleared on the shared record before printing, so the printout omits
        // remaining times.
        data.setPrintRemainTimes(false);
        PrintController.getInstance().printMeasuredCardRecord(data);
    }

    /**
     * Body of the member-detail action, reached only through MemberDetailClosure; a member id of 0
     * or below sends no request.
     */
    static final void onMemberDetailBody(MeasuredCardRecordDetailFragment fragment, JoinPoint joinPoint) {
        if (fragment.data.getMemberId() > 0) {
            HttpAction.queryMemberDetail(fragment.data.getMemberId());
        }
    }

    @MXBindClick(R.id.tvMemberDetail)
    @MXCheckPermission("member_detail")
    public void onMemberDetail() {
        try {
            // Runtime join point bound to this fragment as both this and target, passed on to the
            // aspect.
            JoinPoint joinPoint = Factory.makeJP(memberDetailJoinPoint, this, this);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] state = {this, joinPoint};
            // the aspect runs onMemberDetailBody only when the permission check passes
            ProceedingJoinPoint proceedingJoinPoint = new MemberDetailClosure(state).linkClosureAndJoinPoint(69648);
            // Uses the cached annotation when there is one, avoiding repeated reflection on later
            // clicks.
            Annotation permission = memberDetailPermission;
            if (permission == null) {
                permission = MeasuredCardRecordDetailFragment.class.getDeclaredMethod("onMemberDetail").getAnnotation(MXCheckPermission.class);
                memberDetailPermission = permission;
            }
            aspectj.checkPermission(proceedingJoinPoint, (MXCheckPermission) permission);
        } catch (Throwable throwable) {
            // Rethrows whatever the aspect or reflection throws without wrapping it.
            throw sneakyThrow(throwable);
        }
    }

    @MXBindClick(value = R.id.imgBack, interval = 1000)
    public boolean onBackPressed() {
        // Tells MeasuredCardRecordFragment not to reset and reload when it is shown again after
        // this screen.
        CashierPool.put("need_fresh_verify_record", false);
        return super.onBackPressed();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
