/*
 * Edits the number of print copies, which is kept as text under the "sp_face_print_count"
 * preference with "1" as the default. onShow fills the field from the preference, and onSave
 * checks the input before saving it and leaving the page; the field hides the soft keyboard
 * whenever it loses focus.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;

import java.util.Objects;

@MXInjectLayout(R.layout.fragment_edit_print_count)
public class EditPrintCountFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.edtTime)
    private EditText edtTime;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtTime.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager inputMethodManager = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                inputMethodManager.hideSoftInputFromWindow(edtTime.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected void onShow() {
        super.onShow();
        edtTime.setText(MXUtilsPreferences.getString("sp_face_print_count","1"));
        // Moves the caret to the end of the loaded text.
        edtTime.setSelection(edtTime.length(),edtTime.length());

        Bundle bundle = new Bundle();
        bundle.putInt("filter",0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19,bundle);

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @MXBindClick(interval = 1000, value = {R.id.tvSave})
    public void onSave() {
        if (edtTime.getText().length() == 0) {
            ToastUtil.showToast("请输入打印联数");
            return;
        }
        String s = edtTime.getText().toString();
        int count;
        // Text that is not an integer or exceeds the int range gets the same prompt as empty
        // input.
        try {
            count = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            ToastUtil.showToast("请输入打印联数");
            return;
        }
        // The check is on the parsed number, so "0" and "00" are both turned away.
        if (count == 0) {
            ToastUtil.showToast("打印联数至少为1联");
            return;
        }
        // The typed text is saved as it is, not the parsed number, so "02" is stored as "02".
        MXUtilsPreferences.saveString("sp_face_print_count",s);
        onBackPressed();
    }


    @MXBindClick(interval = 1000, value = R.id.image_back)
    public void onBack() {
        onBackPressed();
    }
}
