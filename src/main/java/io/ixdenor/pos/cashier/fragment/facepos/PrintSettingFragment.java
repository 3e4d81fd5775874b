/*
 * Settings screen for the receipt printer: it chooses how the printer is attached (USB, serial,
 * Bluetooth or built-in), saves that choice and the print options in preferences, and connects
 * through the FacePrint singleton. Changing the radio group disconnects the old printer and calls
 * switchPrintType, which stores the type and initializes FacePrint for it. For Bluetooth, a search
 * registers a receiver that collects imaging-class devices and, when discovery ends, offers them
 * in a chooser. Picking a device saves its address, then bonds or connects it. The map of found
 * devices, the receiver field and the isFinishDiscovery flag are shared by the scan, the receiver
 * and discoveryFinish, and onCreate must build the map before any scan.
 */
package io.ixdenor.pos.cashier.fragment.facepos;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.manager.MXActivityManagers;
import info.brilezo.anframe.utils.MXUtilsPreferences;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckProgress;
import io.ixdenor.pos.cashier.app.MXUtils;
import io.ixdenor.pos.cashier.app.printer.FacePrint;
import io.ixdenor.pos.cashier.app.printer.PhoneModelUtil;
import io.ixdenor.pos.cashier.app.printer.PrintController;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.dialog.BluetoothDeviceChooseDialog;
import io.ixdenor.pos.cashier.dialog.ConfirmInfoDialog;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.view.LabelTextArray;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Objects;

@MXInjectLayout(R.layout.fragment_print_setting)
public class PrintSettingFragment extends MXBaseFragment<MXBaseData> {
    @MXBindView(R.id.chbAutoPrint)
    private CheckBox chbAutoPrint;
    @MXBindView(R.id.chbPrintQR)
    private CheckBox chbPrintQR;
    @MXBindView(R.id.tvPrintStatus)
    private TextView tvPrintStatus;
    @MXBindView(R.id.btnCheckPrintStatus)
    private Button btnCheckPrintStatus;
    @MXBindView(R.id.tvPrintTest)
    private TextView tvPrintTest;
    @MXBindView(R.id.rbSerial)
    private RadioButton rbSerial;
    @MXBindView(R.id.rbUsb)
    private RadioButton rbUsb;
    @MXBindView(R.id.rbBluetooth)
    private RadioButton rbBluetooth;
    @MXBindView(R.id.rbInner)
    private RadioButton rbInner;
    @MXBindView(R.id.rgPrintType)
    private RadioGroup rgPrintType;
    @MXBindView(R.id.latPrintCount)
    private LabelTextArray latPrintCount;
    @MXBindView(R.id.btnSearch)
    private Button btnSearch;
    @MXBindView(R.id.tvPrintName)
    TextView tvPrintName;
    @MXBindView(R.id.lbPrintName)
    private TextView lbPrintName;

    /**
     * Shown and hidden together with lbPrintName, tvPrintName and btnSearch, and visible only
     * while Bluetooth is the chosen type.
     */
    @MXBindView(R.id.lName)
    private View lName;

