/*
 * Stand-in for the host framework's login entry factory, with the overloads the plug-in calls. The
 * two flags are the host's display options (read-only, may stay empty); this stand-in shows every
 * entry the same way.
 */
package kd.ebg.egf.common.framework.conf;

import java.util.List;
import java.util.stream.Collectors;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BankLoginConfigUtil {

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
            String defaultValue, boolean readOnly, boolean nullable) {
        return getMlBankLoginConfig(key, name, desc, defaultValue, readOnly, nullable, "text");
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, MultiLangEnumBridge desc,
            String defaultValue, boolean readOnly, boolean nullable, String type) {
        return new BankLoginConfig(key, name, desc.getDescription(), type, defaultValue, null);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name, String defaultValue,
            boolean readOnly, boolean nullable, String type) {
        return new BankLoginConfig(key, name, "", type, defaultValue, null);
    }

    public static BankLoginConfig getMlBankLoginConfig(String key, MultiLangEnumBridge name,
            List<MultiLangEnumBridge> desc, List<MultiLangEnumBridge> sourceNames, List<String> sourceValues,
            String defaultValue, boolean readOnly, boolean nullable) {
        String text = desc.stream().map(MultiLangEnumBridge::getDescription).collect(Collectors.joining(" "));
        return new BankLoginConfig(key, name, text, "select", defaultValue, sourceValues);
    }
}
