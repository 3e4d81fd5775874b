/*
 * Drives the member tab as a logged-in manager to check a member's own records and card: editing
 * the member's details, choosing a level, resetting the pay password, reporting a card lost,
 * returning a card, issuing a card and showing a gift coupon's QR. Each test opens a screen
 * through the MemberTestBase helpers, types into and taps the views of the shown fragment or
 * dialog, and then asserts on the toast the step ends with or on the text the screen shows
 * afterwards. Fragments and dialogs are found by their class name, which serves as their tag. Many
 * taps, mostly repeats of a button already used in the same test, are preceded by
 * pastClickInterval.
 */
package io.ixdenor.pos.cashier.fragment.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.dialog.CardLostDialog;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.MemberLevelChooseDialog;
import io.ixdenor.pos.cashier.dialog.ResetPwDialog;
import io.ixdenor.pos.cashier.dialog.ReturnCardDialog;
import io.ixdenor.pos.cashier.fragment.member.coupons.GiftCouponsDetailFragment;
import io.ixdenor.pos.cashier.fragment.member.coupons.GiftCouponsFragment;
import io.ixdenor.pos.cashier.view.TextEdit;

import org.junit.Test;

/** A member's own data and card: editing, level, pay password, loss, return, issuing a card and the gift-coupon QR (jobs M7-M9, M11, M12). */
public class MemberCardTest extends MemberTestBase {

    /**
     * These class names are the keys that shown() and in() use to find each screen of the member's
     * detail flow.
     */
    private static final String DETAIL = MemberDetailFragment.class.getName();
    private static final String INFO = MemberInfoFragment.class.getName();
    private static final String MORE = MemberMoreFragment.class.getName();

    /**
     * The steps run in a fixed order: the phone check comes first, and the valid number is
     * restored before any later save is attempted.
     */
    @Test
    public void memberInfoLevelAndPayPasswordAreChanged() {
        login("manager", "888888");
        openMember("13800000001");
        in(DETAIL, R.id.tvInfoEdit).performClick();
        // Waiting for a non-empty name means the edits below start from the loaded member and not
        // from an empty form.
        waitFor(() -> shown(INFO) != null && !((TextEdit) in(INFO, R.id.teName)).getValue().isEmpty());

        ((TextEdit) in(INFO, R.id.tePhone)).setValue("1380000");
        // A 7-digit phone ("1380000") is refused by the save with the phone-format toast, and
        // nothing is saved.
        expectToast("会员电话格式异常", () -> in(INFO, R.id.tvSave).performClick());
        ((TextEdit) in(INFO, R.id.tePhone)).setValue("13800000001");

        // Tapping the level row opens MemberLevelChooseDialog.
        in(INFO, R.id.llLevel).performClick();
        // levelRow returns null until the dialog's list has a row at that position, so it can
        // serve as a polling condition.
        waitFor(() -> levelRow(0) != null);
        // Picking row 0 saves the level straight from the dialog; the label then reads "普通会员".
        expectToast("会员等级修改成功", () -> levelRow(0).performClick());
        assertEquals("普通会员", ((io.ixdenor.pos.cashier.view.LabelTextArray) in(INFO, R.id.ltaLevel)).getMxValue().getText().toString());

        in(INFO, R.id.ltaPayPw).performClick();
        idle();
        // The two password fields are first filled with a mismatched pair, 654321 and 654320.
        dialogType(ResetPwDialog.class, R.id.edtPWD, "654321");
        dialogType(ResetPwDialog.class, R.id.edtPWD2, "654320");
        // The mismatch is refused while the dialog stays open, so the second field can be retyped
        // in the same dialog.
        expectToast("两次输入密码不一致", () -> dialogClick(ResetPwDialog.class, R.id.btnOk));
        dialogType(ResetPwDialog.class, R.id.edtPWD2, "654321");
        pastClickInterval();
        expectToast("支付密码重置成功", () -> dialogClick(ResetPwDialog.class, R.id.btnOk));

        ((TextEdit) in(INFO, R.id.teName)).setValue("张三丰");
        // The name is saved last because a successful save brings back the detail screen, whose
        // title must then show the new name.
        pastClickInterval();
        expectToast("会员修改成功", () -> in(INFO, R.id.tvSave).performClick());
        waitFor(() -> shown(DETAIL) != null && "张三丰".equals(text(in(DETAIL, R.id.tvTitle))));
    }