    /**
     * Stays null on hardware without Bluetooth; the Bluetooth option is hidden in that case.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Message id that routes to updatePrintStatus through its MXBindHandler annotation.
     */
    public static final int UPDATE_PRINT_STATUS = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here, before the view exists, so that the scan and discoveryFinish can clear and
        // fill it without a null check.
        selectBluetoothDeviceMap = new HashMap<>();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only one wired option is offered per model: serial on HDX, built-in on QKD and USB
        // everywhere else. Bluetooth depends only on whether an adapter exists.
        if (PhoneModelUtil.isHDX()) {
            rbUsb.setVisibility(View.GONE);
            rbSerial.setVisibility(View.VISIBLE);
            rbInner.setVisibility(View.GONE);
        } else if (PhoneModelUtil.isQKD()) {
            rbUsb.setVisibility(View.GONE);
            rbInner.setVisibility(View.VISIBLE);
            rbSerial.setVisibility(View.GONE);
        } else {
            rbUsb.setVisibility(View.VISIBLE);
            rbSerial.setVisibility(View.GONE);
            rbInner.setVisibility(View.GONE);
        }
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            rbBluetooth.setVisibility(View.GONE);
        } else
            rbBluetooth.setVisibility(View.VISIBLE);

        // Each checkbox writes its preference as soon as it changes. onShow later sets the boxes
        // from those same keys, which writes back the value that was read.
        chbAutoPrint.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_face_auto_print", isChecked));
        chbPrintQR.setOnCheckedChangeListener((buttonView, isChecked) -> MXUtilsPreferences.saveBoolean("sp_print_trade_qr", isChecked));
        // Print device types: 0 = USB, 1 = serial, 2 = Bluetooth, 3 = built-in
        rgPrintType.setOnCheckedChangeListener((group, checkedId) -> {
            // The stored type is read before anything changes, so selecting the type that is
            // already stored only updates the views. For example, stored 2 and onShow checking
            // rbBluetooth gives preTypeCheck 2, so there is no disconnect and no reconnect.
            int preTypeCheck = MXUtilsPreferences.getInt("sp_print_device_type");
            switch (checkedId) {
                case R.id.rbUsb:
                    lbPrintName.setVisibility(View.GONE);
                    tvPrintName.setVisibility(View.GONE);
                    btnSearch.setVisibility(View.GONE);
                    lName.setVisibility(View.GONE);
                    // The old connection is dropped and the status redrawn before switchPrintType
                    // stores 0 and initializes the new printer.
                    if (preTypeCheck != 0) {
                        FacePrint.getInstance().disConnectPrinter();
                        initPrintStatus();
                        switchPrintType(0);
                    }
                    break;
                case R.id.rbBluetooth:
                    lbPrintName.setVisibility(View.VISIBLE);
                    tvPrintName.setVisibility(View.VISIBLE);
                    btnSearch.setVisibility(View.VISIBLE);
                    lName.setVisibility(View.VISIBLE);

                    // Bluetooth discovery results need coarse location. Below Android M the
                    // permission is granted at install, so there is no runtime request. The branch
                    // asks at most once per selection and does not wait for the answer before the
                    // type switch below.
                    if (!MXUtils.isContainPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                            if (getActivity().shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                // When the system says a rationale should be shown, a yes/no
                                // dialog is shown instead of the request. Confirming it opens the
                                // system settings page for this app.
                                YesOrNoDialog dialog = showDialog(YesOrNoDialog.class);
                                dialog.setOnShowListener((fragment) -> {
                                    dialog.initData("没有位置信息权限，将无法使用蓝牙打印，点击确定前往开启权限", new YesOrNoDialog.OkListener() {
                                        @Override
                                        public void onOk() {
                                            // The package URI makes the settings screen open on
                                            // this app's details. Request code 1 is passed with
                                            // it.
                                            final Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                            startActivityForResult(intent, 1);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                });
                            } else {
                                // Runtime permission request with request code 888.
                                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 888);
                            }
                        }
                    }
                    if (preTypeCheck != 2) {
                        FacePrint.getInstance().disConnectPrinter();
                        initPrintStatus();
                        // Checking isEmpty first keeps an empty saved address away from
                        // getRemoteDevice, which rejects malformed addresses with
                        // IllegalArgumentException.
                        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        String bluetoothAddress = MXUtilsPreferences.getString("sp_bluetooth_address");
                        // Connect over Bluetooth only when a saved address exists and that device
                        // is still bonded. Otherwise type 2 is only recorded and no
                        // connection is tried until a device is picked through a search.
                        if (!bluetoothAddress.isEmpty() && bluetoothAdapter.getRemoteDevice(bluetoothAddress).getBondState() == BluetoothDevice.BOND_BONDED) {
                            switchPrintType(2);
                        } else {
                            // The printer's type and the stored type are set (setPrintType
                            // saves it), and no connection is started.
                            FacePrint.getInstance().setPrintType(2);
                        }
                    }
                    break;
                case R.id.rbSerial:
                    lbPrintName.setVisibility(View.GONE);
                    tvPrintName.setVisibility(View.GONE);
                    btnSearch.setVisibility(View.GONE);
                    lName.setVisibility(View.GONE);
                    if (preTypeCheck != 1) {
                        FacePrint.getInstance().disConnectPrinter();
                        initPrintStatus();
                        switchPrintType(1);
                    }
                    break;
                case R.id.rbInner:
                    lbPrintName.setVisibility(View.GONE);
                    tvPrintName.setVisibility(View.GONE);
                    btnSearch.setVisibility(View.GONE);
                    lName.setVisibility(View.GONE);
                    if (preTypeCheck != 3) {
                        FacePrint.getInstance().disConnectPrinter();
                        initPrintStatus();
                        switchPrintType(3);
                    }
                    break;
            }
        });
    }

    /**
     * Writes type 2 before searching, so the preference reads Bluetooth even if no device is
     * picked. discoveryFinish sends message 102 to the manager when the search ends.
     */
    @MXCheckProgress(longOvertime = true, value = "搜索蓝牙打印机中")
    private void scanBluetoothPrintDevice() {
        MXUtilsPreferences.saveInt("sp_print_device_type", 2);
        // The ACL connected and disconnected actions are registered, but the receiver has no case
        // for them, so they pass through unhandled.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        try {
            // Cleared so that devices from an earlier search are not offered again.
            selectBluetoothDeviceMap.clear();
            // A receiver left from an earlier search is unregistered before a new one is
            // registered. The new one is unregistered after a device bonds, after an already
            // bonded device is picked, when the search finds nothing, or when the fragment is
            // destroyed. Any failure while registering is swallowed.
            unregisterBluetoothReceiver();
            // The receiver is stored in the field inside the call, so unregisterBluetoothReceiver
            // can find it later.
            getActivity().registerReceiver(bluetoothReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // requireNonNull throws if a broadcast arrives without an action.
                    switch (Objects.requireNonNull(intent.getAction())) {
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            // Discovery waits for the adapter to be on when it had to be enabled.
                            if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR) == BluetoothAdapter.STATE_ON)
                                bluetoothAdapter.startDiscovery();
                            break;
                        case BluetoothDevice.ACTION_FOUND:
                            // Only imaging-class devices are kept. They are keyed by address, so a
                            // device reported several times during one discovery appears once in
                            // the chooser.
                            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            BluetoothClass bluetoothClass = device.getBluetoothClass();
                            if (bluetoothClass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                                selectBluetoothDeviceMap.put(device.getAddress(), device);
                            }
                            break;
                        case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                            // Reset at each start so that the first finished broadcast of this
                            // discovery is handled.
                            isFinishDiscovery = false;
                            break;
                        case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                            final BluetoothDevice device1 = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            // This fires after a bond requested from the chooser completes. The
                            // name is shown, the receiver removed and a Bluetooth connection
                            // started. Bonding and unbonded states are ignored, so the receiver
                            // stays registered until the bond succeeds.
                            if (device1.getBondState() == BluetoothDevice.BOND_BONDED) {
                                tvPrintName.setText(device1.getName());
                                unregisterBluetoothReceiver();
                                switchPrintType(2);
                            }
                            break;
                        case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                            // A repeated finished broadcast for the same discovery is dropped, so
                            // the chooser opens only once.
                            if (isFinishDiscovery) return;
                            isFinishDiscovery = true;
                            discoveryFinish(this);
                            break;
                    }
                }
            }, intentFilter);
        } catch (Throwable ignore) {
        }
        // Enabling is asynchronous, so discovery then starts from the receiver once the adapter
        // is on.
        if (!bluetoothAdapter.isEnabled() && bluetoothAdapter.enable())
            return;
        // Also reached when enable() returned false. A discovery that is already running is
        // cancelled, so a fresh one fills the cleared map.
        if (bluetoothAdapter.isDiscovering())
            bluetoothAdapter.cancelDiscovery();
        bluetoothAdapter.startDiscovery();
    }

    /**
     * True once the current discovery's finish has been handled. Set by the receiver's start and
     * finish cases.
     */
    boolean isFinishDiscovery;
    /**
     * Devices found in the current search, keyed by hardware address. Filled by the receiver and
     * read by the chooser in discoveryFinish.
     */
    HashMap<String, BluetoothDevice> selectBluetoothDeviceMap;
    /**
     * Non-null from registration until unregisterBluetoothReceiver runs.
     */
    private BroadcastReceiver bluetoothReceiver;

    /**
     * Can be called any number of times. After the first call the field is null and the rest do
     * nothing.
     */
    private void unregisterBluetoothReceiver() {
        if (bluetoothReceiver != null) {
            try {
                getActivity().unregisterReceiver(bluetoothReceiver);
            } catch (IllegalArgumentException ignore) {
                // Registration had failed, so nothing is registered.
            }
            // Cleared even when unregistering threw, so a later scan does not try to remove it
            // again.
            bluetoothReceiver = null;
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is registered on the activity, which can outlive this fragment, so it is
        // removed here.
        unregisterBluetoothReceiver();
        super.onDestroy();
    }

    /**
     * Sends message 102 to the manager, then shows a chooser if the search found printers, or a
     * toast if it did not. synchronized keeps two finish calls from running at the same time.
     */
    final synchronized void discoveryFinish(BroadcastReceiver broadcastReceiver) {
        getManager().sendMessage(102);
        if (selectBluetoothDeviceMap.size() > 0) {
            BluetoothDeviceChooseDialog dialog = showDialog(BluetoothDeviceChooseDialog.class);
            dialog.setOnShowListener((fragment) -> {
                // The chosen address is saved before any bonding starts. An unbonded device gets
                // createBond through reflection, and its result comes back as
                // ACTION_BOND_STATE_CHANGED in the still-registered receiver. A bonded device is
                // connected at once. If the reflective call fails, the error is only printed and
                // the receiver stays registered.
                dialog.initData(selectBluetoothDeviceMap.values(), (device) -> {
                    MXUtilsPreferences.saveString("sp_bluetooth_address", device.getAddress());
                    if (BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress()).getBondState() != BluetoothDevice.BOND_BONDED) {
                        try {
                            device.getClass().getMethod("createBond").invoke(device);
                        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    } else {
                        unregisterBluetoothReceiver();
                        switchPrintType(2);
                    }
                });
                // The show listener is removed after one run, so showing the dialog again does not
                // redo this setup.
                dialog.setOnShowListener(null);
                selectBluetoothDeviceMap.clear();
            });
        } else {
            // Nothing was found, so the receiver is removed here, because no bond event will
            // follow.
            ToastUtil.showToast("没有搜索到蓝牙打印机");
            unregisterBluetoothReceiver();
        }
    }

    @MXCheckProgress("连接打印机中")
    public void switchPrintType(int printDeviceType) {
        // The type is saved first, then FacePrint is initialized for it with the activity as
        // context. Every path that connects a type goes through here.
        MXUtilsPreferences.saveInt("sp_print_device_type", printDeviceType);
        FacePrint.getInstance().init(getActivity(), printDeviceType);
    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    @Override
    protected void onShow() {
        super.onShow();
        // Sends context message 19 with a filter value of 0 to the current activity manager.
        Bundle bundle = new Bundle();
        bundle.putInt("filter", 0);
        MXActivityManagers.getCurrentManager().sendContextMessage(19, bundle);
        chbAutoPrint.setChecked(MXUtilsPreferences.getBooleanTrue("sp_face_auto_print"));
        chbPrintQR.setChecked(MXUtilsPreferences.getBooleanFalse("sp_print_trade_qr"));
        // The print count falls back to "1" when none is saved.
        latPrintCount.setValue(MXUtilsPreferences.getString("sp_face_print_count", "1"));
        // This runs before the radio is restored, so its Bluetooth-name step sees the previous
        // radio state. The case 2 branch below sets the name itself.
        initPrintStatus();
        int printType = MXUtilsPreferences.getInt("sp_print_device_type");
        // The radio is restored from the stored type, and the group listener sees the same stored
        // value, so nothing reconnects. A stored value outside 0 to 3 leaves the group as it was.
        switch (printType) {
            case 1:
                rbSerial.setChecked(true);
                lbPrintName.setVisibility(View.GONE);
                tvPrintName.setVisibility(View.GONE);
                btnSearch.setVisibility(View.GONE);
                lName.setVisibility(View.GONE);
                break;
            case 0:
                rbUsb.setChecked(true);
                lbPrintName.setVisibility(View.GONE);
                tvPrintName.setVisibility(View.GONE);
                btnSearch.setVisibility(View.GONE);
                lName.setVisibility(View.GONE);
                break;
            case 2:
                rbBluetooth.setChecked(true);
                lbPrintName.setVisibility(View.VISIBLE);
                tvPrintName.setVisibility(View.VISIBLE);
                btnSearch.setVisibility(View.VISIBLE);
                lName.setVisibility(View.VISIBLE);
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                String bluetoothAddress = MXUtilsPreferences.getString("sp_bluetooth_address");
                // The name is shown only while the saved address is still bonded. Otherwise the
                // label keeps whatever text it had.
                if (!bluetoothAddress.isEmpty() && bluetoothAdapter.getRemoteDevice(bluetoothAddress).getBondState() == BluetoothDevice.BOND_BONDED) {
                    tvPrintName.setText(bluetoothAdapter.getRemoteDevice(bluetoothAddress).getName());
                }
                break;
            case 3:
                rbInner.setChecked(true);
                lbPrintName.setVisibility(View.GONE);
                tvPrintName.setVisibility(View.GONE);
                btnSearch.setVisibility(View.GONE);
                lName.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @MXBindClick(value = R.id.btnBack, interval = 1000)
    public void onBack() {
        onBackPressed();
    }

    @MXBindClick(value = R.id.latPrintCount, interval = 1000)
    public void onPrintCount() {
        getManager().changeFragment(EditPrintCountFragment.class);
    }

    @MXBindClick(value = R.id.btnSearch, interval = 1000)
    public void reSearch() {
        // A search is allowed only while Bluetooth is selected.
        if (rbBluetooth.isChecked()) {
            scanBluetoothPrintDevice();
        }
    }

    @MXBindClick(value = R.id.btnCheckPrintStatus, interval = 1000)
    public void connectPrintDevice() {
        // The adapter is switched on if it is off. enable() works asynchronously, and the bond
        // check below runs right away.
        if (rbBluetooth.isChecked()) {
            if(!bluetoothAdapter.isEnabled())
                bluetoothAdapter.enable();
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            String bluetoothAddress = MXUtilsPreferences.getString("sp_bluetooth_address");
            // Connects only when a saved printer is still bonded. Otherwise the user is asked to
            // search and pair first.
            if (!bluetoothAddress.isEmpty() && bluetoothAdapter.getRemoteDevice(bluetoothAddress).getBondState() == BluetoothDevice.BOND_BONDED) {
                startConnect();
            } else {
                ToastUtil.showToast("请先搜索并配对蓝牙打印机");
            }
        } else {
            // Types other than Bluetooth need no address, so they connect directly.
            startConnect();
        }
    }

    @MXBindClick(value = R.id.tvPrintTest, interval = 1000)
    public void onPrintTest() {
        // The test page goes through PrintController, not FacePrint.
        PrintController.getInstance().printTest();
    }

    @MXCheckProgress("连接打印机中")
    private void startConnect() {
        // Connects with the type FacePrint was last initialized with.
        FacePrint.getInstance().connectPrinterDevice();
    }

    @MXBindHandler(UPDATE_PRINT_STATUS)
    public void updatePrintStatus() {
        // Does nothing while the fragment is hidden. When connected, it prints a test page; when
        // not, it shows a failure dialog. The status views are refreshed in both cases.
        if (this.isVisible()) {
            if (FacePrint.getInstance().isConnected()) {
                ToastUtil.showToast("打印机连接成功");
                PrintController.getInstance().printTest();
            } else {
                ConfirmInfoDialog dialog = showDialog(ConfirmInfoDialog.class);
                dialog.setOnShowListener((fragment) -> dialog.initData("打印机连接失败", null));
            }
            initPrintStatus();
        }
    }

    /**
     * Only runs while visible, so calls made while the screen is hidden change nothing. It sends
     * message 102 first. When connected, the status is blue, the connect button hidden and the
     * test link shown; when disconnected, the status is red and the button and link are the other
     * way round.
     */
    public void initPrintStatus() {
        if (this.isVisible()) {
            getManager().sendMessage(102);
            if (FacePrint.getInstance().isConnected()) {
                tvPrintStatus.setText(R.string.print_device_connected);
                tvPrintStatus.setTextColor(getResources().getColor(R.color.mx_color_blue));
                btnCheckPrintStatus.setVisibility(View.GONE);
                tvPrintTest.setVisibility(View.VISIBLE);
            } else {
                tvPrintStatus.setText(R.string.print_device_dis_connected);
                tvPrintStatus.setTextColor(getResources().getColor(R.color.mx_color_red));
                btnCheckPrintStatus.setVisibility(View.VISIBLE);
                tvPrintTest.setVisibility(View.GONE);
            }

            // The printer name is refreshed only for Bluetooth, and only from a saved address that
            // is still bonded.
            if (rbBluetooth.isChecked()) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                String bluetoothAddress = MXUtilsPreferences.getString("sp_bluetooth_address");
                if (!bluetoothAddress.isEmpty() && bluetoothAdapter.getRemoteDevice(bluetoothAddress).getBondState() == BluetoothDevice.BOND_BONDED) {
                    tvPrintName.setText(bluetoothAdapter.getRemoteDevice(bluetoothAddress).getName());
                }
            }
        }
    }
}
