/*
 * Submits a single DuitNow payment. match selects payments whose usage text contains "duitnow".
 * doBiz builds the headers, calls pack for the JSON body, PGP-encrypts it, posts it to the
 * duit-now endpoint, checks and decrypts the reply, and then parse stores the bank references on
 * the payment and marks it submitted. The final outcome is left to DuitNowQueryPayImpl, named by
 * defaultQueryClass, which enquires using the stored iGTBRef. A batch size of 1 ensures each
 * request carries one payment, which pack relies on by reading only index 0.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.payment.duitnow;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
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

public class DuitNowPayImpl extends AbstractPayImpl implements IPay {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DuitNowPayImpl.class);

    @Override
    public int getBatchSize() {
        return 1;
    }

    @Override
    public Class<? extends IQueryPay> defaultQueryClass() {
        return DuitNowQueryPayImpl.class;
    }

    @Override
    public boolean match(PaymentInfo info) {
        // A case-insensitive substring test against getBizCode, so a usage text of "DuitNow
        // salary" matches; a null usage text throws.
        return info.getUseCN().toUpperCase(Locale.ENGLISH).contains(getBizCode().toUpperCase(Locale.ENGLISH));
    }

    @Override
    public String pack(BankPayRequest request) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        PaymentInfo info = paymentInfos.get(0);
        JSONObject total = new JSONObject();
        total.put("debitAcctNo", info.getAccNo());
        total.put("debitCur", info.getPayCurrency());
        //收款人类型：B-已登记，N-未登记
        total.put("beneType", BankBusinessConfig.hasRegistered(info.getIncomeAccNo())?"B":"N");
        //代理类型：按账号付款
        total.put("proxyType", "ACCT");
        //付款币种
        total.put("paymentCur", info.getPayCurrency());
        //收款人参考
        total.put("recipientRef", info.getBankDetailSeqId());
        //付款计划：N-立即付款，F-定时付款
        total.put("paySchedule", "N");
        //付款金额
        total.put("debitAmt", info.getAmount().toPlainString());
        // The amount has already gone into debitAmt through toPlainString, which avoids exponent
        // form (1E+4 is written as 10000); equvAmt is always sent empty.
        total.put("equvAmt", "");
        //收款人账号
        total.put("beneAcctNo", info.getIncomeAccNo());
        //收款账户类型，默认 SVGS，付款方式有值时取付款方式
        String beneAcctType = "SVGS";
        // Any non-empty payment method is sent as the account type unchanged; otherwise the
        // default SVGS stays.
        if (StringUtils.isNotEmpty(info.getPaymentMethod())) {
            beneAcctType = info.getPaymentMethod();
        }
        total.put("beneAcctType", beneAcctType);
        //收款银行代码（Swift Code）
        total.put("bicCode", info.getIncomeSwiftCode());
        //电话区号
        total.put("phoneArea", "");
        //代理号码
        total.put("proxyId", "");
        //签发国家
        total.put("issueCountry", "");
        //是否默认银行
        total.put("isDefaultBank", "N");
        //MYR 且金额不小于 10001 时填写付款用途
        if (info.getPayCurrency().equals("MYR")&&info.getAmount().compareTo(BigDecimal.valueOf(10001))>=0){
            // The purpose fields are filled only for MYR at or above 10001, so 10001.00 gets them
            // and 10000.99 sends empty strings; compareTo ignores scale, so 10001 and 10001.00 are
            // treated alike.
            total.put("payPurpose", info.getBusinessTypeCode());
            total.put("payPurposeDetail", info.getPayeeUse());
        }else {
            total.put("payPurpose", "");
            total.put("payPurposeDetail", "");
        }
        //客户参考号
        total.put("custRefNo", info.getBankDetailSeqId());
        PaymentUtil.setKdFlagIDByBankDetailSeqID(info);
        //预约日期晚于今天时为定时付款
        if(info.getBookingTime()!=null
                &&info.getBookingTime().toLocalDate().isAfter(LocalDate.now())){
            // This overrides the earlier "N" only when the booking date is strictly after today; a
            // booking for today or a past day stays immediate and sends no valueDate.
            total.put("paySchedule", "F");
            total.put("valueDate", info.getBookingTime().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        }
        //付款附言拆分为多行
        if (!StringUtils.isEmpty(info.getExplanation())) {
            // The explanation is split by MultiLinesUtils.build with argument 4 and sent as a JSON
            // array; with no explanation the paymentDetail key is left out, whereas paymentMemo is
            // always sent as an empty array.
            List<String> explanations = MultiLinesUtils.build(info.getExplanation(), 4);
            total.put("paymentDetail", explanations);
        }
        total.put("paymentMemo", new ArrayList<String>());
        /*beneEmailBit--收款方是否要收邮箱通知，Y-代表需要收款方邮箱通知，N-代表不需要收款方邮箱通知*/
        if (StringUtils.isNotEmpty(info.getBeneEmail())) {
            // Only the first of the ten email slots ever receives a value.
            total.put("beneEmailBit", "Y");
            total.put("beneEmail1", info.getBeneEmail());
        } else {
            total.put("beneEmailBit", "N");
            total.put("beneEmail1", "");
        }
        total.put("beneEmail2", "");
        total.put("beneEmail3", "");
        total.put("beneEmail4", "");
        total.put("beneEmail5", "");
        total.put("beneEmail6", "");
        total.put("beneEmail7", "");
        total.put("beneEmail8", "");
        total.put("beneEmail9", "");
        total.put("beneEmail10", "");
        total.put("carbonToMyEmail", "");
        // The finished body passes through RequestUtils.change with the biz code and the payment,
        // and doBiz encrypts whatever this returns.
        return RequestUtils.change(total.toJSONString(), getBizCode(), info);
    }

    @Override
    public EBBankPayResponse doBiz(BankPayRequest request) {
        // The outer try covers everything before sending (headers, pack, encryption) and turns
        // failures into a pay-fail exception. The inner try covers everything after sending, where
        // the request may already have reached the bank.
        try {
            //设置通用的请求包
            Map<String, String> header = RequestUtils.prepare(true);
            //打包并加密请求报文
            String requestStr = pack(request);
            String encrypt = PgpHelper.encrypt(requestStr);
            try {
                Response response = HttpUtil.execute(header, encrypt, BochkCmpConstants.API_PAYMENT_DUITNOW);
                RequestUtils.checkAndDecrypt(response);
                //响应回来解析
                return parse(request, response.getOriMessage());
            } catch (Throwable t) {
                // Catches any Throwable, including failures in checkAndDecrypt and parse; it
                // records the failure as happening after send and returns null instead of
                // throwing.
                EBContext.getContext().setThrowableAfterSend(t);
                return null;
            }
        } catch (Exception e) {
            EBContext.getContext().setExceptionMsg(e);
            String errorMsg =  "Pack bank payment request message failed.";
            throw EBExceiptionUtil.payFailException(errorMsg, e);
        }
    }

    @Override
    public EBBankPayResponse parse(BankPayRequest request, String rspStr) {
        List<PaymentInfo> paymentInfos = request.getPaymentInfos();
        JSONObject total = JSONObject.parseObject(rspStr);
        // Each reference is stored only when it is non-empty; iGTBRef is the one that
        // QueryPayHelper later requires.
        String iGTBRef=total.getString("iGTBRef");
        if(!StringUtils.isEmpty(iGTBRef)){
            PaymentInfoSysFiled.set(paymentInfos, "iGTBRef", iGTBRef);
        }
        String txRef=total.getString("txRef");
        if(!StringUtils.isEmpty(txRef)){
            PaymentInfoSysFiled.set(paymentInfos, "txRef", txRef);
        }
        String fileRefNo=total.getString("fileRefNo");
        if(!StringUtils.isEmpty(fileRefNo)){
            PaymentInfoSysFiled.set(paymentInfos, "fileRefNo", fileRefNo);
        }
        // The state is always SUBMITED, never SUCCESS, whatever the reply holds; the final state
        // is set by the query class.
        EBGBusinessUtils.setPaymentState(paymentInfos, PaymentState.SUBMITED, "", "", "");
        return new EBBankPayResponse(request.getPaymentInfos());
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        // This code also drives match, through the substring test on the usage text.
        return "duitnow";
    }

    @Override
    public String getBizDesc() {
        return "DuitNow";
    }
}
