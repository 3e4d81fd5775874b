/*
 * A centered dialog that lists WxCardData entries for the user to choose from. onViewCreated
 * builds the adapter and its click handler, and initData, called afterwards, supplies the list and
 * the listener. A tap forwards the card to the listener without closing the dialog, which only
 * closes through cancel or the caller.
 */
package io.ixdenor.pos.cashier.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

import info.brilezo.anframe.inject.MXBindClick;
import info.brilezo.anframe.inject.MXBindView;
import info.brilezo.anframe.inject.MXInjectLayout;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.adapter.CardChooseAdapter;
import io.ixdenor.pos.cashier.data.WxCardData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

import java.util.ArrayList;

@MXInjectLayout(R.layout.dialog_card_choose)
public class ChooseCardDialog extends CenterDialog {
    @MXBindView(R.id.rvCard)
    private RecyclerView rvCard;

    private CardChooseAdapter cardChooseAdapter;

    /**
     * Null until initData, and taps are ignored while it is unset.
     */
    private CardChooseListener cardChooseListener;

    @Override
    @MXBindClick(value = R.id.btnCancel, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvCard.setLayoutManager(new LinearLayoutManager(getActivity()));
        rvCard.addItemDecoration(new GridItemDecoration(5, 1));

        cardChooseAdapter = new CardChooseAdapter(getActivity());
        rvCard.setAdapter(cardChooseAdapter);
        // The row tag carries the card. A missing card or listener is ignored, and the dialog
        // stays open after a choice.
        cardChooseAdapter.setOnItemClickListener(v -> {
            WxCardData cardData = (WxCardData) v.getTag();

            if (cardChooseListener != null && cardData != null) {
                cardChooseListener.onChoose(cardData);
            }
        });
    }

    @Override
    protected void onShow() {
        super.onShow();

        // 点击外部不关闭
        setCancelable(false);

        Dialog dialog = getDialog();

        if (null != dialog.getWindow()) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // 80% of both screen dimensions, for example 1080×1920 gives 864×1536.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.8), (int) (dm.heightPixels * 0.8));
        }
    }

    /** ---------------- 监听 ---------------- */

    public interface CardChooseListener {
        void onChoose(WxCardData cardData);
    }

    /** ---------------- 公共方法 ---------------- */

    public void initData(ArrayList<WxCardData> cardDataList, CardChooseListener cardChooseListener) {
        this.cardChooseListener = cardChooseListener;

        // Requires onViewCreated to have run, since the adapter is created there.
        cardChooseAdapter.setDataList(cardDataList);
    }
}
