/*
 * Binds each recharge package (RechargeSettingData) to an item_deposit row. The headline amount is
 * base cash plus gift cash, and the sale price is base cash alone. The selection radio and the
 * four extra badges (points, vouchers, times cards, level upgrade) are set from the item on every
 * bind. Each view is given a value or visibility in every branch, so a recycled row never keeps
 * state from its previous item.
 */
package io.ixdenor.pos.cashier.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.data.RechargeSettingData;

/**
 * 会员充值套餐列表适配器
 */
public class RechargeAdapter extends MXRecyclerAdapter<RechargeSettingData> {

	public RechargeAdapter(Activity activity) {
		super(activity);
	}

	@Override
	@NonNull
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new RechargeHolder(LayoutInflater.from(activity).inflate(R.layout.item_deposit, parent, false));
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		RechargeHolder h = (RechargeHolder) holder;
		RechargeSettingData data = getItem(position);
		// The headline is what the member ends up with. For example, base 100 plus gift 20 shows
		// 120, formatted by bigDecimal2String_2 into format_yuan. Both getters must return
		// non-null values, or BigDecimal.add throws.
		h.tvAmount.setText(String.format(activity.getString(R.string.format_yuan), MXUtilsBigDecimal.bigDecimal2String_2(data.getBaseCash().add(data.getGiftCash()))));
		// The sale price uses only getBaseCash, so the same example shows 100 here.
		h.tvSaleAmount.setText(String.format(activity.getString(R.string.format_sale_yuan), MXUtilsBigDecimal.bigDecimal2String_2(data.getBaseCash())));
		//选中状态
		h.rbSelected.setChecked(data.isSelected());
		//赠送积分大于0时显示
		h.tvPoint.setVisibility(data.getGiftPoint().compareTo(MXUtilsBigDecimal.BIG_DECIMAL_ZERO) > 0 ? View.VISIBLE : View.GONE);
		//赠送券不为空显示
		if ((data.getRechargeGiftCard() != null && !data.getRechargeGiftCard().isEmpty()) ||
				(data.getRechargeGiftCashCard() != null && data.getRechargeGiftCashCard().size() != 0)) {
			// Either gift list having at least one entry is enough to show the badge, and a null
			// list counts as empty.
			h.tvVoucher.setVisibility(View.VISIBLE);
		} else {
			h.tvVoucher.setVisibility(View.GONE);
		}
		//赠送计次不为空并且不为空集合显示，用于判断计次
		if(data.getGiftTimesCard() == null){
			h.tvMeasureCard.setVisibility(View.GONE);
		}else{
			// A non-null but empty times-card list hides the badge, the same as null does above.
			h.tvMeasureCard.setVisibility(data.getGiftTimesCard().isEmpty() ? View.GONE : View.VISIBLE);
		}
		//升级会员等级的Id 判断升级
		h.tvUp.setVisibility(data.getUpgradeMemberLevelId() > 0 ? View.VISIBLE : View.GONE);
	}

	private class RechargeHolder extends MXRecyclerAdapter<RechargeSettingData>.BrilezoRecyclerHolder {
		@MXBindView(R.id.tvAmount)
		TextView tvAmount;//充值金额
		@MXBindView(R.id.tvSaleAmount)
		TextView tvSaleAmount;//会员售卖价格
		@MXBindView(R.id.tvPoint)
		TextView tvPoint;//赠送积分
		@MXBindView(R.id.tvMeasureCard)
		TextView tvMeasureCard;//赠送计次卡
		@MXBindView(R.id.rbSelected)
		RadioButton rbSelected;
		@MXBindView(R.id.tvUp)
		TextView tvUp;//升级会员等级
		@MXBindView(R.id.tvVoucher)
		TextView tvVoucher;//赠送代金券

		RechargeHolder(View itemView) {
			super(itemView);
		}
	}
}
