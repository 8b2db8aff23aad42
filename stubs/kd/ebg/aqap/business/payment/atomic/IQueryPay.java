/*
 * Stand-in for the host framework's payment status enquiry: doBiz updates the payments' states.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IQueryPay extends IBankService {

    int getBatchSize();

    String pack(BankPayRequest request);

    EBBankPayResponse doBiz(BankPayRequest request);

    EBBankPayResponse parse(BankPayRequest request, String rspStr);
}
