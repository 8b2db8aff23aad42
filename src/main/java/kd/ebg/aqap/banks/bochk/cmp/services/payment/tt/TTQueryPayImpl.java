/*
 * Checks the bank-side status of one telegraphic transfer. doBiz asks QueryPayHelper for an
 * enquiry of type PAY_TELET, posts it to the same activity-log-detail endpoint the transfer query
 * uses, and lets parseEnquiry apply the raw reply to the payments. The inherited pack and parse
 * are stubs, because doBiz does the whole round trip itself.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment.tt;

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

public class TTQueryPayImpl extends AbstractQueryPayImpl implements IQueryPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TTQueryPayImpl.class);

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
        String enquiry = QueryPayHelper.createEnquiry(paymentInfos,"PAY_TELET");
        Response response = RequestUtils.post(enquiry, BochkCmpConstants.API_ENQUIRY_ACTIVITY_LOG);

        QueryPayHelper.parseEnquiry(paymentInfos,response.getOriMessage());

        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "tt-query";
    }

    @Override
    public String getBizDesc() {
        return "TT";
    }
}
