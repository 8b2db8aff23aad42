/*
 * Stand-in for the host framework's payment helper: the payment's KD flag, by which the host later
 * finds the payment in the account activity, is its bank detail sequence ID.
 */
package kd.ebg.aqap.business.payment.utils;

import kd.ebg.aqap.common.model.PaymentInfo;

public class PaymentUtil {

    public static void setKdFlagIDByBankDetailSeqID(PaymentInfo paymentInfo) {
        paymentInfo.setKdFlagId(paymentInfo.getBankDetailSeqId());
    }
}
