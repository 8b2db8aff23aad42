/*
 * Stand-in for the host framework's base of a payment status enquiry.
 */
package kd.ebg.aqap.business.payment.atomic;

public abstract class AbstractQueryPayImpl implements IQueryPay {
}
