/*
 * Submits one telegraphic transfer to /api/payment/tele-transfer, following the same sequence as
 * the transfer payment: prepare headers, pack, encrypt, send, check and decrypt, then parse. The
 * final status is left to TTQueryPayImpl. Beyond a plain transfer, pack adds a charge option with
 * its charge account, the beneficiary bank's country and SWIFT code, an optional address and an
 * optional correspondent bank. parse stores the bank references and marks the payment as
 * submitted.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment.tt;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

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

public class TTPayImpl extends AbstractPayImpl implements IPay {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TTPayImpl.class);

    @Override
    public int getBatchSize() {
        // Batch size stays 1 because pack sends only the first payment, while parse marks every
        // payment in the list.
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return TTQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo paymentInfo) {
        // Matches when the upper-cased use text holds "TT" with no letter beside it, so a use of
        // "tt payment" qualifies and one of "settlement" does not.
        // The locale is fixed so that upper-casing does not vary by server.
        return Pattern.compile("(?<![A-Z])" + getBizCode().toUpperCase(Locale.ENGLISH) + "(?![A-Z])")
                .matcher(paymentInfo.getUseCN().toUpperCase(Locale.ENGLISH)).find();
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
            total.put("remitCur", paymentInfo.getPayCurrency());// 汇款币种
            total.put("remitAmt", paymentInfo.getAmount().toPlainString());// 汇款金额
        } else {
            total.put("debitCur", paymentInfo.getPayCurrency());
            total.put("remitCur", paymentInfo.getPayCurrency());
            total.put("debitAmt", paymentInfo.getAmount().toPlainString());// 转账金额
        }

        // 处理费用标识
        String payerFeeType = paymentInfo.getPayerFeeType();
        // Fee code 02 sends chargesOption BEN with no charge account fields. Any other code sends
        // the charge account, the charge currency and a region taken from the payer's country,
        // then maps 01 to OUR and 03 to SHA. A code such as 04, or null, sends the charge account
        // with no chargesOption.
        if("02".equals(payerFeeType)){
            total.put("chargesOption", "BEN");
        } else {
            total.put("chargeAcctNo", paymentInfo.getPayerFeeAccNo());
            total.put("chargeCur", paymentInfo.getPayerFeeCurrency());
            total.put("chargeAcctRegion", RequestUtils.getRegion(paymentInfo.getAccCountry()));

            if("01".equals(payerFeeType)){
                total.put("chargesOption", "OUR");
            } else if("03".equals(payerFeeType)){
                total.put("chargesOption", "SHA");
            }

        }

        // 处理"收方信息"
        total.put("beneType", BankBusinessConfig.hasRegistered(paymentInfo.getIncomeAccNo()) ? "B" : "N");// 已登记收款人为 B，否则为 N
        // S is sent as the input method alongside the SWIFT code set further down. The beneficiary
        // country and the banker country are both derived from the same income country.
        total.put("beneBkInputmthd", "S");
        String ctry = RequestUtils.getRegion(paymentInfo.getIncomeCountry());
        total.put("beneCountryCode", ctry);
        total.put("beneBankerCountry", RequestUtils.getRegion(paymentInfo.getIncomeCountry()));
        // 收款行所在地为 MY 时需提供 txPayType
        if ("MY".equals(total.getString("beneBankerCountry"))) {
            // txPayType is sent only when the stored banker country equals "MY". The check
            // compares the region RequestUtils.getRegion returned, not the raw income country.
            total.put("txPayType", paymentInfo.getTxCode());
        }
        total.put("beneBankerSwiftCode", paymentInfo.getIncomeSwiftCode());
        total.put("remitBeneAcctNo", paymentInfo.getIncomeAccNo());
        total.put("remitBeneName", paymentInfo.getIncomeAccName());

        // The address is sent only when non-empty; it is passed with 3 to MultiLinesUtils.build
        // and sent as a JSON array.
        if (! StringUtils.isEmpty(paymentInfo.getIncomeAddress())) {
            List<String> address = MultiLinesUtils.build(paymentInfo.getIncomeAddress(), 3);
            total.put("remitBeneAddr", address);
        }

        // 处理中间行
        if (!StringUtils.isEmpty(paymentInfo.getProxyBankSwiftCode())
                && !StringUtils.isEmpty(paymentInfo.getProxyBankCountry())) {
            // The four correspondent keys are sent together, and only when both the proxy bank
            // SWIFT code and the proxy bank country are non-empty. If either is missing, none of
            // them is sent and hasCorr is absent.
            total.put("corrBeneBkInputmthd", "S");
            total.put("hasCorr", "Y");
            total.put("correBeneBankerCountry", RequestUtils.getRegion(paymentInfo.getProxyBankCountry()));
            total.put("correBeneBankerSwiftCode", paymentInfo.getProxyBankSwiftCode());
        }

        // 处理其他信息
        total.put("payPurpose", paymentInfo.getTransactionRemarks());
        total.put("remitPurpose", paymentInfo.getBusinessTypeCode());
        total.put("remitPurposeSub", paymentInfo.getPayeeUse());
        total.put("beneCityName", paymentInfo.getIncomeCity());
        // The explanation goes as paymentDetail, with 4 passed to MultiLinesUtils.build, where the
        // transfer memo passes 5.
        if (! StringUtils.isEmpty(paymentInfo.getExplanation())) {
            List<String> explanations = MultiLinesUtils.build(paymentInfo.getExplanation(), 4);
            total.put("paymentDetail", explanations);
        }

        // As in the transfer payment, custRef and kdFlagId both derive from the bank detail
        // sequence id. The flag is set before RequestUtils.change receives the same paymentInfo.
        total.put("custRef", paymentInfo.getBankDetailSeqId());

        // 根据银行明细流水号设置kdFlagId
        PaymentUtil.setKdFlagIDByBankDetailSeqID(paymentInfo);
        return RequestUtils.change(total.toJSONString(), getBizCode(), paymentInfo);
    }


    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        // Failures in prepare, pack or encrypt become a pay-fail exception. Once HttpUtil.execute
        // is entered, any Throwable is recorded with setThrowableAfterSend and null is returned,
        // because the bank may already hold the payment.
        try {
            Map<String, String> header = RequestUtils.prepare(true);
            String requestStr = pack(request);
            String encrypt = PgpHelper.encrypt(requestStr);
            try {
                Response response = HttpUtil.execute(header, encrypt, BochkCmpConstants.API_PAYMENT_TT);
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

        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", "", "");
        return new EBBankPayResponse(request.getPaymentInfos());
    }


    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // This code drives match and is passed to RequestUtils.change, so changing it changes
        // which payments are selected.
        return "TT";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
