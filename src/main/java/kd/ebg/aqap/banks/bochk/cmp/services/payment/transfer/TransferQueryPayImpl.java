/*
 * Checks the bank-side status of one transfer. doBiz builds an enquiry of type PAY_TF with
 * QueryPayHelper, posts it to /api/enquiry/activity-log-detail, and lets
 * QueryPayHelper.parseEnquiry update the payments from the raw reply. The inherited pack and parse
 * hooks are stubs returning an empty string and null, because doBiz does not use them.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment.transfer;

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

public class TransferQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TransferQueryPayImpl.class);

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public String pack(BankPayRequest payRequest) {
        return "";
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request,String rspStr) {
        return null;
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        String enquiry = QueryPayHelper.createEnquiry(paymentInfos, BochkCmpConstants.TX_TYPE_TRANSFER);
        Response response = RequestUtils.post(enquiry, BochkCmpConstants.API_ENQUIRY_ACTIVITY_LOG);

        QueryPayHelper.parseEnquiry(paymentInfos, response.getOriMessage());

        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "transfer-query";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
