/*
 * Stand-in for the host framework's payment helpers: sets the state, the code, the bank's status
 * and the message on each payment.
 */
package kd.ebg.aqap.business.payment.utils;

import java.util.List;

import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;

public class EBGBusinessUtils {

    public static void setPaymentState(List<PaymentInfo> paymentInfos, PaymentState state, String code,
            String bankStatus, String msg) {
        for (PaymentInfo paymentInfo : paymentInfos) {
            paymentInfo.setPaymentState(state);
            paymentInfo.setBankResponseCode(code);
            paymentInfo.setBankStatus(bankStatus);
            paymentInfo.setBankMsg(msg);
        }
    }
}
