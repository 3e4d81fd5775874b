/*
 * Lets the user enter a serial device name and a baud rate, see the stored pair, and send a test
 * string. Each time it is shown, it posts context message 19 with filter 0. It then fills the
 * fields from the "sp_serial_name" and "sp_serial_bau" preferences, dropping the path part of the
 * name. Saving puts "/dev/" back in front of the name and passes the name and rate as strings to
 * the manager with message 28; this class itself writes no preference. Testing needs a stored
 * serial name and a non-empty test string, and sends that string with message 25.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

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

@MXInjectLayout(R.layout.fragment_edit_serial)
public class EditSerialPortFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.edtName)
    private EditText edtName;

    @MXBindView(R.id.edtBau)
    private EditText edtBau;

    @MXBindView(R.id.btnTest)
    private TextView btnTest;

    @MXBindView(R.id.edtTestData)
    private EditText edtTestData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both fields hide the soft keyboard when they lose focus; flag 2 is
        // InputMethodManager.HIDE_NOT_ALWAYS.
        edtBau.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                ((InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE)))
                        .hideSoftInputFromWindow(edtBau.getWindowToken(), 2);
            }
        });
        edtName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                ((InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(edtName.getWindowToken(), 2);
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
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
        String name = MXUtilsPreferences.getString("sp_serial_name", null);
        int bau = MXUtilsPreferences.getInt("sp_serial_bau");
        if (name == null) {
            edtName.getText().clear();
            edtBau.getText().clear();
        } else {
            // Keeps only the text after the last slash, so "/dev/ttyS1" becomes "ttyS1"; with no
            // slash, lastIndexOf gives -1 and the whole name is kept.
            name = name.substring(name.lastIndexOf("/") + 1);
            edtName.setText(name);
            edtBau.setText(String.valueOf(bau));
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @MXBindClick(value = R.id.tvSave, interval = 1000)
    public void onSave() {
        if (edtName.getText().length() == 0) {
            ToastUtil.showToast("请输入串口地址");
            return;
        }
        if (edtBau.getText().length() == 0) {
            ToastUtil.showToast("请输入串口地址");
            return;
        }
        // Puts back the prefix that onShow strips, so "ttyS1" becomes "/dev/ttyS1". The rate stays
        // text and is checked only for being empty.
        String name = "/dev/" + edtName.getText().toString();
        String bau = edtBau.getText().toString();
        Bundle bd = new Bundle();
        bd.putString("name", name);
        bd.putString("bau", bau);
        getManager().sendMessage(28, bd);
    }

    @MXBindClick(value = R.id.btnTest, interval = 1000)
    public void onTest() {
        // Reads the stored name, not the edit field, so whether testing is allowed depends on what
        // was stored rather than on what is typed.
        String serialName = MXUtilsPreferences.getString("sp_serial_name", null);
        if (serialName == null) {
            ToastUtil.showToast("未开启串口通信");
            return;
        }
        if (edtTestData.getText().length() == 0) {
            ToastUtil.showToast("请输入测试数据");
            return;
        }
        Bundle bd = new Bundle();
        bd.putString("content", edtTestData.getText().toString());
        getManager().sendMessage(25, bd);
    }

    @MXBindClick(value = R.id.ivBack, interval = 1000)
    public void onBack() {
        onBackPressed();
    }
}
