/*
 * Edits the stay time kept as a string in the "sp_stay_time" preference, which defaults to "10"
 * when nothing is stored. Each show refills the field, puts the cursor at the end and posts
 * context message 19 with filter 0. Saving writes the text back unchanged and then leaves the
 * screen. The keyboard is hidden whenever the field loses focus.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.app.Activity;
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

/**
 * 刷脸静置页面时间值设置界面
 */
@MXInjectLayout(R.layout.fragment_edit_time)
public class EditTimeFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.edtTime)
    private EditText edtTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
        edtTime.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                ((InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)))
                        .hideSoftInputFromWindow(edtTime.getWindowToken(), 2);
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

        edtTime.setText(MXUtilsPreferences.getString("sp_stay_time", "10"));
        // Puts the cursor after the loaded value, for example at position 2 for "10", so typing
        // appends to it.
        edtTime.setSelection(edtTime.length(),edtTime.length());
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @MXBindClick(value = R.id.tvSave, interval = 1000)
    public void onSave() {
        if (edtTime.getText().length() == 0) {
            ToastUtil.showToast("请输入静置时间值");
            return;
        }
        // Stored as raw text; only emptiness is checked, so the value is neither parsed nor
        // range-checked here.
        MXUtilsPreferences.saveString("sp_stay_time", edtTime.getText().toString());
        // The screen is left only after a successful save; an empty field returns above and stays
        // on screen.
        onBackPressed();
    }

    @MXBindClick(value = R.id.ivBack, interval = 1000)
    public void onBack() {
        onBackPressed();
    }
}
