/*
 * Stand-in for what a card-acquiring app on a POS terminal keeps: the card at its reader, the
 * sales it booked and their voids. The acquiring apps of the terminals (FuYou, Fuyousf, YunZhuo,
 * Newland, SunMi L3, Wang, Landi) are not present on the JVM; their stand-ins book through one of
 * these and answer in their own app's shape.
 */
package cardterminal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Books card sales and voids as a terminal does: a sale needs a card at the reader and an amount
 * above zero; a void needs the card again and a booked, not yet voided sale of that voucher. The
 * customer may cancel on the terminal, which books nothing. Vouchers are numbered from 000001.
 */
public class CardLedger {

    /** A refusal of the terminal: nothing was booked. */
    public static class Refusal extends Exception {
        public final String code;

        public Refusal(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One booked sale or void. */
    public static class Booking {
        /** "sale" or "void". */
        public final String type;
        public final String voucher;
        public final String referenceNo;
        public final String cardNo;
        /** Amount in cents. */
        public final long amount;
        /** The caller's order number, or null. */
        public final String orderNo;
        /** For a void, the voucher of the sale it voids. */
        public final String oldVoucher;
        volatile boolean voided;

        Booking(String type, String voucher, String cardNo, long amount, String orderNo, String oldVoucher) {
            this.type = type;
            this.voucher = voucher;
            this.referenceNo = "8" + voucher + "00000";
            this.cardNo = cardNo;
            this.amount = amount;
            this.orderNo = orderNo;
            this.oldVoucher = oldVoucher;
        }

        public boolean isVoided() {
            return voided;
        }

        /** Amount in yuan with two decimals, e.g. "20.00". */
        public String yuan() {
            return String.format(Locale.ROOT, "%d.%02d", amount / 100, amount % 100);
        }
    }

    private final List<Booking> bookings = new ArrayList<>();
    private String card;
    private boolean customerCancels;
    private int trace;

    /** Puts a card to the reader (a swipe, insert or tap); null takes it away. */
    public synchronized void presentCard(String cardNo) {
        this.card = cardNo;
    }

    /** When set, the customer cancels every request on the terminal. */
    public synchronized void setCustomerCancels(boolean customerCancels) {
        this.customerCancels = customerCancels;
    }

    /** What was booked so far, in order. */
    public synchronized List<Booking> getBookings() {
        return new ArrayList<>(bookings);
    }

    /** Books a sale of that many cents on the card at the reader. */
    public synchronized Booking sale(long cents, String orderNo) throws Refusal {
        check();
        if (cents <= 0) {
            throw new Refusal("A1", "金额错误");
        }
        Booking sale = new Booking("sale", nextVoucher(), card, cents, orderNo, null);
        bookings.add(sale);
        return sale;
    }

    /** Books the void of the sale of that voucher, for its whole amount. */
    public synchronized Booking voidSale(String voucher) throws Refusal {
        Booking sale = find(voucher);
        if (sale == null) {
            throw new Refusal("25", "原交易不存在");
        }
        if (sale.voided) {
            throw new Refusal("12", "原交易已撤销");
        }
        check();
        if (!card.equals(sale.cardNo)) {
            throw new Refusal("A2", "卡号与原交易不符");
        }
        sale.voided = true;
        Booking cancel = new Booking("void", nextVoucher(), card, sale.amount, sale.orderNo, sale.voucher);
        bookings.add(cancel);
        return cancel;
    }

    /** The booked sale of that voucher, or null. */
    public synchronized Booking find(String voucher) {
        for (Booking booking : bookings) {
            if (booking.type.equals("sale") && booking.voucher.equals(voucher)) {
                return booking;
            }
        }
        return null;
    }

    /** The booked sale of that order number, or null. */
    public synchronized Booking findByOrder(String orderNo) {
        for (Booking booking : bookings) {
            if (booking.type.equals("sale") && booking.orderNo != null && booking.orderNo.equals(orderNo)) {
                return booking;
            }
        }
        return null;
    }

    private void check() throws Refusal {
        if (customerCancels) {
            throw new Refusal("E1", "交易取消");
        }
        if (card == null) {
            throw new Refusal("E2", "未检测到银行卡");
        }
    }

    private String nextVoucher() {
        trace++;
        return String.format(Locale.ROOT, "%06d", trace);
    }
}
