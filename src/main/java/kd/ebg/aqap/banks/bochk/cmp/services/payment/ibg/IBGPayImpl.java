/*
 * Sends one IBG payment to the bank and records the bank's reply. pack turns the first PaymentInfo
 * of the request into a JSON body. doBiz prepares headers, PGP-encrypts that body, posts it to the
 * IBG payment path and hands the checked response to parse. parse copies the bank's reference
 * numbers onto the payments and marks them submitted, not finished. The final state is left to
 * IBGQueryPayImpl, which defaultQueryClass names as the follow-up query.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment.ibg;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kd.ebg.aqap.banks.bochk.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.cmp.BochkCmpConstants;
import kd.ebg.aqap.banks.bochk.cmp.utils.HttpUtil;
import kd.ebg.aqap.banks.bochk.cmp.utils.MultiLinesUtils;
import kd.ebg.aqap.banks.bochk.cmp.utils.PgpHelper;
import kd.ebg.aqap.banks.bochk.cmp.utils.RequestUtils;
import kd.ebg.aqap.banks.bochk.cmp.utils.Response;
import kd.ebg.aqap.business.payment.atomic.AbstractPayImpl;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.EBGBusinessUtils;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentUtil;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class IBGPayImpl extends AbstractPayImpl implements IPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(IBGPayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per request, which pack relies on when it reads only the first entry of the
        // list.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return IBGQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matching is a case-insensitive substring test of the payment's usage against the biz
        // code, so a usage of "IBG transfer" or "ibg" selects this class.
        return paymentInfo.getUseCN().toUpperCase(Locale.ENGLISH).contains(this.getBizCode().toUpperCase(Locale.ENGLISH));
    }

    @Override
    public String pack(BankPayRequest bankPayRequest) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);

        JSONObject total = new JSONObject();
        total.put("debitAcctNo", paymentInfo.getAccNo());
        total.put("debitCur", paymentInfo.getCurrency());
        //收款人账户类型
        total.put("beneType", BankBusinessConfig.hasRegistered(paymentInfo.getIncomeAccNo()) ? "B" : "N");
        total.put("beneAcctNo", paymentInfo.getIncomeAccNo());
        total.put("beneAcctName", paymentInfo.getIncomeAccName());
        total.put("beneRegion", RequestUtils.getRegion(paymentInfo.getIncomeCountry()));
        total.put("nccCode", paymentInfo.getIncomeBankLocalClearingCode());
        total.put("paymentCur", paymentInfo.getPayCurrency());
        // Immediate payment by default; the booking-time check further down may replace this with
        // "F".
        total.put("paySchedule", "N");
        // The bank detail sequence ID is sent both as the recipient reference and, below, as the
        // customer reference number.
        total.put("recipientRef", paymentInfo.getBankDetailSeqId());
        total.put("payType", paymentInfo.getTransactionRemarks());
        total.put("debitAmt", paymentInfo.getAmount().toPlainString());
        if (!StringUtils.isEmpty(paymentInfo.getIncomeAddress())) {
            // The payee address is sent as a list built by MultiLinesUtils with a limit argument
            // of 4; an empty address leaves beneAddr out of the body.
            final List<String> addr = MultiLinesUtils.build(paymentInfo.getIncomeAddress(), 4);
            total.put("beneAddr", addr);
        }
        //客户参考号
        total.put("custRefNo", paymentInfo.getBankDetailSeqId());

        // Sets the payment's flag ID from the same bank detail sequence ID that was just sent as
        // custRefNo.
        PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);

        // Purpose code and detail are added only for MYR payments of at least 10001. For example,
        // 10000.99 MYR sends neither field and 10001.00 MYR sends both, while 10001.00 in any
        // other pay currency sends neither.
        if (paymentInfo.getPayCurrency().equals("MYR") && paymentInfo.getAmount().compareTo(BigDecimal.valueOf(10001)) >= 0) {
            //付款目的代码
            total.put("payPurpose", paymentInfo.getBusinessTypeCode());
            //付款目的详细说明
            total.put("payPurposeDetail", paymentInfo.getPayeeUse());
        }

        // Only a booking date strictly after today makes the payment scheduled. A booking time of
        // tomorrow gives paySchedule "F" with a valueDate in yyyy/MM/dd form, while today, a past
        // date or no booking time keeps "N" and sends no valueDate.
        if (paymentInfo.getBookingTime() != null && paymentInfo.getBookingTime().toLocalDate().isAfter(LocalDate.now())) {
            total.put("paySchedule", "F");
            total.put("valueDate", paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        }

        if (!StringUtils.isEmpty(paymentInfo.getExplanation())) {

            // The explanation is sent as a paymentMemo list built with a limit argument of 5, one
            // more than the address uses.
            List<String> explanations = MultiLinesUtils.build(paymentInfo.getExplanation(), 5);
            total.put("paymentMemo", explanations);
        }

        // The JSON text is passed through RequestUtils.change, together with the biz code and the
        // payment, before it is returned as the request body.
        return RequestUtils.change(total.toJSONString(), getBizCode(), paymentInfo);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        try {
            // A failure in header preparation, packing or encryption reaches the outer catch, is
            // stored on the context and is rethrown as a pay-fail exception, because nothing has
            // been sent yet.
            final Map<String, String> header = RequestUtils.prepare(true);

            final String requestStr = pack(bankPayRequest);
            final String encrypt = PgpHelper.encrypt(requestStr);

            try {
                // From here on the request may already have reached the bank. Any Throwable,
                // including one from checkAndDecrypt or parse, is therefore recorded on the
                // context as a post-send failure and null is returned instead of a pay-fail
                // exception.
                final Response response = HttpUtil.execute(header, encrypt, BochkCmpConstants.API_PAYMENT_IBG);
                RequestUtils.checkAndDecrypt(response);
                // parse receives the response's original message only after checkAndDecrypt has
                // run on the response.
                return parse(bankPayRequest, response.getOriMessage());
            } catch (Throwable t) {

                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }

        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);

            final String errorMsg = "Pack bank payment request message failed.";
            throw EBExceiptionUtil.payFailException(errorMsg, e);
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest bankPayRequest, String rspStr) {

        List<PaymentInfo> paymentInfos = bankPayRequest.getPaymentInfos();

        final JSONObject total = JSONObject.parseObject(rspStr);

        // Each bank reference is written as a system field on every payment in the list, and only
        // when the reply carries it non-empty.
        final String iGTBRef = total.getString("iGTBRef");
        if (!StringUtils.isEmpty(iGTBRef)) {
            PaymentInfoSysFiled.set(paymentInfos, "iGTBRef", iGTBRef);
        }
        final String txRef = total.getString("txRef");
        if (!StringUtils.isEmpty(txRef)) {
            PaymentInfoSysFiled.set(paymentInfos, "txRef", txRef);
        }
        final String fileRefNo = total.getString("fileRefNo");
        if (!StringUtils.isEmpty(fileRefNo)) {
            PaymentInfoSysFiled.set(paymentInfos, "fileRefNo", fileRefNo);
        }

        // The state is SUBMITED with empty codes and message, so the bank accepting the request is
        // not recorded as the payment being completed.
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", "", "");
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "ibg";
    }

    @Override
    public String getBizDesc() {
        return "IBG";
    }

}
