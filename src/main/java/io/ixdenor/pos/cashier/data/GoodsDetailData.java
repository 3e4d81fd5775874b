/*
 * Wraps one list of SKPData goods entries; the getter returns the stored list reference, null
 * until set.
 */
package io.ixdenor.pos.cashier.data;

import java.util.ArrayList;

public class GoodsDetailData {
	private ArrayList<SKPData> goods_detail;

	public ArrayList<SKPData> getGoods_detail() {
		return goods_detail;
	}

	public void setGoods_detail(ArrayList<SKPData> goods_detail) {
		this.goods_detail = goods_detail;
	}
	
}
