/*
 * Add and edit screen for a cloud speaker entry. setActionType parses the "result" bundle string
 * into a SpeakerAddDetail and fills the form: in add mode (1) it picks the first platform and
 * type, and in modify mode (2) it picks the ones matching the stored speaker. Platform and type
 * are single-select, tracked in curPlatform and curCloudSpeakerType with selected flags on the
 * model objects. Choosing a type rebuilds three code groups from the shared user list through
 * initPayCode. onSave validates the form and sends an add or modify request; onDelete confirms
 * through a dialog first; handler methods toast and go back. onViewCreated must have run before
 * setActionType, because it creates the adapters that setActionType fills.
 */
package io.ixdenor.pos.cashier.fragment.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasatro.frame.core.MXObjectParsorImpl;

import info.brilezo.anframe.app.MXBaseFragment;
import info.brilezo.anframe.data.MXBaseData;
import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.PayCodeAdapter;
import io.ixdenor.pos.cashier.adapter.PlatformAdapter;
import io.ixdenor.pos.cashier.adapter.TypeAdapter;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.CloudSpeaker;
import io.ixdenor.pos.cashier.dialog.YesOrNoDialog;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.CloudSpeakerType;
import io.ixdenor.pos.cashier.model.PayCode;
import io.ixdenor.pos.cashier.model.Platform;
import io.ixdenor.pos.cashier.model.SoundParameter;
import io.ixdenor.pos.cashier.model.SpeakerAddDetail;
import io.ixdenor.pos.cashier.view.IconBackView;
import io.ixdenor.pos.cashier.view.IconTextView;
import io.ixdenor.pos.cashier.view.TextEdit;

import java.util.ArrayList;
import java.util.Objects;

@MXInjectLayout(R.layout.fragment_new_or_modify_speaker)
public class NewOrModifySpeakerFragment extends MXBaseFragment<MXBaseData> {

    @MXBindView(R.id.tvBackTitle)
    private IconBackView tvBackTitle;
    @MXBindView(R.id.teName)
    private TextEdit teName;
    @MXBindView(R.id.teDeviceNum)
    private TextEdit teDeviceNum;
    @MXBindView(R.id.rvPlatform)
    private RecyclerView rvPlatform;
    @MXBindView(R.id.rvType)
    private RecyclerView rvType;
    @MXBindView(R.id.rvPayCode)
    private RecyclerView rvPayCode;
    @MXBindView(R.id.rvWorkerCode)
    private RecyclerView rvWorkerCode;
    @MXBindView(R.id.rvDeskCode)
    private RecyclerView rvDeskCode;
    @MXBindView(R.id.itDelete)
    private IconTextView itDelete;
    @MXBindView(R.id.vsbVolume)
    private SeekBar vsbVolume;
    @MXBindView(R.id.lineFour)
    private View lineFour;
    @MXBindView(R.id.tvVolume)
    private TextView tvVolume;
    @MXBindView(R.id.lbPayCode)
    private TextView lbPayCode;
    @MXBindView(R.id.lbDeskCode)
    private TextView lbDeskCode;
    @MXBindView(R.id.lbWorkerCode)
    private TextView lbWorkerCode;
    @MXBindView(R.id.nscMain)
    private NestedScrollView nscMain;
    /**
     * All three groups are PayCodeAdapter instances, filled by initPayCode from one user list.
     * Selection lives on each PayCode object, so ticks survive rebuilds as long as the same
     * objects from cloudSpeakerResult are reused.
     */
    private PayCodeAdapter payCodeAdapter, deskCodeAdapter, workerCodeAdapter;
    private PlatformAdapter platformAdapter;
    private TypeAdapter typeAdapter;

