/*
 * Shows one member's profile in an editable form, checks the edits, and sends them to the server
 * through HttpAction.modifyMember. initMemberInfo must run first: it stores the member in
 * curMember and fills every view, and the click handlers read that member back. Results come back
 * through the handlers bound to the three message codes, which copy the changes into curMember and
 * set isUpdatedMember. When the user leaves the screen, onBackPressed stores that flag in
 * CashierPool under the key "need_fresh_member_detail".
 */
package io.ixdenor.pos.cashier.fragment.member;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.drasatro.frame.utils.MXUtilsDateTime;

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
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.MemberLevelChooseDialog;
import io.ixdenor.pos.cashier.dialog.ResetPwDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.MemberLevelData;
import io.ixdenor.pos.cashier.view.LabelTextArray;
import io.ixdenor.pos.cashier.view.TextEdit;

import java.util.Calendar;
import java.util.Objects;

@MXInjectLayout(R.layout.fragment_member_info)
public class MemberInfoFragment extends MXBaseFragment<MXBaseData> implements DatePickerDialog.OnDateSetListener {

    /**
     * Message codes picked up by the MXBindHandler methods below: SAVE_SUCCESS goes to
     * saveSuccess, SAVE_FAILURE to saveFailure and MODIFY_MEMBER_LEVEL_SUCCESS to
     * modifyMemberLevelSuccess.
     */
    public final static int SAVE_SUCCESS = 1;

    public final static int SAVE_FAILURE = 2;

    public final static int MODIFY_MEMBER_LEVEL_SUCCESS = 3;

    @MXBindView(R.id.imgPortrait)
    private ImageView imgPortrait;

    @MXBindView(R.id.teName)
    private TextEdit teName;

    @MXBindView(R.id.tePhone)
    private TextEdit tePhone;

    @MXBindView(R.id.teRemark)
    private EditText teRemark;

    @MXBindView(R.id.ltaLevel)
    private LabelTextArray ltaLevel;

    @MXBindView(R.id.ltaPayPw)
    private LabelTextArray ltaPayPw;

    @MXBindView(R.id.linePayPw)
    private View linePayPw;

    @MXBindView(R.id.tvBirthday)
    private TextView tvBirthday;

    private MemberLevelChooseDialog memberLevelChooseDialog;

    private DatePickerDialog datePickerDialog;

    /**
     * Member being edited. It stays null until initMemberInfo runs, so onSave returns early when
     * it is null.
     */
    private MemberData curMember;

    /**
     * Becomes true after a saved edit or a level change and goes back to false whenever a new
     * member is loaded.
     */
    private boolean isUpdatedMember = false;