    /**
     * The first attempt uses 123456 as the login password, which is not the manager's 888888, and
     * is refused. The second attempt uses the right password and succeeds.
     */
    @Test
    public void cardIsReportedLostWithTheLoginPasswordThenReturned() {
        login("manager", "888888");
        openMember("13800000001");
        in(DETAIL, R.id.imgHeader).performClick();
        waitFor(() -> shown(MORE) != null);
        // The lost button is tapped only once the more screen actually shows it.
        waitFor(() -> in(MORE, R.id.btnLost).isShown());
        pastClickInterval();
        in(MORE, R.id.btnLost).performClick();
        // The dialog is registered under its class name, the same tag that dialogType and
        // dialogClick look up.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(CardLostDialog.class.getName()) != null);
        dialogType(CardLostDialog.class, R.id.edtRemark, "卡丢了");
        dialogType(CardLostDialog.class, R.id.edtPWD, "123456");
        expectToast("登录密码错误", () -> dialogClick(CardLostDialog.class, R.id.btnOk));
        // The dialog closes as it sends, so the second try opens it again.
        pastClickInterval();
        in(MORE, R.id.btnLost).performClick();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag(CardLostDialog.class.getName()) != null);
        dialogType(CardLostDialog.class, R.id.edtRemark, "卡丢了");
        dialogType(CardLostDialog.class, R.id.edtPWD, "888888");
        expectToast("挂失成功", () -> dialogClick(CardLostDialog.class, R.id.btnOk));

