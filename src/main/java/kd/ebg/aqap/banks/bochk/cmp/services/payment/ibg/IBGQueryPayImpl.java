/*
 * Looks up the state of an IBG payment already sent by IBGPayImpl. doBiz builds an enquiry for the
 * payments with the activity code "PAY_IGBG" and posts it through RequestUtils to the
 * activity-log-detail enquiry path. It then hands the payments and the reply to
 * QueryPayHelper.parseEnquiry before wrapping the request's payments in the response.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment.ibg;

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

public class IBGQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(IBGQueryPayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per enquiry, matching the batch size of IBGPayImpl.
        return 1;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {

        final List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        // "PAY_IGBG" is the activity code that ties this enquiry to IBG payments, while the RENTAS
        // query uses its own code.
        final String enquiry = QueryPayHelper.createEnquiry(paymentInfos, BochkCmpConstants.TX_TYPE_IBG);

        final Response response = RequestUtils.post(enquiry, BochkCmpConstants.API_ENQUIRY_ACTIVITY_LOG);

        // parseEnquiry is given the same PaymentInfo objects and the original reply message; this
        // class sets no payment state of its own.
        QueryPayHelper.parseEnquiry(paymentInfos, response.getOriMessage());

        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "ibg-query";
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
