/*
 * Stand-in for the host framework's balance request: the accounts to ask for.
 */
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import kd.ebg.egf.common.model.bank.BankAcnt;

public class BankBalanceRequest {

    private final List<BankAcnt> bankAcntList;

    public BankBalanceRequest(List<BankAcnt> bankAcntList) {
        this.bankAcntList = bankAcntList;
    }

    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }
}
