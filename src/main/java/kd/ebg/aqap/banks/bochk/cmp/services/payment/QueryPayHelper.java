/*
 * Shared steps for payment status enquiries. createEnquiry builds the JSON request from the bank
 * reference that was saved when the payment was submitted, and parseEnquiry maps the bank's
 * txStatus back onto the payments. Callers send the enquiry between these two calls. Both methods
 * act on the whole list, but the reference is read from the first payment only.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class QueryPayHelper {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(QueryPayHelper.class);

    /**
     * A private constructor, because only the static methods are used.
     */
    private QueryPayHelper() {
    }

    //构造查询请求：{"txType":...,"iGTBRef":...}
    public static String createEnquiry(List<PaymentInfo> paymentInfos, String name) {
        JSONObject total = new JSONObject();
        total.put("txType",name);
        // iGTBRef is the system field that the payment parse step stores from the submission
        // reply. Without it the bank cannot be asked, so every payment is marked UNKNOWN and a
        // service exception stops the enquiry.
        String iGTBRef = PaymentInfoSysFiled.get(paymentInfos.get(0), "iGTBRef");
        if (StringUtils.isEmpty(iGTBRef)) {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.UNKNOWN, "", "", "iGTBRef is empty. The payment submission may have encountered an error.");
            throw EBExceiptionUtil.serviceException("iGTBRef is empty. The payment submission may have encountered an error. Please verify the transaction status with the bank and update the payment status manually.");
        }
        total.put("iGTBRef",iGTBRef);
        return total.toJSONString();
    }

    public static void parseEnquiry(List<PaymentInfo> paymentInfos, String rspStr) {
        JSONObject total = JSONObject.parseObject(rspStr);
        // Only "Rejected" and "Completed" are treated as final. Any other status, including a
        // missing one, leaves the payments SUBMITED and records the bank's status text and reason.
        String status=total.getString("txStatus");
        String msg=total.getString("rejectReason");
        //Rejected 为失败，Completed 为成功，其余状态视为已提交
        if("Rejected".equals(status)){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.FAIL, "", status, msg);
        }else if ("Completed".equals(status)){
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUCCESS, "", status, "");
        }else {
            EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", status, msg);
        }
    }
}
