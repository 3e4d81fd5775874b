/*
 * Bottom dialog for answering a reminder. The cashier either picks one of two preset replies from
 * a spinner or types a custom one, and the reply is sent through HttpAction.repeatRemind for the
 * reminder stored in CashierPool. onShow wires the keyboard handling, the spinner and the mode
 * switch, then selects preset mode. Confirm checks that a reminder and a reply exist before
 * sending and closing.
 */
package io.ixdenor.pos.cashier.dialog;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.RemindData;
import io.ixdenor.pos.cashier.http.HttpAction;

import java.util.ArrayList;
import java.util.Objects;

@MXInjectLayout(R.layout.dialog_repeat_remind)
public class RepeatRemindDialog extends BottomDialog {

    @MXBindView(R.id.rgAction)
    private RadioGroup rgAction;
    @MXBindView(R.id.rbQuickRepeat)
    private RadioButton rbQuickRepeat;
    @MXBindView(R.id.llAmount)
    private LinearLayout llOne;
    @MXBindView(R.id.spQuickRepeat)
    private Spinner spQuickRepeat;
    @MXBindView(R.id.rbCustom)
    private RadioButton rbCustom;
    @MXBindView(R.id.edtValue)
    private EditText edtValue;
    @MXBindView(R.id.llGift)
    private LinearLayout llTwo;

    @Override
    protected void onShow() {
        super.onShow();

        // Shows the soft keyboard when the custom field gains focus and hides it, through the
        // field's window token, when focus leaves.
        edtValue.setOnFocusChangeListener((v, hasFocus) -> {
            if(hasFocus){
                InputMethodManager manager =(InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.showSoftInput(edtValue, 0);
            }else{
                InputMethodManager imm = (InputMethodManager) ((InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)));
                imm.hideSoftInputFromWindow(edtValue.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS );
            }
        });

        ArrayList<String> strings = new ArrayList<>();
        strings.add("已经在做了");
        strings.add("已经送出去了");

        // The spinner uses separate layouts for the closed item and for the dropdown rows.
        ArrayAdapter<String> userAdapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_user_item, strings);
        userAdapter.setDropDownViewResource(R.layout.spinner_user_down_item);
        spQuickRepeat.setAdapter(userAdapter);

        //切换回复方式
        rgAction.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.rbQuickRepeat:
                    llOne.setVisibility(View.VISIBLE);
                    llTwo.setVisibility(View.INVISIBLE);

                    break;
                case R.id.rbCustom:
                    llOne.setVisibility(View.INVISIBLE);
                    llTwo.setVisibility(View.VISIBLE);
                    break;
            }
        });

        // Checked after the listener is attached so the listener fires and shows the preset panel.
        // If the button was already checked, no change fires and the panels keep their current
        // visibility.
        rbQuickRepeat.setChecked(true);
    }

    //展开快捷回复列表
    @MXBindClick(value = R.id.ivMore, interval = 1000)
    public void onMore() {
        // Opens the spinner's dropdown as if the spinner itself had been tapped.
        spQuickRepeat.performClick();
    }

    @MXBindClick(value = R.id.btnClose, interval = 1000)
    @Override
    public void dismiss() {
        // Also bound to the close button.
        super.dismiss();
    }

    @MXBindClick(value = R.id.btnOk, interval = 1000)
    public void onViewClicked() {
        // Reads the current reminder under "cur_remind_info"; with nothing stored, it shows a
        // toast and keeps the dialog open.
        RemindData data = (RemindData) CashierPool.get("cur_remind_info", null);

        if (data == null) {
            ToastUtil.showToast(getActivity(), "催单异常");
            return;
        }

        // Preset mode sends the spinner's selected text. String.valueOf turns a null selection
        // into "null", so in practice only custom mode reaches the empty check below.
        String content = rbQuickRepeat.isChecked()? String.valueOf(spQuickRepeat.getSelectedItem()): edtValue.getText().toString();

        if (content == null || content.isEmpty()) {
            ToastUtil.showToast(getActivity(), "请选择/输入回复信息");
            return;
        }

        //回复催单
        HttpAction.repeatRemind(data.getRemindId(), content ,data.getModule());
        // Closes only after the request has been issued.
        dismiss();
    }
}
