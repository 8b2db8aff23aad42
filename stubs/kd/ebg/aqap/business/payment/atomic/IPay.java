/*
 * Stand-in for the host framework's payment service. The host picks the class whose match takes
 * the payment, sends batches of getBatchSize through doBiz, then asks defaultQueryClass for the
 * outcome.
 */
package kd.ebg.aqap.business.payment.atomic;

import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.framework.bank.api.IBankService;

public interface IPay extends IBankService {

    int getBatchSize();

    Class<? extends IQueryPay> defaultQueryClass();

    boolean match(PaymentInfo paymentInfo);

    String pack(BankPayRequest request);

    EBBankPayResponse doBiz(BankPayRequest request);

    EBBankPayResponse parse(BankPayRequest request, String rspStr);
}
