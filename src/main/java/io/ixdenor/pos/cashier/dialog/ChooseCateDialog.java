/*
 * A centered category picker. onViewCreated builds the list and its click handler, and initData
 * gives the listener to both the dialog and the adapter and then loads the categories. A tap
 * reports only categories without children to the listener. Choosing does not close the dialog,
 * which otherwise closes only through cancel.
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
import io.ixdenor.pos.cashier.adapter.CateChooseAdapter;
import io.ixdenor.pos.cashier.adapter.adapterInterface.CateChooseListener;
import io.ixdenor.pos.cashier.data.CategoryData;
import io.ixdenor.pos.cashier.view.GridItemDecoration;

import java.util.ArrayList;

@MXInjectLayout(R.layout.dialog_cate_choose)
public class ChooseCateDialog extends CenterDialog {
    @MXBindView(R.id.rvCate)
    private RecyclerView rvCategory;

    private CateChooseAdapter categoryAdapter;

    /**
     * Set by initData. Until then taps report nothing.
     */
    private CateChooseListener cateChooseListener;

    @Override
    @MXBindClick(value = R.id.btnCancel, interval = 1000)
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rvCategory.setLayoutManager(new LinearLayoutManager(getActivity()));

        categoryAdapter = new CateChooseAdapter(getActivity());
        rvCategory.setAdapter(categoryAdapter);
        rvCategory.addItemDecoration(new GridItemDecoration(1, 1));

        categoryAdapter.setOnItemClickListener(v -> {
            CategoryData categoryData = (CategoryData) v.getTag();

            if (cateChooseListener != null) {
                // Only leaf categories are reported from here, and a null child list counts as
                // empty. A tapped category with children produces no callback from this handler.
                if (categoryData.getChild() == null || categoryData.getChild().size() == 0) {
                    cateChooseListener.onChoose(categoryData);
                }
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

    /** ---------------- 公共方法 ---------------- */

    public void initData(ArrayList<CategoryData> categoryList, CateChooseListener cateChooseListener) {
        this.cateChooseListener = cateChooseListener;

        // The adapter gets the same listener before its data is set, so it can call it as well.
        categoryAdapter.setCateChooseListener(this.cateChooseListener);
        categoryAdapter.setDataList(categoryList);
    }
}
