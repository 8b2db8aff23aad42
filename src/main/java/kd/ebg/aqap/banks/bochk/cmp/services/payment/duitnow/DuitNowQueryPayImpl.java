/*
 * Checks the status of a submitted DuitNow payment. doBiz builds an enquiry through QueryPayHelper
 * with transaction type PAY_DUN and the stored iGTBRef, posts it to the activity-log-detail
 * endpoint, and lets QueryPayHelper set the payment states from the reply. pack and parse are not
 * used on this path.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment.duitnow;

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

public class DuitNowQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DuitNowQueryPayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per enquiry, since createEnquiry reads the reference only from the first
        // payment.
        return 1;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        String enquiry = QueryPayHelper.createEnquiry(paymentInfos,BochkCmpConstants.TX_TYPE_DUITNOW);
        Response response = RequestUtils.post(enquiry, BochkCmpConstants.API_ENQUIRY_ACTIVITY_LOG);
        QueryPayHelper.parseEnquiry(paymentInfos, response.getOriMessage());
        // Returns the same payment list, whose states parseEnquiry has already updated in place.
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "duitnow-query";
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
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String s) {
        return null;
    }
}
