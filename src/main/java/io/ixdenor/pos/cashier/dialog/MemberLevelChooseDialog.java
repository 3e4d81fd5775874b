/*
 * Centred list of the member levels in CashierPool.memberLevelList, where a single tap picks a
 * level. After initData(MemberData), a tap changes that member's level through
 * HttpAction.modifyMemberLevel. After initData(ChooseListener), the picked level is handed to the
 * listener instead. Either initData fills the adapter and posts INIT_LAYOUT to size the window to
 * the list, or, when no levels are cached, shows a toast and closes. The adapter is built in
 * onViewCreated, so the view must be created before initData is called.
 */
package io.ixdenor.pos.cashier.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;

import info.brilezo.anframe.inject.MXBindHandler;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;
import info.brilezo.anframe.utils.MXUtilsDevice;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.MemberLevelChooseAdapter;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.utils.ToastUtil;
import io.ixdenor.pos.cashier.data.MemberData;
import io.ixdenor.pos.cashier.http.HttpAction;
import io.ixdenor.pos.cashier.model.MemberLevelData;

import java.util.Objects;

@MXInjectLayout(R.layout.dialog_member_level_choose)
public class MemberLevelChooseDialog extends CenterDialog {

    @MXBindView(R.id.rvMemberLevel)
    RecyclerView rvMemberLevel;
    MemberLevelChooseAdapter memberLevelChooseAdapter;
    private MemberData curMember;
    /**
     * When this is set, item taps go to this callback instead of the member-level request.
     */
    private ChooseListener chooseListener;

    private final static int INIT_LAYOUT = 1;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return true;
            }
            return false;
        });
        memberLevelChooseAdapter = new MemberLevelChooseAdapter(getActivity());
        rvMemberLevel.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvMemberLevel.setAdapter(memberLevelChooseAdapter);

        memberLevelChooseAdapter.setOnItemClickListener(view13 -> {
            // Each item view carries its MemberLevelData as its tag.
            MemberLevelData data = (MemberLevelData) view13.getTag();
            if (chooseListener == null) {
                // If either the member or the level is missing, the tap does nothing and the
                // dialog stays open.
                if (curMember != null && data != null) {
                    HttpAction.modifyMemberLevel(curMember.getMemberId(), data.getLevelId());
                    dismiss();
                }
            } else {
                // In listener mode the level is passed even when it is null, and the dialog closes
                // either way.
                chooseListener.onChoose(data);
                dismiss();
            }
        });
    }

    @MXBindHandler(INIT_LAYOUT)
    public void initLayout() {
        Dialog dialog = getDialog();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // 48dp per level plus 8dp, capped at 90% of screen height. For example, 5 levels give
        // 248dp before conversion to pixels.
        int height = MXUtilsDevice.dip2px(getActivity(), 8 + CashierPool.memberLevelList.size() * 48);
        if (height > dm.heightPixels * 0.9) {
            height = (int) (dm.heightPixels * 0.9);
        }

        Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.8), height);
    }

    @Override
    public void onShow() {
        super.onShow();
        setCancelable(true);
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            Objects.requireNonNull(dialog.getWindow()).setLayout((int) (dm.widthPixels * 0.75), (int) (dm.heightPixels * 0.3));
        }
    }

    @SuppressLint("SetTextI18n")
    public void initData(MemberData memberData) {
        // Cleared so that a listener left by an earlier initData(ChooseListener) call does not
        // take over the taps.
        chooseListener = null;
        curMember = memberData;
        if (CashierPool.memberLevelList == null || CashierPool.memberLevelList.size() <= 0) {
            ToastUtil.showToast("无会员等级数据");
            dismiss();
        } else {
            memberLevelChooseAdapter.setDataList(CashierPool.memberLevelList);
            getManager().sendContextMessage(INIT_LAYOUT);
        }
    }

    public void initData(ChooseListener chooseListener) {
        this.chooseListener = chooseListener;
        // curMember keeps its previous value here; it is used only when no listener is set.
        if (CashierPool.memberLevelList == null || CashierPool.memberLevelList.size() <= 0) {
            ToastUtil.showToast("无会员等级数据");
            dismiss();
        } else {
            memberLevelChooseAdapter.setDataList(CashierPool.memberLevelList);
            getManager().sendContextMessage(INIT_LAYOUT);
        }
    }

    public interface ChooseListener {
        void onChoose(MemberLevelData data);
    }
}
