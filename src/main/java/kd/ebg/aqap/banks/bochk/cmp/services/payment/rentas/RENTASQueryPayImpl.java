/*
 * Looks up the state of a RENTAS payment already sent by RENTASPayImpl. doBiz builds an enquiry
 * for the payments with the activity code "PAY_RNS" and posts it through RequestUtils to the
 * activity-log-detail enquiry path. It then hands the payments and the reply to
 * QueryPayHelper.parseEnquiry before wrapping the request's payments in the response.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment.rentas;

import java.util.List;

import kd.ebg.aqap.banks.bochk.cmp.BochkCmpConstants;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.QueryPayHelper;
import kd.ebg.aqap.banks.bochk.cmp.utils.RequestUtils;
import kd.ebg.aqap.banks.bochk.cmp.utils.Response;
import kd.ebg.aqap.business.payment.atomic.AbstractQueryPayImpl;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.log.EBGLogger;

public class RENTASQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(RENTASQueryPayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per enquiry, matching the batch size of RENTASPayImpl.
        return 1;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {

        final List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        // "PAY_RNS" is the activity code that separates RENTAS enquiries from IBG ones, which go
        // to the same enquiry path.
        final String enquiry = QueryPayHelper.createEnquiry(paymentInfos, BochkCmpConstants.TX_TYPE_RENTAS);

        final Response response = RequestUtils.post(enquiry, BochkCmpConstants.API_ENQUIRY_ACTIVITY_LOG);

        // parseEnquiry is given the same PaymentInfo objects and the original reply message; this
        // class sets no payment state itself.
        QueryPayHelper.parseEnquiry(paymentInfos, response.getOriMessage());

        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "rentas-query";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {
        return "";
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String str) {
        return null;
    }

}
