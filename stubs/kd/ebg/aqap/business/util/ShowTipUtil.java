/*
 * Stand-in for the host framework's tip builder: a message naming the bank's code and text.
 */
package kd.ebg.aqap.business.util;

public class ShowTipUtil {

    public static String getResponseErrorTips(String code, String message) {
        return "Bank response error, code: " + code + ", message: " + message;
    }
}
