/*
 * Asks the user to confirm an action with another account that holds the current permission key.
 * When it starts, it sizes the window and fills the spinner with a label for each user whose
 * username is non-empty and whose terminal permission contains the key stored in CashierPool. On
 * confirm, the chosen label is mapped back to a username, and the password, key and pending join
 * point are passed to HttpAction.verifyUserPermission. The ENABLE_PERMISSION message closes the
 * dialog.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.aspectj.lang.ProceedingJoinPoint;

@MXInjectLayout(R.layout.dialog_get_permission)
public class PermissionDialog extends CenterDialog {
    public static final int ENABLE_PERMISSION = 1;

    @MXBindView(R.id.spAccount)
    private Spinner spAccount;

    @MXBindView(R.id.edtPWD)
    private EditText edtPWD;

    private String permissionKey;


    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();

        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(false);

            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            float height = getResources().getDimension(R.dimen.dip300);

            // The width is 80% of the display, and the height is taken from the dip300 dimension
            // resource rather than from the screen.
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.8), (int) height);
        }

        // Defaults to "" when no key is stored.
        permissionKey = (String) CashierPool.get("cur_permission_key", "");
        List<String> users = new ArrayList<>();

        // If the user list is absent, the spinner is left without an adapter, and confirming shows
        // the same toast.
        if (CashierPool.userResult == null) {
            ToastUtil.showToast(getActivity(),"权限账号列表异常，请重试");
            return;
        }

        for (UserInfo item : CashierPool.userResult.getUserList()) {
            if (!item.getUsername().isEmpty() && item.getTerminalPermission() != null && item.getTerminalPermission().contains(permissionKey)) {
                // The label is the real name, or the username when there is no real name.
                // onViewClicked relies on this same rule to reverse the lookup.
                users.add(item.getRealname() == null ? item.getUsername() : item.getRealname());
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(), R.layout.spinner_user_item, users);
        adapter.setDropDownViewResource(R.layout.spinner_user_down_item);
        spAccount.setAdapter(adapter);
    }

    @MXBindClick(interval = 1000L, value = R.id.btnMore)
    public void onMore() {
        // Opens the spinner's drop-down list, so the button works as a second way to pick an
        // account.
        spAccount.performClick();
    }

    @MXBindClick(interval = 1000L, value = R.id.btnClose)
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @MXBindClick(interval = 1000L, value = R.id.btnConfirm)
    public void onViewClicked() {
        if (CashierPool.userResult == null) {
            ToastUtil.showToast(getActivity(),"权限账号列表异常，请重试");
            return;
        }
        if (spAccount.getSelectedItem() == null) {
            ToastUtil.showToast(getActivity(),"请选择验证用户");
            return;
        }
        if (edtPWD.getText().length() == 0) {
            ToastUtil.showToast(getActivity(),"请输入验证密码");
            return;
        }
        boolean isFind = false;
        String name = String.valueOf(spAccount.getSelectedItem());
        for (UserInfo userInfo : CashierPool.userResult.getUserList()) {
            // Same label as shown in the spinner: real name, or user name when there is none
            String displayName = userInfo.getRealname() == null ? userInfo.getUsername() : userInfo.getRealname();
            // The first user whose label matches wins. If two users share a label, the later one
            // cannot be chosen.
            if (name.equals(displayName)) {
                isFind = true;
                name = userInfo.getUsername();
                break;
            }
        }
        if (isFind) {
            // Verification runs only if a pending join point was stored. Otherwise the click does
            // nothing.
            ProceedingJoinPoint pjp = (ProceedingJoinPoint) CashierPool.get("cur_permission_action", null);
            if (pjp != null) {
                // The key is read again from CashierPool at click time instead of using the value
                // cached in onStart.
                String key = (String) CashierPool.get("cur_permission_key", "");
                HttpAction.verifyUserPermission(name, edtPWD.getText().toString(), key, pjp, true);
                // The password field is cleared as soon as the request is sent.
                edtPWD.getText().clear();
            }
        }
    }

    @MXBindHandler(ENABLE_PERMISSION)
    public void setEnablePermission() {
        dismiss();
    }
}
