/*
 * Sets the face mode stored in the preference "sp_face_mode": 0 for rbOne, 1 for rbTwo (hidden on
 * mobile face devices), 2 for rbPlugin. The radio listener acts only when the checked mode differs
 * from the stored one. Mode 0 saves and reinitializes FacePrint with the stored printer type. Mode
 * 1 disconnects the printer on serial print devices, saves and sends context message 26. Mode 2
 * opens PluginCodeDialog and saves only when the dialog reports success; on cancel the earlier
 * button is checked again. onShow checks the stored mode's button, and because the listener
 * compares against the stored mode, that check triggers no side effects.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.printer.FacePrint;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.dialog.PluginCodeDialog;

@MXInjectLayout(R.layout.fragment_choose_mode)
public class ChooseModeFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.rgMode)
    private RadioGroup rgMode;

    @MXBindView(R.id.rbOne)
    RadioButton rbOne;

    @MXBindView(R.id.rbTwo)
    RadioButton rbTwo;

    @MXBindView(R.id.rbPlugin)
    private RadioButton rbPlugin;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        rbTwo.setVisibility(PhoneModelUtil.isMobileFaceDevice() ? View.GONE : View.VISIBLE);
        rgMode.setOnCheckedChangeListener((group, checkedId) -> {
                    // The stored mode is reread on each change, so rechecking the button that is
                    // already saved, as onShow and onCancel do, does nothing.
                    int mode = MXUtilsPreferences.getInt("sp_face_mode");
                    switch (checkedId) {
                        case R.id.rbOne:
                            if (mode != 0) {
                                MXUtilsPreferences.saveInt("sp_face_mode", 0);
                                // The printer is reinitialized with the device type kept in
                                // "sp_print_device_type".
                                int type = MXUtilsPreferences.getInt("sp_print_device_type");
                                FacePrint.getInstance().init(getActivity(), type);
                            }
                            break;
                        case R.id.rbTwo:
                            if (mode != 1) {
                                // The printer is disconnected only on serial print devices and
                                // before the mode is saved.
                                if (PhoneModelUtil.isSerialPrintDevices()){
                                    FacePrint.getInstance().disConnectPrinter();
                                }
                                MXUtilsPreferences.saveInt("sp_face_mode", 1);
                                MXActivityManagers.getCurrentManager().sendContextMessage(26);
                            }
                            break;
                        case R.id.rbPlugin:
                            if (mode != 2) {
                                // Mode 2 is not saved here; the radio button is checked, but the
                                // preference still holds the old mode until onSuccess.
                                PluginCodeDialog dialog = showDialog(PluginCodeDialog.class);
                                dialog.setOnShowListener(dialog2 -> {
                                    // initData runs inside the show listener, which then clears
                                    // itself so a later show does not call it again.
                                    dialog.initData("564266",new PluginCodeDialog.WaitListener() {

                                        @Override
                                        public void onSuccess() {
                                            MXUtilsPreferences.saveInt("sp_face_mode", 2);
                                        }

                                        @Override
                                        public void onCancel() {
                                            // Rechecks the saved button for modes 0 and 1. For any
                                            // other stored value the group is left as it is.
                                            int mode = MXUtilsPreferences.getInt("sp_face_mode");
                                            switch (mode){
                                                case 0:
                                                    rbOne.setChecked(true);
                                                    break;
                                                case 1:
                                                    rbTwo.setChecked(true);
                                                    break;
                                            }
                                        }
                                    });
                                    dialog.setOnShowListener(null);
                                });
                            }
                            break;
                    }
                }
        );
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Syncs the radio group to the stored mode on every show; a stored value outside 0 to 2
        // checks nothing.
        int mode = MXUtilsPreferences.getInt("sp_face_mode");
        switch (mode){
            case 0:
                rbOne.setChecked(true);
                break;
            case 1:
                rbTwo.setChecked(true);
                break;
            case 2:
                rbPlugin.setChecked(true);
                break;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        // Sends the same context message 19 with filter 0 on every show.
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @MXBindClick(value = R.id.ibTitle, interval = 1000)
    public void onBack() {
        onBackPressed();
    }

}
