/*
 * Holds the request paths of the bank API endpoints for balance, activity, password change, each
 * payment channel and payment-status enquiry, plus the transaction-type codes and a flag prefix.
 * These are plain string constants with no behaviour.
 */
package kd.ebg.aqap.banks.bochk.cmp;

public class BochkCmpConstants {

    /**
     * 查询余额
     */
    public static final String API_BALANCE = "/api/enquiry/acct-ledger-balance";
    /**
     * 查询明细
     */
    public static final String API_DETAIL = "/api/enquiry/acct-activity";

    /**
     * 更改密码
     */
    public static final String API_PD_CHANGE = "/api/admin/password-change";

    /**
     * 转账到BOC银行账户
     */
    public static final String API_PAYMENT_TRANSFER = "/api/payment/transfer";

    /**
     * 转账到DuitNow账户
     */
    public static final String API_PAYMENT_DUITNOW = "/api/payment/duit-now";

    /**
     * 转账到IBG账户
     */
    public static final String API_PAYMENT_IBG = "/api/payment/ibg";

    /**
     * 转账到RENTAS账户
     */
    public static final String API_PAYMENT_RENTAS = "/api/payment/rentas";

    /**
     * 转账到其他银行账户
     */
    public static final String API_PAYMENT_TT = "/api/payment/tele-transfer";


    /**
     * 查询转账状态
     */
    public static final String API_ENQUIRY_ACTIVITY_LOG = "/api/enquiry/activity-log-detail";

    /**
     * The transaction-type codes cover the DuitNow, IBG, RENTAS and in-bank transfer channels. No
     * code here pairs with the tele-transfer path.
     */
    public static final String TX_TYPE_DUITNOW = "PAY_DUN";

    public static final String TX_TYPE_IBG = "PAY_IGBG";

    public static final String TX_TYPE_RENTAS = "PAY_RNS";

    public static final String TX_TYPE_TRANSFER = "PAY_TF";

    public static final String KD_FLAG = "KD@";


}
