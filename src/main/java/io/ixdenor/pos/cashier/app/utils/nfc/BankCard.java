/*
 * Runs a fixed command sequence over an already connected IsoDep. transceive checks every response
 * for status 90 00, the TLV walker findTag searches it, and parseCardData turns the tags it finds
 * into a BankCardInfo. The first source that yields a number wins, and nothing is kept between
 * reads.
 */
package io.ixdenor.pos.cashier.app.utils.nfc;

import android.nfc.tech.IsoDep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads the card number of a contactless bank card (EMV / PBOC) through IsoDep: it selects the
 * payment directory "2PAY.SYS.DDF01", selects the first application listed there and looks for
 * the number in the processing-options answer and then in the first records of the card.
 */
public class BankCard {

    /**
     * The directory name as ASCII bytes, one byte per character, used as the name in a SELECT
     * command.
     */
    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();

    /**
     * What was read from a bank card. expiryDate is YYMM and may be null.
     */
    public static class BankCardInfo {
        /**
         * Hex text of the number digits; when it comes from tag 5A, trailing F padding has been
         * removed.
         */
        private final String cardNo;
        private final String expiryDate;
        /**
         * Hex text of the application identifier that was selected.
         */
        private final String aid;

        public BankCardInfo(String cardNo, String expiryDate, String aid) {
            this.cardNo = cardNo;
            this.expiryDate = expiryDate;
            this.aid = aid;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getExpiryDate() {
            return expiryDate;
        }

        public String getAid() {
            return aid;
        }
    }

    /**
     * Returns the card's number, or null when the card is not a bank card or does not give its
     * number without further authentication. The IsoDep must be connected.
     */
    static BankCardInfo read(IsoDep isoDep) throws IOException {
        // The directory answer lists the card's applications. A card that answers without 90 00 is
        // not treated as a bank card.
        byte[] ppse = transceive(isoDep, select(PPSE));
        if (ppse == null)
            return null;
        // Only the first AID found is selected, even when the directory lists several.
        byte[] aid = findTag(ppse, 0x4F);
        if (aid == null || transceive(isoDep, select(aid)) == null)
            return null;
        String aidHex = toHex(aid);

        // Processing options with an empty PDOL; many cards put track 2 in the answer.
        byte[] gpo = transceive(isoDep, new byte[]{(byte) 0x80, (byte) 0xA8, 0x00, 0x00, 0x02, (byte) 0x83, 0x00, 0x00});
        // The command is GET PROCESSING OPTIONS (80 A8); its data 83 00 is tag 83 with length
        // zero, and the last 00 accepts any answer length. A failed answer leaves gpo null, and
        // the record loop below is tried instead.
        BankCardInfo info = gpo == null ? null : parseCardData(gpo, aidHex);
        if (info != null)
            return info;

        // B2 is READ RECORD: P1 is the record number and P2 = SFI << 3 | 4 picks a record in that
        // file, e.g. SFI 2, record 3 sends 00 B2 03 14 00. At most 4 files of 4 records are tried,
        // 16 commands in all; a failing record ends its file and the next file is tried.
        for (int sfi = 1; sfi <= 4; sfi++) {
            for (int record = 1; record <= 4; record++) {
                byte[] data = transceive(isoDep, new byte[]{0x00, (byte) 0xB2, (byte) record, (byte) ((sfi << 3) | 4), 0x00});
                if (data == null)
                    break;
                info = parseCardData(data, aidHex);
                if (info != null)
                    return info;
            }
        }
        return null;
    }

