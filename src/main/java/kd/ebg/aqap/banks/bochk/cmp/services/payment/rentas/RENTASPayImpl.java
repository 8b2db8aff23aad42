/*
 * Sends one RENTAS payment to the bank and records the bank's reply. pack turns the first
 * PaymentInfo into a JSON body that also carries the payee's ID type, ID number and SWIFT code.
 * doBiz PGP-encrypts that body, posts it to the RENTAS payment path and passes the checked
 * response to parse. parse stores the bank's references and marks the payments submitted, leaving
 * the final state to RENTASQueryPayImpl.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment.rentas;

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

public class RENTASPayImpl extends AbstractPayImpl implements IPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(RENTASPayImpl.class);

    @Override
    public int getBatchSize() {
        // One payment per request, since pack reads only the first entry of the list.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return RENTASQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // A case-insensitive substring test of the usage against "rentas" decides whether this
        // class handles the payment.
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
        //证件类型
        String certType = paymentInfo.getCertType();
        // ID type codes are translated case-insensitively before sending: "03" becomes "04" and
        // "05" becomes "03". The else-if keeps a "05" mapped to "03" from then being turned into
        // "04", and every other value, null included, is passed on unchanged.
        if ("03".equalsIgnoreCase(certType)) {
            certType = "04";
        } else if ("05".equalsIgnoreCase(certType)) {
            certType = "03";
        }
        total.put("beneIDType", certType);
        //证件号
        total.put("beneIDNumber", paymentInfo.getCertNum());
        //收款人SWIFT代码
        total.put("swiftCode", paymentInfo.getIncomeSwiftCode());
        total.put("paymentCur", paymentInfo.getPayCurrency());
        // Immediate payment by default; a future booking date below switches this to "F".
        total.put("paySchedule", "N");
        total.put("debitAmt", paymentInfo.getAmount().toPlainString());
        // The bank detail sequence ID is the customer reference, and the next call sets the
        // payment's flag ID from that same ID.
        total.put("custRefNo", paymentInfo.getBankDetailSeqId());

        PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);

        if (!StringUtils.isEmpty(paymentInfo.getIncomeAddress())) {
            // The payee address is sent as a list built by MultiLinesUtils with a limit argument
            // of 4, and only when the address is non-empty.
            final List<String> addr = MultiLinesUtils.build(paymentInfo.getIncomeAddress(), 4);
            total.put("beneAddr", addr);
        }

        // Purpose fields depend on the amount alone, with no currency check. For example, 10001.00
        // in any pay currency adds both fields, while 10000.99 adds neither.
        if (paymentInfo.getAmount().compareTo(BigDecimal.valueOf(10001)) >= 0) {
            //付款目的代码
            total.put("payPurpose", paymentInfo.getBusinessTypeCode());
            //付款目的详细说明
            total.put("payPurposeDetail", paymentInfo.getPayeeUse());
        }

        // Only a booking date after today schedules the payment. Tomorrow gives "F" and a
        // yyyy/MM/dd valueDate, while today, a past date or no booking time keeps "N".
        if (paymentInfo.getBookingTime() != null && paymentInfo.getBookingTime().toLocalDate().isAfter(LocalDate.now())) {
            total.put("paySchedule", "F");
            total.put("valueDate", paymentInfo.getBookingTime().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        }

        if (!StringUtils.isEmpty(paymentInfo.getExplanation())) {

            // The explanation is sent as paymentDetail, with a limit argument of 4 rather than a
            // memo field.
            List<String> explanations = MultiLinesUtils.build(paymentInfo.getExplanation(), 4);
            total.put("paymentDetail", explanations);
        }

        // The JSON text is passed through RequestUtils.change with the biz code and the payment to
        // produce the request body.
        return RequestUtils.change(total.toJSONString(), getBizCode(), paymentInfo);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest bankPayRequest) {
        try {
            // Failures before sending (headers, packing, encryption) are stored on the context and
            // rethrown as a pay-fail exception by the outer catch.
            final Map<String, String> header = RequestUtils.prepare(true);

            final String requestStr = pack(bankPayRequest);
            final String encrypt = PgpHelper.encrypt(requestStr);

            try {
                // Once the post is attempted, any Throwable from sending, checkAndDecrypt or parse
                // is recorded as a post-send failure and null is returned, because the bank may
                // already hold the payment.
                final Response response = HttpUtil.execute(header, encrypt, BochkCmpConstants.API_PAYMENT_RENTAS);
                RequestUtils.checkAndDecrypt(response);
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

        // iGTBRef, txRef and fileRefNo are each written as system fields on every payment only
        // when present and non-empty in the reply.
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

        // Marked SUBMITED with empty codes and message; completion is determined later by the
        // query class.
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", "", "");
        return new EBBankPayResponse(bankPayRequest.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "rentas";
    }

    @Override
    public String getBizDesc() {
        return "";
    }

}