    /**
     * onSave reads this to choose between the add and modify requests and to decide whether the
     * name is checked.
     */
    private int actionType = 1; //1 新增 2 修改
    /**
     * Replaced on every setActionType call; it is the sole source of the platform, type and user
     * lists, and initPayCode does nothing with the code groups while it is null.
     */
    private SpeakerAddDetail cloudSpeakerResult;
    /**
     * Holds at most one selected item per list: the click handlers clear the previous flag before
     * setting the new one.
     */
    private CloudSpeakerType curCloudSpeakerType;
    private Platform curPlatform;
    /**
     * Set only in modify mode; onDelete and the modify request both depend on it being non-null.
     */
    CloudSpeaker curCloudSpeaker;
    /**
     * Message ids that saveSuccess, modifySuccess and deleteSuccess are bound to through
     * MXBindHandler.
     */
    public static final int SAVE_SUCCESS = 1,
            MODIFY_SUCCESS = 2,
            DELETE_SUCCESS = 3;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Typing stops at 20 characters, but onSave rejects a trimmed name longer than 8 in add
        // mode, so a 12-character name can be entered yet is refused on save.
        teName.getEtValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        teDeviceNum.getEtValue().setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});

        //平台类型
        rvPlatform.setLayoutManager(new LinearLayoutManager(getActivity()));
        platformAdapter = new PlatformAdapter(getActivity());
        rvPlatform.setAdapter(platformAdapter);
        // Single-select: the old choice's flag is cleared first, then a full refresh redraws both
        // the old and new rows.
        platformAdapter.setOnItemClickListener(v -> {
            Platform platform = (Platform) v.getTag();
            if (curPlatform != null) {
                curPlatform.setSelected(false);
            }

            curPlatform = platform;
            curPlatform.setSelected(true);

            platformAdapter.notifyDataSetChanged();
        });

        //设备类型
        rvType.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        typeAdapter = new TypeAdapter(getActivity());
        rvType.setAdapter(typeAdapter);
        // Same single-select pattern as platforms. The type's value also drives initPayCode: value
        // 1 hides the code groups and any other value shows the non-empty ones. Code ticks are
        // kept across switches because the same PayCode objects are re-bucketed.
        typeAdapter.setOnItemClickListener(v -> {
            CloudSpeakerType cloudSpeakerType = (CloudSpeakerType) v.getTag();
            if (curCloudSpeakerType != null) {
                curCloudSpeakerType.setSelected(false);
            }
            curCloudSpeakerType = cloudSpeakerType;
            if (curCloudSpeakerType != null) {
                curCloudSpeakerType.setSelected(true);
            }

            typeAdapter.notifyDataSetChanged();
            initPayCode(curCloudSpeakerType.getValue());
        });

        //收款码
        rvPayCode.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        payCodeAdapter = new PayCodeAdapter(getActivity());
        rvPayCode.setAdapter(payCodeAdapter);
        // Multi-select: only the tapped code flips, and other items keep their state.
        payCodeAdapter.setOnItemClickListener(v -> {
            PayCode payCode = (PayCode) v.getTag();
            payCode.setSelected(!payCode.isSelected());
            payCodeAdapter.notifyDataSetChanged();
        });

        //员工码
        rvWorkerCode.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        workerCodeAdapter = new PayCodeAdapter(getActivity());
        rvWorkerCode.setAdapter(workerCodeAdapter);
        workerCodeAdapter.setOnItemClickListener(v -> {
            PayCode payCode = (PayCode) v.getTag();
            payCode.setSelected(!payCode.isSelected());
            workerCodeAdapter.notifyDataSetChanged();
        });

        //桌台码
        rvDeskCode.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        deskCodeAdapter = new PayCodeAdapter(getActivity());
        rvDeskCode.setAdapter(deskCodeAdapter);
        deskCodeAdapter.setOnItemClickListener(v -> {
            PayCode payCode = (PayCode) v.getTag();
            payCode.setSelected(!payCode.isSelected());
            deskCodeAdapter.notifyDataSetChanged();
        });

        // Dismisses the soft keyboard once the name field loses focus; the device number field
        // below does the same.
        teName.getEtValue().setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(teName.getEtValue().getWindowToken(), 2); //隐藏键盘
            }
        });

        teDeviceNum.getEtValue().setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.hideSoftInputFromWindow(teDeviceNum.getEtValue().getWindowToken(), 2); //隐藏键盘
            }
        });

        // Only user drags update the label. setActionType sets progress and label together, and
        // onSave reads the volume from the label text, so the two must stay in sync.
        vsbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    tvVolume.setText(String.valueOf(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * Clicks on the back title are debounced to one per 1000 ms and go through the base back
     * handling, which the success handlers also use to leave the screen.
     */
    @MXBindClick(value = R.id.tvBackTitle, interval = 1000)
    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Expects the bundle to hold a "result" string that parses to SpeakerAddDetail. Every
     * selection reference is nulled first, so nothing picked on an earlier opening carries over.
     */
    public void setActionType(int actionType, Bundle bundle) {
        this.actionType = actionType;
        nscMain.scrollTo(0, 0);

        tvBackTitle.setText(this.actionType == 1 ? R.string.add_new_speaker : R.string.modify_speaker);
        curPlatform = null;
        curCloudSpeakerType = null;
        cloudSpeakerResult = null;
        curCloudSpeaker = null;

        // A fresh parse yields new model objects, so selected flags start from the parsed data
        // rather than from the last visit.
        cloudSpeakerResult = MXObjectParsorImpl.parseObject(bundle.getString("result"), SpeakerAddDetail.class);
        switch (actionType) {
            case 1:
                itDelete.setVisibility(View.GONE);
                teName.setValue("");
                teDeviceNum.setValue("");

                // Add mode needs at least one platform and one type, because get(0) on an empty
                // list throws IndexOutOfBoundsException.
                curPlatform = cloudSpeakerResult.getPlatformList().get(0);
                curPlatform.setSelected(true);
                // The flag is set before the list is handed to the adapter, so the first render
                // already shows the preselected row.
                platformAdapter.setDataList(cloudSpeakerResult.getPlatformList());

                curCloudSpeakerType = cloudSpeakerResult.getObjectType().get(0);
                curCloudSpeakerType.setSelected(true);
                typeAdapter.setDataList(cloudSpeakerResult.getObjectType());

                // Builds the code sections for the preselected first type's value.
                initPayCode(curCloudSpeakerType.getValue());
                // New speakers default to volume 50. The label is set by hand because the seek bar
                // listener ignores changes that do not come from the user.
                vsbVolume.setProgress(50);
                tvVolume.setText("50");
                break;
            case 2:
                itDelete.setVisibility(View.VISIBLE);
                curCloudSpeaker = cloudSpeakerResult.getInfo();
                teName.setValue(curCloudSpeaker.getName());
                teDeviceNum.setValue(curCloudSpeaker.getDeviceNum());

                // The stored platformType is matched against each platform's value, and the first
                // match wins.
                for (Platform platform : cloudSpeakerResult.getPlatformList()) {
                    if (platform.getValue() == curCloudSpeaker.getPlatformType()) {
                        curPlatform = platform;
                        break;
                    }
                }
                curPlatform.setSelected(true);
                platformAdapter.setDataList(cloudSpeakerResult.getPlatformList());

                // The stored objectType is matched against the type values in the same way.
                for (CloudSpeakerType cloudSpeakerType : cloudSpeakerResult.getObjectType()) {
                    if (cloudSpeakerType.getValue() == curCloudSpeaker.getObjectType()) {
                        curCloudSpeakerType = cloudSpeakerType;
                        break;
                    }
                }
                curCloudSpeakerType.setSelected(true);
                typeAdapter.setDataList(cloudSpeakerResult.getObjectType());
                // Ticks the user-list codes whose ids appear in the stored paymentCode list,
                // before initPayCode buckets them. For example, stored ids [5, 9] mark the items
                // with ids 5 and 9, and those stay ticked in their groups. Type 1 speakers skip
                // this step.
                if (curCloudSpeaker.getObjectType() != 1 && curCloudSpeaker.getPaymentCode() != null && !curCloudSpeaker.getPaymentCode().isEmpty()) {
                    for (PayCode payCode : cloudSpeakerResult.getUserList()) {
                        for (Long id : curCloudSpeaker.getPaymentCode()) {
                            if (payCode.getId() == id) {
                                payCode.setSelected(true);
                                break;
                            }
                        }
                    }
                }
                // Builds the groups from the stored type rather than the selected object, and both
                // carry the same value after the loop above.
                initPayCode(curCloudSpeaker.getObjectType());

                // A speaker with no stored params falls back to volume 50, like add mode.
                if (curCloudSpeaker.getParams() == null) {
                    vsbVolume.setProgress(50);
                    tvVolume.setText("50");
                } else {
                    vsbVolume.setProgress(curCloudSpeaker.getParams().getVol());
                    tvVolume.setText(String.valueOf(curCloudSpeaker.getParams().getVol()));
                }

                break;
        }
    }

    /**
     * Hiding collapses the divider and every code group whatever the type; the next setActionType
     * call runs initPayCode, which shows them again as needed.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            lineFour.setVisibility(View.GONE);
            lbPayCode.setVisibility(View.GONE);
            rvPayCode.setVisibility(View.GONE);
            lbDeskCode.setVisibility(View.GONE);
            rvDeskCode.setVisibility(View.GONE);
            lbWorkerCode.setVisibility(View.GONE);
            rvWorkerCode.setVisibility(View.GONE);
        }
    }

    /**
     * For any type other than 1, it splits the user list by each code's objectType: 1 goes to
     * worker, 2 to pay and 3 to desk, and other values are dropped. Each group, with its label, is
     * shown only when non-empty. For example, objectTypes [2, 2, 3] give a pay group of two, a
     * desk group of one, and a hidden worker group.
     */
    private void initPayCode(int type) {
        if (type == 1) {
            lineFour.setVisibility(View.GONE);
            lbPayCode.setVisibility(View.GONE);
            rvPayCode.setVisibility(View.GONE);
            lbDeskCode.setVisibility(View.GONE);
            rvDeskCode.setVisibility(View.GONE);
            lbWorkerCode.setVisibility(View.GONE);
            rvWorkerCode.setVisibility(View.GONE);
        } else {
            lineFour.setVisibility(View.VISIBLE);
            // Before data is loaded, only the divider changes and the groups keep their earlier
            // visibility and contents.
            if (cloudSpeakerResult == null || payCodeAdapter == null) {
                return;
            }
            // The groups are cleared before refilling, so switching types repeatedly does not
            // duplicate entries.
            workerCodeAdapter.getDataList().clear();
            payCodeAdapter.getDataList().clear();
            deskCodeAdapter.getDataList().clear();

            for (PayCode payCode : cloudSpeakerResult.getUserList()) {
                switch (payCode.getObjectType()) {
                    case 1: //员工码
                        workerCodeAdapter.getDataList().add(payCode);
                        break;
                    case 2: //收款码
                        payCodeAdapter.getDataList().add(payCode);
                        break;
                    case 3: //桌台码
                        deskCodeAdapter.getDataList().add(payCode);
                        break;
                }
            }
            if (workerCodeAdapter.getDataList().size() > 0) {
                lbWorkerCode.setVisibility(View.VISIBLE);
                rvWorkerCode.setVisibility(View.VISIBLE);
                workerCodeAdapter.notifyDataSetChanged();
            } else {
                lbWorkerCode.setVisibility(View.GONE);
                rvWorkerCode.setVisibility(View.GONE);
            }

            if (payCodeAdapter.getDataList().size() > 0) {
                lbPayCode.setVisibility(View.VISIBLE);
                rvPayCode.setVisibility(View.VISIBLE);
                payCodeAdapter.notifyDataSetChanged();
            } else {
                lbPayCode.setVisibility(View.GONE);
                rvPayCode.setVisibility(View.GONE);
            }

            if (deskCodeAdapter.getDataList().size() > 0) {
                lbDeskCode.setVisibility(View.VISIBLE);
                rvDeskCode.setVisibility(View.VISIBLE);
                deskCodeAdapter.notifyDataSetChanged();
            } else {
                lbDeskCode.setVisibility(View.GONE);
                rvDeskCode.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks run in order: name (add mode only), device number, platform, then type. The first
     * failure shows a toast and stops.
     */
    @MXBindClick(value = R.id.btnSave, interval = 1000)
    public void onSave() {
        if (actionType == 1) {
            String name = teName.getValue().trim();
            if (name.isEmpty()) {
                ToastUtil.showToast("请输入设备名称");
                return;
            } else if (name.length() > 8) {
                ToastUtil.showToast("设备名称最多8个字符");
                return;
            }
        }

        if (teDeviceNum.getValue().isEmpty()) {
            ToastUtil.showToast("请输入设备编号");
            return;
        }

        if (curPlatform == null) {
            ToastUtil.showToast("请选择设备平台");
            return;
        }

        if (curCloudSpeakerType == null) {
            ToastUtil.showToast("请选择类型");
            return;
        }

        // Stays null for type 1, so no code list is sent. Otherwise ids are gathered as strings in
        // worker, pay, desk order; for example, worker 3 and desk 7 ticked give ["3", "7"].
        ArrayList<String> paymentCode = null;
        if (curCloudSpeakerType.getValue() != 1) {
            paymentCode = new ArrayList<>();
            for (PayCode payCode : workerCodeAdapter.getDataList()) {
                if (payCode.isSelected()) {
                    paymentCode.add(String.valueOf(payCode.getId()));
                }
            }

            for (PayCode payCode : payCodeAdapter.getDataList()) {
                if (payCode.isSelected()) {
                    paymentCode.add(String.valueOf(payCode.getId()));
                }
            }

            for (PayCode payCode : deskCodeAdapter.getDataList()) {
                if (payCode.isSelected()) {
                    paymentCode.add(String.valueOf(payCode.getId()));
                }
            }

            // Any type other than 1 needs at least one ticked code across the three groups.
            if (paymentCode.size() == 0) {
                ToastUtil.showToast("请选择收款码");
                return;
            }
        }

        SoundParameter soundParameter = new SoundParameter();
        // The volume comes from the label text. That text is only ever written from integers, so
        // parseInt gets digits.
        soundParameter.setVol(Integer.parseInt(tvVolume.getText().toString()));

        // In modify mode, no request goes out when curCloudSpeaker is null.
        if (actionType == 1) {
            HttpAction.addCloudSpeaker(teName.getValue(), curPlatform.getValue(), curCloudSpeakerType.getValue(), teDeviceNum.getValue(), soundParameter, paymentCode);
        } else if (curCloudSpeaker != null) {
            HttpAction.modifyCloudSpeaker(curCloudSpeaker.getId(), teName.getValue(), curPlatform.getValue(), curCloudSpeakerType.getValue(), teDeviceNum.getValue(), soundParameter, paymentCode);
        }
    }

    /**
     * Each success handler shows its message and then leaves through onBackPressed.
     */
    @MXBindHandler(SAVE_SUCCESS)
    public void saveSuccess() {
        ToastUtil.showToast("云喇叭添加成功");
        onBackPressed();
    }

    @MXBindHandler(MODIFY_SUCCESS)
    public void modifySuccess() {
        ToastUtil.showToast("云喇叭修改成功");
        onBackPressed();
    }

    @MXBindHandler(DELETE_SUCCESS)
    public void deleteSuccess() {
        ToastUtil.showToast("云喇叭删除成功");
        onBackPressed();
    }

    /**
     * Debounced to one per 1000 ms and gated by the "delete_device" permission check. It does
     * nothing outside modify mode, where curCloudSpeaker is null.
     */
    @MXBindClick(value = R.id.itDelete, interval = 1000)
    @MXCheckPermission("delete_device")
    public void onDelete() {
        if (curCloudSpeaker == null) {
            return;
        }

        final YesOrNoDialog yesOrNoDialog = showDialog(YesOrNoDialog.class);

        // The text and callbacks are set on the dialog's first show, and then the listener removes
        // itself so that setup runs only once.
        yesOrNoDialog.setOnShowListener(dialog -> {
            yesOrNoDialog.initData("是否删除当前云喇叭？", new YesOrNoDialog.OkListener() {
                @Override
                public void onOk() {
                    // The outcome is handled by deleteSuccess when a DELETE_SUCCESS message
                    // arrives; cancelling sends nothing.
                    HttpAction.deleteCloudSpeaker(curCloudSpeaker.getId());
                }
                @Override
                public void onCancel() {

                }
            });
            yesOrNoDialog.setOnShowListener(null);
        });
    }
}
