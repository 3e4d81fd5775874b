/*
 * Lists bookable service items (ReserveData) for the service screen and for the add-service screen
 * of a new order. Each row shows a round image, the name, an optional duration, the price and
 * selection marks. Selection is read from each item's isSelected and shown twice, as a radio
 * button and as a status image. getSelectList returns the field itself, so every caller shares and
 * modifies the same list.
 */
package io.ixdenor.pos.cashier.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drasatro.frame.utils.MXUtilsBigDecimal;

import info.brilezo.anframe.adapter.MXRecyclerAdapter;
import info.brilezo.anframe.inject.MXBindView;

import io.ixdenor.pos.cashier.R;
import io.ixdenor.pos.cashier.app.GlideApp;
import io.ixdenor.pos.cashier.model.ReserveData;

import java.util.ArrayList;

/**
 * 服务项目界面及新建订单中的添加服务界面列表适配器
 */

public class ServicesAdapter extends MXRecyclerAdapter<ReserveData> {
	//选中的服务项目
	private ArrayList<ReserveData> selectList = new ArrayList<>();
	/**
	 * Keeps the activity also passed to the base constructor; the inflater and GlideApp calls in
	 * this class use this field.
	 */
	private Activity activity;

	public ServicesAdapter(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		return new ReserveHolder(LayoutInflater.from(activity).inflate(R.layout.item_serve_content, parent, false));

	}

	@SuppressLint("SetTextI18n")
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		ReserveData data = getItem(position);
		ReserveHolder h = (ReserveHolder) holder;
		// Loads getImg cropped to a circle, with picture_none shown while loading and on failure.
		GlideApp.with(activity)
				.load(data.getImg())
				.circleCrop()
				.optionalCircleCrop()
				.placeholder(R.mipmap.picture_none)
				.error(R.mipmap.picture_none)
				.into(h.imgServe);
		h.tvName.setText(data.getReserveName());
		// A duration of 0 hides the line; otherwise 30, for example, shows "约30分钟".
		if (data.getDuration() == 0) {
			h.tvDuration.setVisibility(View.GONE);
		} else {
			h.tvDuration.setVisibility(View.VISIBLE);
			h.tvDuration.setText("约" + data.getDuration() + "分钟");
		}
		// The price is formatted by bigDecimal2String_2 after a ¥ sign.
		h.tvAmount.setText("¥" + MXUtilsBigDecimal.bigDecimal2String_2(data.getPrice()));

		// INVISIBLE rather than GONE keeps the image's space, so the row layout does not shift
		// when the selection changes.
		h.imgSelectStatus.setVisibility(data.isSelected() ? View.VISIBLE : View.INVISIBLE);
		h.rbSelected.setChecked(data.isSelected());
	}

	public ArrayList<ReserveData> getSelectList() {
		return selectList;
	}

	private class ReserveHolder extends MXRecyclerAdapter<ReserveData>.BrilezoRecyclerHolder {
		@MXBindView(R.id.imgServe)
		ImageView imgServe;
		@MXBindView(R.id.tvName)
		TextView tvName;
		@MXBindView(R.id.tvDuration)
		TextView tvDuration;
		@MXBindView(R.id.tvAmount)
		TextView tvAmount;
		@MXBindView(R.id.rbSelected)
		RadioButton rbSelected;
		@MXBindView(R.id.imgSelectStatus)
		ImageView imgSelectStatus;

		ReserveHolder(View itemView) {
			super(itemView);
		}
	}
}
