/*
 * Fetches account transactions for a date range and maps each returned record to a DetailInfo.
 * doBiz calls pack to build a JSON body with the account number, the region and start and end
 * dates in yyyy/MM/dd, posts it to the acct-activity endpoint, and feeds the reply text to parse.
 * parse walks the transRecord array and sets the balance, the currency, a debit or credit split by
 * txFlag, the counterparty, a transaction time converted to the JVM's default zone, an optional KD
 * return flag and the explanation. A missing or empty transRecord array gives an empty response
 * rather than an error.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.detail;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.bochk.cmp.BochkCmpConstants;
import kd.ebg.aqap.banks.bochk.cmp.utils.RequestUtils;
import kd.ebg.aqap.banks.bochk.cmp.utils.Response;
import kd.ebg.aqap.business.detail.atomic.AbstractDetailImpl;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.atomic.IHisDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.bank.EBBankDetailResponse;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class DetailImpl extends AbstractDetailImpl implements IDetail, IHisDetail {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(DetailImpl.class);
    @Override
    public String pack(BankDetailRequest request) {
        String accNo = request.getAcnt().getAccNo();

        // Both dates are formatted directly, so they must be non-null; for example, a start date
        // of 28 October becomes "yyyy/10/28" with the year in four digits.
        LocalDate startDate = request.getStartDate();
        LocalDate endDate = request.getEndDate();
        BankAcnt bankAcnt = request.getAcnt();
        JSONObject body = new JSONObject();
        body.put("acctNo", accNo);
        body.put("region", RequestUtils.getRegion(bankAcnt.getCountry()));
        body.put("startDate", startDate.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        body.put("endDate", endDate.format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
        return body.toJSONString();
    }

    @Override
    public EBBankDetailResponse doBiz(BankDetailRequest request) {
        String pack = pack(request);
        Response response = RequestUtils.post(pack, BochkCmpConstants.API_DETAIL);
        return parse(request, response.getOriMessage());
    }

    // 交易时间格式，如 2025/10/28 18:19 GMT+08:00
    // 'GMT'：字符串字面量，必须用单引号包裹
    // XXX：带冒号的时区偏移，如 +08:00
    private static final DateTimeFormatter TX_DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm 'GMT'XXX");

    @Override
    public EBBankDetailResponse parse(BankDetailRequest request, String responseStr) {
        List<DetailInfo> detailList = new ArrayList<>();
        JSONObject response = JSONObject.parseObject(responseStr);
        JSONArray transRecordList = response.getJSONArray("transRecord");
        // Both null and empty arrays return early with an empty list, so callers always get a
        // response object.
        if(transRecordList==null||transRecordList.isEmpty())
            return new EBBankDetailResponse(detailList);
        for(int j=0;j<transRecordList.size();j++){
            JSONObject transRecord = transRecordList.getJSONObject(j);
            DetailInfo info = new DetailInfo();
            //余额：ledBal
            String balance = transRecord.getString("ledBal");
            // An absent or empty ledBal leaves the balance unset instead of failing in the
            // BigDecimal constructor.
            if (!StringUtils.isEmpty(balance)) {
                info.setBalance(new BigDecimal(balance));
            }
            info.setCurrency(transRecord.getString("cur"));
            // 'DR'-借方（付款），'CR'-贷方（收款）
            String amt = transRecord.getString("amt");
            // DR puts amt into the debit and sets the credit to zero, and CR does the reverse; for
            // example, CR with amt "150.00" gives credit 150.00 and debit 0. Any other flag leaves
            // both amounts unset, and a null amt under DR or CR throws from new BigDecimal.
            String txFlag = transRecord.getString("txFlag");
            if("DR".equals(txFlag)){
                info.setDebitAmount(new BigDecimal(amt));
                info.setCreditAmount(BigDecimal.ZERO);
            }else if("CR".equals(txFlag)){
                info.setDebitAmount(BigDecimal.ZERO);
                info.setCreditAmount(new BigDecimal(amt));
            }
            info.setOppAccName(transRecord.getString("payerOrPayeeName"));
            info.setOppAccNo(transRecord.getString("payerOrPayeeAcctNo"));

            //交易日期 交易日期对象ZonedDateTime，转换成本地时区的LocalDateTime
            String txDate = transRecord.getString("txDate");
            // The pattern takes a literal GMT followed by an offset, so "18:19 GMT+08:00" parses
            // as 18:19 at +08:00 and becomes 10:19 on a JVM whose default zone is UTC. Text that
            // does not match throws DateTimeParseException and aborts the whole parse.
            ZonedDateTime zonedTime = ZonedDateTime.parse(txDate, TX_DATE_FORMATTER);
            LocalDateTime transTime = zonedTime
                    .withZoneSameInstant(ZoneId.systemDefault())
                    .toLocalDateTime();
            info.setTransTime(transTime);
            // The date comes from the converted time, so it can differ from the bank's date; for
            // example, 01:30 GMT+08:00 becomes 17:30 on the previous day in UTC.
            info.setTransDate(info.getTransTime().toLocalDate());
            String custRef = transRecord.getString("custRef");
            // Only a custRef of exactly 10 characters that starts with "KD" is stored under the
            // KDRetFlag system field; "KD12345678" qualifies, while "KD123" and "XX12345678" do
            // not.
            if (!StringUtils.isEmpty(custRef) && custRef.startsWith("KD") && custRef.length() == 10) {
                DetailSysFiled.set(info, "KDRetFlag", custRef);
            }
            //附言，Explanation.
            info.setExplanation(transRecord.getString("particular"));
            detailList.add(info);
        }
        return new EBBankDetailResponse(detailList);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
