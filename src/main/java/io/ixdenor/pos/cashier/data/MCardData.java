/*
 * Wraps one list of CardData entries, returned as the same reference that was set.
 */
package io.ixdenor.pos.cashier.data;

import java.util.ArrayList;

public class MCardData {
	private ArrayList<CardData> cardList;

	public ArrayList<CardData> getCardList() {
		return cardList;
	}

	public void setCardList(ArrayList<CardData> cardList) {
		this.cardList = cardList;
	}
}