    /**
     * Takes the number from tag 5A (with expiry 5F24) or from track 2 equivalent data, tag 57,
     * where the number runs up to the separator 'D' followed by the expiry.
     */
    private static BankCardInfo parseCardData(byte[] data, String aid) {
        // Tag 5A takes priority over tag 57 when both are in the same data.
        byte[] pan = findTag(data, 0x5A);
        if (pan != null) {
            byte[] expiry = findTag(data, 0x5F24);
            // 5F24 holds YYMMDD, so its first four hex digits give YYMM; trailing F nibbles that
            // pad the number are stripped.
            return new BankCardInfo(stripPadding(toHex(pan)),
                    expiry == null ? null : toHex(expiry).substring(0, 4), aid);
        }
        byte[] track2 = findTag(data, 0x57);
        if (track2 != null) {
            String hex = toHex(track2);
            int separator = hex.indexOf('D');
            // separator > 0 rejects data that starts with D. Example: 6222021234567890D25121010000
            // gives number 6222021234567890 and expiry 2512; with fewer than four digits after the
            // D, the expiry is null.
            if (separator > 0) {
                String expiry = hex.length() >= separator + 5 ? hex.substring(separator + 1, separator + 5) : null;
                return new BankCardInfo(hex.substring(0, separator), expiry, aid);
            }
        }
        return null;
    }

    /**
     * Sends one command; answers without the success status 90 00 give null.
     */
    private static byte[] transceive(IsoDep isoDep, byte[] command) throws IOException {
        byte[] response = isoDep.transceive(command);
        // A null answer counts as length 0 and therefore as a failure. The two status bytes are
        // removed, so an answer ending in 90 00 returns only the bytes before them.
        int length = response == null ? 0 : response.length;
        if (length < 2 || response[length - 2] != (byte) 0x90 || response[length - 1] != 0x00)
            return null;
        byte[] data = new byte[length - 2];
        System.arraycopy(response, 0, data, 0, length - 2);
        return data;
    }

    /**
     * Builds SELECT by name: 00 A4 04 00, the name's length, the name, then 00 to accept any
     * answer length. The length is written as one byte, so the name has to be shorter than 256
     * bytes.
     */
    private static byte[] select(byte[] name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0xA4);
        out.write(0x04);
        out.write(0x00);
        out.write(name.length);
        out.write(name, 0, name.length);
        out.write(0x00);
        return out.toByteArray();
    }

    /**
     * Depth-first search of BER-TLV data for the first value of the tag; constructed values are
     * searched too. Returns null when the tag is absent or the data is malformed.
     */
    static byte[] findTag(byte[] data, int wanted) {
        int i = 0;
        while (i < data.length) {
            int first = data[i] & 0xFF;
            // 00 and FF are padding between objects.
            if (first == 0x00 || first == 0xFF) {
                i++;
                continue;
            }
            int tag = first;
            i++;
            // Low five bits all set mean more tag bytes follow, and each later byte with bit 8 set
            // continues the tag. So 5F 24 gives 0x5F24, the int that callers pass.
            if ((first & 0x1F) == 0x1F) {
                while (i < data.length) {
                    int next = data[i++] & 0xFF;
                    tag = (tag << 8) | next;
                    if ((next & 0x80) == 0)
                        break;
                }
            }
            if (i >= data.length)
                return null;
            // A length byte below 0x80 is the length itself; above 0x80 its low bits count the
            // length bytes that follow, e.g. 81 90 gives 144 and 82 01 00 gives 256.
            int length = data[i++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int k = 0; k < count && i < data.length; k++) {
                    length = (length << 8) | (data[i++] & 0xFF);
                }
            }
            // A value that would run past the end, or a length that overflowed to negative, means
            // malformed data, and null is returned rather than an exception.
            if (length < 0 || i + length > data.length)
                return null;
            byte[] value = new byte[length];
            System.arraycopy(data, i, value, 0, length);
            if (tag == wanted)
                return value;
            // Bit 6 of the first tag byte marks a constructed object such as 6F or 70. Its value
            // is itself TLV and is searched before moving on, so the first match in document order
            // is returned.
            if ((first & 0x20) != 0) {
                byte[] inner = findTag(value, wanted);
                if (inner != null)
                    return inner;
            }
            i += length;
        }
        return null;
    }

    /**
     * Builds the text with String.format per byte; like ISOUtils.hexString, it gives two
     * upper-case digits per byte.
     */
    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Only trailing F characters are removed, e.g. "1234F" gives "1234".
     */
    private static String stripPadding(String pan) {
        int end = pan.length();
        while (end > 0 && pan.charAt(end - 1) == 'F') {
            end--;
        }
        return pan.substring(0, end);
    }
}
