package kd.fi.ai;

/**
 * Property names of the business voucher.
 */
public class BussinessVoucher {

    /**
     * The name of the id property of a base data field, such as currency_id for currency.
     */
    public static String id_(String baseDataField) {
        return baseDataField + "_id";
    }
}
