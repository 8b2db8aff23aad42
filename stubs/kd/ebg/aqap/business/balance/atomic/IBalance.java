/*
 * Stand-in for the host framework's balance service: the host calls balance for an account.
 */
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IBalance extends IBankService {

    String pack(BankBalanceRequest request);

    EBBankBalanceResponse balance(BankBalanceRequest request);

    EBBankBalanceResponse parse(BankBalanceRequest request, String responseStr);
}
