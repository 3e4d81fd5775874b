/*
 * Shows member deposit orders and routes each row action to SaveTakeManageFragment as a message.
 * Refund sends code 7 with the order id, overdue handling sends 8 with the id, and edit puts the
 * order into CashierPool and then sends 5. Which buttons appear depends on getStatus. Edit does
 * not run its body directly: onEdit wraps onEdit_aroundBody0 in a SaveTakeAdapter$AjcClosure1 and
 * hands it, together with the method's MXCheckPermission annotation, to MXAspectj.checkPermission.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.MXAspectj;
import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.aop.MXCheckPermission;
import io.ixdenor.pos.cashier.app.CashierPool;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.fragment.member.saveAndTake.SaveTakeManageFragment;
import io.ixdenor.pos.cashier.model.DepositOrderData;
import io.ixdenor.pos.cashier.model.PhotoData;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 会员寄存列表适配器
 */
public class SaveTakeAdapter extends MXRecyclerAdapter<DepositOrderData> {
    /**
     * Cache for onEdit's MXCheckPermission annotation. It is looked up by reflection on the first
     * edit and reused after that.
     */
    private static Annotation ajc$anno$0;
    /**
     * Static description of the onEdit execution join point, built once in ajc$preClinit.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        // Runs when the class initialises, so ajc$tjp_0 is set before any onEdit call needs it.
        ajc$preClinit();
    }

    //权限检查切面的连接点
    private static void ajc$preClinit() {
        Factory factory;
        // Describes a method-execution join point for onEdit(DepositOrderData data), returning
        // void, in this class.
        ajc$tjp_0 = (factory = new Factory("SaveTakeAdapter.java", SaveTakeAdapter.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onEdit", "io.ixdenor.pos.cashier.adapter.SaveTakeAdapter",
                "io.ixdenor.pos.cashier.model.DepositOrderData", "data", "", "void"), 91);
    }

    public SaveTakeAdapter(Activity activity) {
        super(activity);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DepositOrderHolder(LayoutInflater.from(activity).inflate(R.layout.item_deposit_order, parent, false));
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        DepositOrderHolder h = (DepositOrderHolder) holder;
        DepositOrderData data = getItem(position);
        h.tvName.setText("会员：" + data.getMemberNickname());
        h.tvStatus.setText(data.getStatusText());
        // A null operator name prints as an empty string after the label.
        h.tvOperator.setText("操作人：" + (data.getMerchantUserName() == null ? "" : data.getMerchantUserName()));
        h.tvPhone.setText("手机号：" + data.getCellphone());
        // For example, product Tea, specs 500g, number 2 and unit box give "寄存物品：Tea(500g) 2box".
        h.tvProduct.setText("寄存物品：" + data.getProductName() + "(" + data.getSpecs() + ") " + data.getProductNum() + data.getUnit());
        // Loads the first image, cast to PhotoData. If the list is null or empty, or the load
        // fails, picture_none is shown instead.
        if (data.getImgList() != null && data.getImgList().size() > 0) {
            GlideApp.with(activity).load(((PhotoData) data.getImgList().get(0)).getImagePath()).error(R.mipmap.picture_none).into(h.imgProduct);
        } else {
            GlideApp.with(activity).load(R.mipmap.picture_none).into(h.imgProduct);
        }
        //全部隐藏
        h.btnCancel.setVisibility(View.GONE);
        // Hiding all three buttons first means a recycled row never keeps buttons from its
        // previous order; the switch below only turns some back on.
        h.btnEdit.setVisibility(View.GONE);
        h.btnExpiredTake.setVisibility(View.GONE);
        // Status 1 shows refund and edit, but only when the item is not taken and not a gift.
        // Status 4 shows overdue handling. Statuses 0, 2, 3 and any unlisted value leave the row
        // with no action buttons.
        switch (data.getStatus()) {
            case 0:
                break;
            case 1:
                //未取出且非赠送时，允许退款和继续操作
                if (data.getIsTake() == 0 && data.getIsGift() == 0) {
                    h.btnCancel.setVisibility(View.VISIBLE);
                    h.btnEdit.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                break;
            case 3:
                break;
            case 4:
                //显示超期处理
                h.btnExpiredTake.setVisibility(View.VISIBLE);
                break;
        }

        //退款
        h.btnCancel.setOnClickListener(v -> {
            // The fragment receives the order id under the key "id" with message code 7.
            Bundle bundle = new Bundle();
            bundle.putLong("id", data.getId());
            sendMessage(7, bundle, SaveTakeManageFragment.class.getName());
        });

        //逾期处理
        h.btnExpiredTake.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putLong("id", data.getId());
            sendMessage(8, bundle, SaveTakeManageFragment.class.getName());
        });

        //编辑
        h.btnEdit.setOnClickListener(v -> {
            // Goes through onEdit rather than onEdit_aroundBody0, so the permission aspect is
            // applied.
            onEdit(data);
        });
    }

    /**
     * Edit body: stores the order under cur_deposit_order_info in CashierPool, then sends message
     * 5 to SaveTakeManageFragment. It is static and takes the adapter as a parameter so the
     * closure can call it.
     */
    static final void onEdit_aroundBody0(SaveTakeAdapter adapter, DepositOrderData data, JoinPoint point) {
        CashierPool.put("cur_deposit_order_info", data);
        adapter.sendMessage(5, SaveTakeManageFragment.class.getName());
    }

