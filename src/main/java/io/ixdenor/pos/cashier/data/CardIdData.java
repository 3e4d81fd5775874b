/*
 * Wraps a single card id, set through the one-argument constructor or the setter. The no-argument
 * constructor leaves the id at 0.
 */
package io.ixdenor.pos.cashier.data;

import info.brilezo.anframe.data.MXBaseData;

public class CardIdData extends MXBaseData {
    public CardIdData(long cid)
    {
        this.cardMemberRelationId = cid;
    }

    public CardIdData() {

    }

    private long cardMemberRelationId;//卡id


    public long getCardMemberRelationId() {
        return cardMemberRelationId;
    }

    public void setCardMemberRelationId(long cardMemberRelationId) {
        this.cardMemberRelationId = cardMemberRelationId;
    }
}
