/*
 * Sends one payment at a time to the bank's /api/payment/transfer endpoint and records the
 * references the bank returns. doBiz drives the flow: it prepares headers, calls pack to turn the
 * first PaymentInfo into a JSON body passed through RequestUtils.change, encrypts it with
 * PgpHelper, posts it, checks and decrypts the reply, and hands the plain text to parse. parse
 * only marks the payment as submitted. The final outcome is left to TransferQueryPayImpl, which
 * defaultQueryClass names. match picks this class for payments whose use text contains the biz
 * code.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment.transfer;

import com.alibaba.fastjson.JSONObject;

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

public class TransferPayImpl extends AbstractPayImpl implements IPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TransferPayImpl.class);

    @Override
    public int getBatchSize() {
        // pack reads only index 0 of the payment list, so the batch size must stay 1. A larger
        // batch would send only the first payment, while parse would mark every payment in the
        // list as submitted.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return TransferQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // This is a case-insensitive substring test: a use text of "Bank Transfer" upper-cases to
        // "BANK TRANSFER", which contains "TRANSFER", so it matches. Locale.ENGLISH keeps the
        // upper-casing independent of the server's default locale.
        return paymentInfo.getUseCN().toUpperCase(Locale.ENGLISH).contains(getBizCode().toUpperCase(Locale.ENGLISH));
    }


    @Override
    public String pack(BankPayRequest payRequest) {

        List<PaymentInfo> paymentInfos = payRequest.getPaymentInfos();
        PaymentInfo paymentInfo = paymentInfos.get(0);
        JSONObject total = new JSONObject();

        // 处理"付方交易信息"
        total.put("debitRegion", RequestUtils.getRegion(paymentInfo.getAccCountry()));
        total.put("debitAcctNo", paymentInfo.getAccNo());

        // 处理付方币种
        if (paymentInfo.isDiffCurrency()) {
            total.put("debitCur", paymentInfo.getExchangeCurrency());// 付方币种
            total.put("paymentCur", paymentInfo.getPayCurrency());// 付款币种
            // toPlainString avoids exponent notation, so an amount held as 1E+3 is sent as "1000"
            // rather than "1E+3".
            total.put("equvAmt", paymentInfo.getAmount().toPlainString());// 等值金额
        } else {
            total.put("debitCur", paymentInfo.getPayCurrency());
            total.put("paymentCur", paymentInfo.getPayCurrency());
            total.put("debitAmt", paymentInfo.getAmount().toPlainString());// 转账金额
        }


        // 处理"收方信息"
        total.put("beneType", BankBusinessConfig.hasRegistered(paymentInfo.getIncomeAccNo()) ? "B" : "N");// 已登记收款人为 B，否则为 N
        total.put("beneAcctNo", paymentInfo.getIncomeAccNo());
        total.put("beneAcctName", paymentInfo.getIncomeAccName());


        // 处理"付款信息"
        total.put("paymentType", paymentInfo.getPayProperty());// 付款信息类型
        total.put("remitPurpose", paymentInfo.getBusinessTypeCode());// 付款用途
        total.put("remitPurposeSub", paymentInfo.getPayeeUse());// 用途分类
        // The memo key is left out when the explanation is empty. Otherwise the text is passed
        // with 5 to MultiLinesUtils.build, and the resulting list is sent as a JSON array.
        if (! StringUtils.isEmpty(paymentInfo.getExplanation())) {
            List<String> explanations = MultiLinesUtils.build(paymentInfo.getExplanation(), 5);
            total.put("paymentMemo", explanations);
        }

        // custRef and kdFlagId both come from the bank detail sequence id, so the two stay
        // consistent for one payment.
        total.put("custRef", paymentInfo.getBankDetailSeqId());

        // 根据银行明细流水号设置kdFlagId
        PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        // The flag is set before RequestUtils.change, which receives the same paymentInfo along
        // with the biz code and the serialized JSON.
        return RequestUtils.change(total.toJSONString(), getBizCode(), paymentInfo);
    }


    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        // Two try levels separate failures before and after sending. Anything thrown while
        // preparing headers, packing or encrypting reaches the outer catch and becomes a pay-fail
        // exception, carrying the same "Pack" message whichever step failed.
        try {
            Map<String, String> header = RequestUtils.prepare(true);
            String requestStr = pack(request);
            String encrypt = PgpHelper.encrypt(requestStr);
            // Once HttpUtil.execute is entered, the bank may already have received the payment. So
            // any Throwable from sending, checking, decrypting or parsing is recorded with
            // setThrowableAfterSend and null is returned instead of throwing, and the outer catch
            // never sees these.
            try {
                Response response = HttpUtil.execute(header, encrypt, BochkCmpConstants.API_PAYMENT_TRANSFER);
                RequestUtils.checkAndDecrypt(response);
                return parse(request,response.getOriMessage());
            } catch (Throwable t) {
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            String errorMsg = "Pack bank payment request message failed.";
            throw EBExceiptionUtil.payFailException(errorMsg, e);
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request,String rspStr) {

        List<PaymentInfo> paymentInfos = request.getPaymentInfos();

        JSONObject total = JSONObject.parseObject(rspStr);
        String iGTBRef = total.getString("iGTBRef");
        if (!StringUtils.isEmpty(iGTBRef)) {
            PaymentInfoSysFiled.set(paymentInfos,"iGTBRef",iGTBRef);
        }
        String txRef = total.getString("txRef");
        if (!StringUtils.isEmpty(txRef)) {
            PaymentInfoSysFiled.set(paymentInfos,"txRef",txRef);
        }
        String fileRefNo = total.getString("fileRefNo");
        if (!StringUtils.isEmpty(fileRefNo)) {
            PaymentInfoSysFiled.set(paymentInfos,"fileRefNo",fileRefNo);
        }

        // Every payment in the list is set to SUBMITED with empty codes, whatever the reply
        // contains; success or failure is settled later by the query class.
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", "", "");
        return new EBBankPayResponse(request.getPaymentInfos());
    }


    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "transfer";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