    @Override
    public void onViewCreated(View view, Bundle savedState) {
        super.onViewCreated(view, savedState);

        Calendar calendar = Calendar.getInstance();
        // The picker is built once and starts on the current date at the time the view was
        // created. It reports the chosen date to onDateSet through this fragment.
        datePickerDialog = new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // Each field hides the soft keyboard when it loses focus, so the keyboard does not stay
        // open after the user moves to another control.
        teName.getEtValue().setOnFocusChangeListener((v, hasFocus)->{
            if (!hasFocus) {
                // 此处为失去焦点时的处理内容
                InputMethodManager imManager = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imManager.hideSoftInputFromWindow(teName.getEtValue().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        tePhone.getEtValue().setOnFocusChangeListener((v, hasFocus) ->{
            if (!hasFocus) {
                // 此处为失去焦点时的处理内容
                InputMethodManager imManager = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imManager.hideSoftInputFromWindow(tePhone.getEtValue().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        teRemark.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imManager = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imManager.hideSoftInputFromWindow(tePhone.getEtValue().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

    }

    @MXBindClick(value = R.id.tvSave, interval = 1000)
    @MXCheckPermission("member_modify")
    public void onSave() {
        // 判断会员id的有效性
        if (curMember == null || curMember.getMemberId() == 0) return;
        // These checks run in order and stop at the first failure with a toast, so the request is
        // sent only when every check passes.
        if (this.teName.getValue().isEmpty()) {
            ToastUtil.showToast(getActivity(), "姓名不能为空");
            return;
        }
        if (this.teName.getValue().length() > 12) {
            ToastUtil.showToast(getActivity(), "昵称不能超过6个汉字或12个字符");
            return;
        }
        // The text equals the placeholder set by initMemberInfo only while no real date has been
        // chosen.
        if (tvBirthday.getText().equals("请选择生日")) {
            ToastUtil.showToast(getActivity(), "请选择生日");
            return;
        }
        // The chosen day is parsed as yyyy-MM-dd and compared with the current time. A date after
        // today is rejected, while today itself passes.
        if (MXUtilsDateTime.string2LongDate(tvBirthday.getText().toString(), "yyyy-MM-dd") > System.currentTimeMillis()) {
            ToastUtil.showToast(getActivity(), "生日不能超过当天");
            return;
        }
        // An empty phone number is allowed. Only a non-empty one has to pass MXUtils.isMobileNum.
        if (!(this.tePhone.getValue().isEmpty()) && !MXUtils.isMobileNum(this.tePhone.getValue())) {
            ToastUtil.showToast(getActivity(), "会员电话格式异常");
            return;
        }

        // The last three arguments are sent as empty strings. curMember is not changed here;
        // saveSuccess copies the field values into it later.
        HttpAction.modifyMember(
            this.teName.getValue(),
            curMember.getMemberId(),
            this.tePhone.getValue(),
            this.tvBirthday.getText().toString(),
            this.teRemark.getText().toString(),
            "",
            "",
            ""
        );
    }

    public void initMemberInfo(MemberData member) {
        this.isUpdatedMember = false;
        this.curMember = member;
        // Glide shows the same fallback image while loading and when the load fails.
        GlideApp.with(getActivity()).load(curMember.getHeadImg()).circleCrop().placeholder(R.mipmap.vip_no_pic).error(R.mipmap.vip_no_pic).into(this.imgPortrait);
        this.teName.setValue(member.getNickname());
        this.teName.getEtValue().setHint("请输入姓名");
        this.tePhone.setValue(member.getCellphone());
        this.tePhone.getEtValue().setHint("请输入手机号码");
        this.teRemark.setText(member.getRemark());
        // A null or empty level name is shown as the text "无".
        if(member.getLevelName() != null&&!member.getLevelName().isEmpty()){
            this.ltaLevel.setValue(member.getLevelName());
        }else{
            this.ltaLevel.setValue("无");
        }
        if(member.getBirthday() !=null&&!member.getBirthday().isEmpty()){
            // Only the first ten characters are shown. An all-zero date counts as unset, so the
            // placeholder is shown as for a null or empty value.
            if(member.getBirthday().substring(0,10).equals("0000-00-00")){
                this.tvBirthday.setText("请选择生日");
            } else {
                this.tvBirthday.setText(member.getBirthday().substring(0,10));
            }
        }else {
            this.tvBirthday.setText("请选择生日");
        }

        // The wallet password row and the line under it appear only when the shop setting
        // getWalletUsePwd equals 1. Any other value hides both with GONE.
        if (CashierPool.loginResult.getShopInfo().getWalletUsePwd() == 1) {
            this.ltaPayPw.setVisibility(View.VISIBLE);
            this.linePayPw.setVisibility(View.VISIBLE);
        } else {
            this.ltaPayPw.setVisibility(View.GONE);
            this.linePayPw.setVisibility(View.GONE);
        }
    }

    @MXBindClick(value = R.id.llLevel, interval = 1000)
    @MXCheckPermission("member_level_change")
    public void llLevel() {
        // The current member is handed to the dialog in its on-show listener, not right after the
        // dialog is created.
        memberLevelChooseDialog = showDialog(MemberLevelChooseDialog.class);
        memberLevelChooseDialog.setOnShowListener(dialog -> memberLevelChooseDialog.initData(curMember));
    }

    @MXBindClick(value = R.id.ltaPayPw, interval = 1000)
    @MXCheckPermission("reset_wallet_pwd")
    public void ltaPayPw() {
        final ResetPwDialog dialog = showDialog(ResetPwDialog.class);
        dialog.setOnShowListener(dialog1 -> dialog.initData(curMember));
    }

    @MXBindClick(value = R.id.tvBirthday, interval = 1000)
    public void onBirthday() {
        datePickerDialog.show();
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // DatePicker months start at zero, so one is added. For example, month 2 and day 5 become
        // "-03-05", with zero padding that matches the yyyy-MM-dd format onSave parses.
        tvBirthday.setText(String.format("%02d-%02d-%02d", year, month + 1, dayOfMonth));
    }

    @MXBindHandler(MODIFY_MEMBER_LEVEL_SUCCESS)
    public void modifyMemberLevelSuccess(Bundle data) {
        long levelId = data.getLong("levelId");

        isUpdatedMember = true;

        // The new level id is stored even when no level in CashierPool.memberLevelList matches it.
        // In that case the level name, sort value and label keep their old values.
        curMember.setLevelId(levelId);

        // The loop stops at the first level whose id matches and copies that level's name and sort
        // value into the member.
        for (MemberLevelData level : CashierPool.memberLevelList) {
            if (level.getLevelId() == levelId) {
                curMember.setLevelName(level.getLevelName());
                curMember.setLevelSort(level.getLevelSort());
                ltaLevel.setValue(curMember.getLevelName());
                break;
            }
        }

        Toast.makeText(getActivity(), "会员等级修改成功", Toast.LENGTH_SHORT).show();
    }

    @MXBindHandler(SAVE_SUCCESS)
    public void saveSuccess() {
        // The member object is updated from the current field values so that it matches what was
        // just saved, and then the screen closes.
        isUpdatedMember = true;
        curMember.setNickname(teName.getValue());
        curMember.setCellphone(tePhone.getValue());
        curMember.setBirthday(tvBirthday.getText().toString());
        curMember.setRemark(teRemark.getText().toString());
        Toast.makeText(getActivity(), "会员修改成功", Toast.LENGTH_SHORT).show();
        onBackPressed();
    }

    @MXBindHandler(SAVE_FAILURE)
    public void saveFailure(Bundle data) {
        final ConfirmInfoDialog dialog = showDialog(ConfirmInfoDialog.class);
        // The server message is taken from the "message" key of the bundle and shown once the
        // dialog appears.
        dialog.setOnShowListener(dialog1 -> dialog.initData(data.getString("message"), null));
    }

    @Override
    @MXBindClick(value = R.id.rlBack, interval = 1000)
    public boolean onBackPressed() {
        // The flag is stored before the base class handles the back press, so the page that opens
        // next can tell whether to refresh the member.
        CashierPool.put("need_fresh_member_detail", isUpdatedMember);
        return super.onBackPressed();
    }
}