        // The return is tried on the card that has just been reported lost; the refusal names the
        // lost state, not the password.
        pastClickInterval();
        in(MORE, R.id.btnReturn).performClick();
        idle();
        dialogType(ReturnCardDialog.class, R.id.edtRemark, "退卡");
        dialogType(ReturnCardDialog.class, R.id.edtPassword, "123456");
        // A lost card is no longer active, so it cannot be returned.
        expectToast("会员卡已挂失", () -> dialogClick(ReturnCardDialog.class, R.id.btnOk));
    }

    /**
     * Member 13800000002 has an active card. A wrong pay password (000000) is refused, and the
     * right one (654321) returns the card.
     */
    @Test
    public void activeCardIsReturnedOnlyWithTheMembersPassword() {
        login("manager", "888888");
        openMember("13800000002");
        in(DETAIL, R.id.imgHeader).performClick();
        waitFor(() -> shown(MORE) != null);
        // The activation time is shown with its label prefix in the same text view.
        assertEquals("激活时间：2024-02-01 10:00:00", text(in(MORE, R.id.tvActivateTime)));
        in(MORE, R.id.btnReturn).performClick();
        idle();
        dialogType(ReturnCardDialog.class, R.id.edtRemark, "退卡");
        dialogType(ReturnCardDialog.class, R.id.edtPassword, "000000");
        expectToast("支付密码错误", () -> dialogClick(ReturnCardDialog.class, R.id.btnOk));

        pastClickInterval();
        in(MORE, R.id.btnReturn).performClick();
        idle();
        dialogType(ReturnCardDialog.class, R.id.edtRemark, "退卡");
        dialogType(ReturnCardDialog.class, R.id.edtPassword, "654321");
        // A successful return leaves the member's screens and goes back to member search.
        expectToast("退卡成功", () -> dialogClick(ReturnCardDialog.class, R.id.btnOk));
        waitFor(() -> shown(SearchMemberFragment.class.getName()) != null);
    }

    /**
     * The gift-coupon list opens with two coupons. Tapping the first coupon opens its detail,
     * which draws a claim QR.
     */
    @Test
    public void giftCouponShowsItsClaimQr() {
        login("manager", "888888");
        memberTab();
        inMember(R.id.go_give).performClick();
        String list = GiftCouponsFragment.class.getName();
        // loaded(list) is required in addition to the count, so the rows come from a finished
        // load.
        waitFor(() -> rows(shown(list)) == 2 && loaded(list));
        row(shown(list), 0).performClick();
        String detail = GiftCouponsDetailFragment.class.getName();
        // The wait ends only once the QR image holds a BitmapDrawable, so the cast on the next
        // line cannot fail.
        waitFor(() -> shown(detail) != null && ((ImageView) in(detail, R.id.imgQr)).getDrawable() instanceof BitmapDrawable);
        assertNotNull(((BitmapDrawable) ((ImageView) in(detail, R.id.imgQr)).getDrawable()).getBitmap());
    }

    /**
     * Issuing a card (M11) opens on the electronic card's QR and its print; the physical card's form replaces them,
     * and binds a card to a member who has none and gave no birthday.
     */
    @Test
    public void issuingCardShowsTheQrThenThePhysicalCardForm() {
        login("manager", "888888");
        memberTab();
        inMember(R.id.go_card).performClick();
        String issuing = IssuingCardFragment.class.getName();
        // The card-issuing screen starts on the electronic card: the QR must be both visible and
        // drawn before the checks below.
        waitFor(() -> shown(issuing) != null && in(issuing, R.id.imgQr).isShown()
                && ((ImageView) in(issuing, R.id.imgQr)).getDrawable() instanceof BitmapDrawable);
        assertTrue(in(issuing, R.id.btnPrint).isShown());
        assertTrue(in(issuing, R.id.rgCardType).isShown());

        // Choosing the physical card swaps the QR for the phone and card-number form, and confirm
        // becomes visible.
        in(issuing, R.id.rbEntityCard).performClick();
        idle();
        assertTrue(in(issuing, R.id.etPhone).isShown());
        assertTrue(in(issuing, R.id.tvConfirm).isShown());
        assertFalse(in(issuing, R.id.imgQr).isShown());

        ((TextView) in(issuing, R.id.etPhone)).setText("13800000008");
        // Typing the phone of member 13800000008 loads that member's electronic details, as the
        // tip's prefix shows.
        waitFor(() -> in(issuing, R.id.tvPhoneTips).isShown() && text(in(issuing, R.id.tvPhoneTips)).startsWith("*成功载入电子会员信息"));
        // The birthday stays empty because this member gave none.
        assertEquals("", text(in(issuing, R.id.tvBirthday)));
        ((TextView) in(issuing, R.id.etCardNumber)).setText("E880008");
        in(issuing, R.id.tvConfirm).performClick();
        // The success message appears in ConfirmInfoDialog's tvInfo, not as a toast, so the test
        // waits on the dialog's text.
        waitFor(() -> dialog(ConfirmInfoDialog.class) != null && "发卡成功".equals(text(dialog(ConfirmInfoDialog.class).getView().findViewById(R.id.tvInfo))));
    }

    /**
     * Returns the item view at a position in the level dialog's list, or null while the dialog,
     * its view, its adapter or that row is missing, so it works as a waitFor condition.
     */
    private View levelRow(int position) {
        android.app.Fragment d = activity.getFragmentManager().findFragmentByTag(MemberLevelChooseDialog.class.getName());
        if (d == null || d.getView() == null) {
            return null;
        }
        RecyclerView rv = d.getView().findViewById(R.id.rvMemberLevel);
        // The position must be below the item count; for example, position 0 needs at least one
        // level.
        if (rv.getAdapter() == null || rv.getAdapter().getItemCount() <= position) {
            return null;
        }
        // A RecyclerView creates view holders only during layout, so it is measured and laid out
        // at 1080×1920 before the holder is looked up.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        // The holder can still be null if the row lies outside the 1920 px that were laid out.
        return holder == null ? null : holder.itemView;
    }
}
