/*
 * Stand-in for the host framework's context reader: the current bank login's entries, by the keys
 * the plug-in declares, and the request charset.
 */
package kd.ebg.egf.common.context;

public class RequestContextUtils {

    public static String getBankParameterValue(String key) {
        return EBContext.getContext().getBankParameters().get(key);
    }

    public static String getCharset() {
        return EBContext.getContext().getCharset();
    }
}
