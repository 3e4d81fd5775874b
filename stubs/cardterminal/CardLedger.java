/*
 * Stand-in for what a card-acquiring app on a POS terminal keeps: the card at its reader, the
 * sales it booked and their voids, its pre-authorisations, their completions and revokes. The
 * acquiring apps of the terminals (FuYou, Fuyousf, YunZhuo, Newland, SunMi L3, Wang, Landi,
 * 乐刷收银通) are not present on the JVM; their stand-ins book through one of these and answer in
 * their own app's shape.
 */
package cardterminal;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Books card sales and voids as a terminal does: a sale needs a card at the reader and an amount
 * above zero; a void needs the card again and a booked, not yet voided sale of that voucher. The
 * customer may cancel on the terminal, which books nothing. Vouchers are numbered from 000001.
 * A pre-authorisation is booked as a sale is, under the auth code "A" + its voucher; while it is
 * open, its revoke or one completion of at most its amount (the card again) closes it, and the
 * revoke of that completion opens it again.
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

    /** One booked sale, void, pre-authorisation, completion or revoke. */
    public static class Booking {
        /** "sale", "void", "auth", "authVoid", "completion" or "completionVoid". */
        public final String type;
        public final String voucher;
        public final String referenceNo;
        public final String authCode;
        public final String cardNo;
        /** Amount in cents. */
        public final long amount;
        /** The caller's order number, or null. */
        public final String orderNo;
        /** For a void, revoke or completion, the voucher of the booking it refers to. */
        public final String oldVoucher;
        /** Voided; for a pre-authorisation, closed by its revoke or completion. */
        volatile boolean voided;

        Booking(String type, String voucher, String cardNo, long amount, String orderNo, String oldVoucher) {
            this.type = type;
            this.voucher = voucher;
            this.referenceNo = "8" + voucher + "00000";
            this.authCode = "A" + voucher;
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
        return book("sale", cents, orderNo);
    }

    /** Books the void of the sale of that voucher, for its whole amount. */
    public synchronized Booking voidSale(String voucher) throws Refusal {
        return cancel("sale", voucher, "void");
    }

    /** Books a pre-authorisation of that many cents on the card at the reader. */
    public synchronized Booking preAuth(long cents, String orderNo) throws Refusal {
        return book("auth", cents, orderNo);
    }

    /** Books the revoke of the open pre-authorisation of that auth code. */
    public synchronized Booking revokeAuth(String authCode) throws Refusal {
        Booking auth = open(authCode);
        auth.voided = true;
        Booking revoke = new Booking("authVoid", nextVoucher(), card, auth.amount, auth.orderNo, auth.voucher);
        bookings.add(revoke);
        return revoke;
    }

    /** Books the completion of the open pre-authorisation of that auth code for that many cents. */
    public synchronized Booking completeAuth(String authCode, long cents, String orderNo) throws Refusal {
        Booking auth = open(authCode);
        if (cents <= 0) {
            throw new Refusal("A1", "金额错误");
        }
        if (cents > auth.amount) {
            throw new Refusal("A3", "超出预授权金额");
        }
        auth.voided = true;
        Booking completion = new Booking("completion", nextVoucher(), card, cents, orderNo == null ? auth.orderNo : orderNo, auth.voucher);
        bookings.add(completion);
        return completion;
    }

    /** Books the revoke of the completion of that voucher; its pre-authorisation is open again. */
    public synchronized Booking voidCompletion(String voucher) throws Refusal {
        Booking cancel = cancel("completion", voucher, "completionVoid");
        find("auth", find("completion", voucher).oldVoucher).voided = false;
        return cancel;
    }

    /** Books a new trade of that type and that many cents on the card at the reader. */
    private Booking book(String type, long cents, String orderNo) throws Refusal {
        check();
        if (cents <= 0) {
            throw new Refusal("A1", "金额错误");
        }
        Booking booking = new Booking(type, nextVoucher(), card, cents, orderNo, null);
        bookings.add(booking);
        return booking;
    }

    /** Books, as cancelType, the void of the not yet voided booking of that type and voucher, for its whole amount (the card again). */
    private Booking cancel(String type, String voucher, String cancelType) throws Refusal {
        Booking original = find(type, voucher);
        if (original == null) {
            throw new Refusal("25", "原交易不存在");
        }
        if (original.voided) {
            throw new Refusal("12", "原交易已撤销");
        }
        check();
        if (!card.equals(original.cardNo)) {
            throw new Refusal("A2", "卡号与原交易不符");
        }
        original.voided = true;
        Booking cancel = new Booking(cancelType, nextVoucher(), card, original.amount, original.orderNo, original.voucher);
        bookings.add(cancel);
        return cancel;
    }

    /** The booked sale of that voucher, or null. */
    public synchronized Booking find(String voucher) {
        return find("sale", voucher);
    }

    /** The booking of that type and voucher, or null. */
    public synchronized Booking find(String type, String voucher) {
        for (Booking booking : bookings) {
            if (booking.type.equals(type) && booking.voucher.equals(voucher)) {
                return booking;
            }
        }
        return null;
    }

    /** The booked sale of that order number, or null. */
    public synchronized Booking findByOrder(String orderNo) {
        return findByOrder("sale", orderNo);
    }

    /** The latest booking of that type and order number, or null. */
    public synchronized Booking findByOrder(String type, String orderNo) {
        for (int i = bookings.size() - 1; i >= 0; i--) {
            Booking booking = bookings.get(i);
            if (booking.type.equals(type) && booking.orderNo != null && booking.orderNo.equals(orderNo)) {
                return booking;
            }
        }
        return null;
    }

    /** The open pre-authorisation of that auth code, with the card that made it at the reader. */
    private Booking open(String authCode) throws Refusal {
        Booking auth = null;
        for (Booking booking : bookings) {
            if (booking.type.equals("auth") && booking.authCode.equals(authCode)) {
                auth = booking;
            }
        }
        if (auth == null) {
            throw new Refusal("25", "原交易不存在");
        }
        if (auth.voided) {
            throw new Refusal("12", "原预授权已撤销或已完成");
        }
        check();
        if (!card.equals(auth.cardNo)) {
            throw new Refusal("A2", "卡号与原交易不符");
        }
        return auth;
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
