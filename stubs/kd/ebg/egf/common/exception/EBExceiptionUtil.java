/*
 * Stand-in for the host framework's exception factory. A pay-fail exception is a service
 * exception whose message says the payment failed.
 */
package kd.ebg.egf.common.exception;

public class EBExceiptionUtil {

    public static EBServiceException serviceException(String message) {
        return new EBServiceException(message, null);
    }

    public static EBServiceException serviceException(String message, Throwable cause) {
        return new EBServiceException(message, cause);
    }

    public static EBServiceException payFailException(String message, Throwable cause) {
        return new EBServiceException("Payment failed: " + message, cause);
    }
}