    //经权限检查后执行编辑
    @MXCheckPermission("deposit_order_product_edit")
    public void onEdit(DepositOrderData data) {
        try {
            // Builds the runtime join point with this as both caller and target, and data as the
            // single argument.
            JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, data);
            MXAspectj aspectj = MXAspectj.aspectOf();
            Object[] os = {this, data, point};
            // The state array must stay in the order adapter, data, join point, because
            // SaveTakeAdapter$AjcClosure1.run casts state[0], state[1] and state[2] in exactly
            // that order.
            ProceedingJoinPoint point1 = new SaveTakeAdapter$AjcClosure1(os).linkClosureAndJoinPoint(69648);
            Annotation annotation = ajc$anno$0;
            // The first call reads the annotation reflectively from onEdit's declaration; later
            // calls reuse the cached value.
            if (annotation == null) {
                annotation = SaveTakeAdapter.class.getDeclaredMethod("onEdit", DepositOrderData.class)
                        .getAnnotation(MXCheckPermission.class);
                ajc$anno$0 = annotation;
            }
            aspectj.checkPermission(point1, (MXCheckPermission) annotation);
        } catch (Throwable undeclared$) {
            // Any Throwable from the aspect, checked or unchecked, is rethrown as the same object.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * The cast to the type variable T is unchecked, so the original throwable is thrown unwrapped
     * even though onEdit declares no checked exceptions. The RuntimeException return type only
     * lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private class DepositOrderHolder extends MXRecyclerAdapter<DepositOrderData>.BrilezoRecyclerHolder {
        @MXBindView(R.id.tvName)
        TextView tvName;
        @MXBindView(R.id.tvPhone)
        TextView tvPhone;
        @MXBindView(R.id.tvStatus)
        TextView tvStatus;
        @MXBindView(R.id.tvProduct)
        TextView tvProduct;
        @MXBindView(R.id.tvOperator)
        TextView tvOperator;
        @MXBindView(R.id.imgProduct)
        ImageView imgProduct;
        @MXBindView(R.id.btnCancel)
        Button btnCancel;//主动退款
        @MXBindView(R.id.btnExpiredTake)
        Button btnExpiredTake;//超期处理
        @MXBindView(R.id.btnEdit)
        Button btnEdit;//继续操作

        DepositOrderHolder(View itemView) {
            super(itemView);
        }
    }
}
