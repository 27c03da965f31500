/*
 * Tells whether a transaction code is one of seven fixed bill-payment codes, ignoring letter case;
 * a null code throws.
 */
package app.database;

public class BillCodes
{
    public static boolean isBillCode(String trxCode) {
        return trxCode.equalsIgnoreCase("pln-pascabayar")
                || trxCode.equalsIgnoreCase("pln-nontaglis")
                || trxCode.equalsIgnoreCase("pdam")
                || trxCode.equalsIgnoreCase("bpjs-kesehatan")
                || trxCode.equalsIgnoreCase("bpjs-ketenagakerjaan")
                || trxCode.equalsIgnoreCase("tagihan-lain")
                || trxCode.equalsIgnoreCase("custom-tagihan-lain");
    }
}
