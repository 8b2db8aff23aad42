/*
 * Queries the ledger and available balances of one bank account through a JSON enquiry. balance
 * builds the body with pack, posts it to the account-ledger-balance endpoint through RequestUtils,
 * and hands the reply text to parse. Both pack and parse read only the first account in the
 * request, so each call serves a single account. parse turns each entry of the first matched
 * result's available-balance group into one BalanceInfo, stamped with the current local time.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.balance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.List;

import kd.ebg.aqap.banks.bochk.cmp.BankBusinessConfig;
import kd.ebg.aqap.banks.bochk.cmp.BochkCmpConstants;
import kd.ebg.aqap.banks.bochk.cmp.utils.RequestUtils;
import kd.ebg.aqap.banks.bochk.cmp.utils.Response;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class BalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(BalanceImpl.class);

    @Override
    public String pack(BankBalanceRequest bankBalanceRequest) {
        // Only index 0 of the account list is used, so an empty list makes get(0) throw before any
        // request is sent.
        String accNo = bankBalanceRequest.getBankAcntList().get(0).getAccNo();
        JSONObject body = new JSONObject();
        // The account type is looked up in BankBusinessConfig by account number, and the region is
        // derived from the account's country by RequestUtils.
        String accType = BankBusinessConfig.getAcctType(accNo);
        body.put("acctType",accType);
        body.put("acctNo", accNo);
        body.put("region", RequestUtils.getRegion(bankBalanceRequest.getBankAcntList().get(0).getCountry()));
        return body.toJSONString();
    }

    @Override
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        String pack = pack(request);
        Response response = RequestUtils.post(pack, BochkCmpConstants.API_BALANCE);
        return parse(request, response.getOriMessage());
    }

    @Override
    public EBBankBalanceResponse parse(BankBalanceRequest bankBalanceRequest, String responseStr) {
        JSONObject response = JSONObject.parseObject(responseStr);
        // Only the first element of machedResult is read, and any further matched results are
        // ignored; if machedResult or avalBalGrp is absent or empty, the loop is skipped and an
        // empty list is returned.
        JSONArray machedResult = response.getJSONArray("machedResult");
        JSONArray avalBalGrp = CollectionUtil.isNotEmpty(machedResult) ? machedResult.getJSONObject(0).getJSONArray("avalBalGrp") : null;
        // Capacity 1 is only an initial size hint; the list grows when the group holds several
        // currencies.
        List<BalanceInfo> balanceInfoList = Lists.newArrayListWithCapacity(1);
        if(CollectionUtil.isNotEmpty(avalBalGrp)){
            for(int i=0;i<avalBalGrp.size();i++){
                JSONObject balInfo = avalBalGrp.getJSONObject(i);

                BalanceInfo balanceInfo = new BalanceInfo();
                //avalBalAmt;curFloatBal;cur
                String avalBalAmt = balInfo.getString("avalBalAmt");
                // avalBalAmt becomes the available balance, curFloatBal the current balance, and
                // cur the currency, so the result holds one BalanceInfo per currency entry.
                String curFloatBal = balInfo.getString("curFloatBal");
                String cur = balInfo.getString("cur");
                // Every entry is tied to the same first account of the request.
                this.setBankAcnt(balanceInfo, bankBalanceRequest.getBankAcntList().get(0));
                this.setAvailableBalance(balanceInfo, avalBalAmt);
                this.setCurrentBalance(balanceInfo, curFloatBal);
                // The balance time is the moment of parsing, not a time taken from the bank reply.
                this.setBalanceDateTime(balanceInfo, LocalDateTime.now());
                this.setBankCurrency(balanceInfo, cur);
                balanceInfoList.add(balanceInfo);
            }
        }
        return new EBBankBalanceResponse(balanceInfoList);
    }

    @Override
    public String getDeveloper() {
        return "";
    }

    @Override
    public String getBizCode() {
        return "BalanceEnquiry";
    }

    @Override
    public String getBizDesc() {
        return "";
    }
}
