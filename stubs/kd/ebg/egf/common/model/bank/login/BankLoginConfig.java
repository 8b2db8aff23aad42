/*
 * Stand-in for the host framework's login entry: its key, label, description, input type, default
 * value and choices, as the host shows them to the user.
 */
package kd.ebg.egf.common.model.bank.login;

import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public class BankLoginConfig {

    private final Key key;
    private final MultiLangEnumBridge name;
    private String desc;
    private final String type;
    private final String defaultValue;
    private final List<String> sourceValues;

    public BankLoginConfig(String key, MultiLangEnumBridge name, String desc, String type, String defaultValue,
            List<String> sourceValues) {
        this.key = new Key(key);
        this.name = name;
        this.desc = desc;
        this.type = type;
        this.defaultValue = defaultValue;
        this.sourceValues = sourceValues;
    }

    public Key getKey() {
        return key;
    }

    public MultiLangEnumBridge getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDesc(MultiLangEnumBridge desc) {
        this.desc = desc.getDescription();
    }

    public String getType() {
        return type;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public List<String> getSourceValues() {
        return sourceValues;
    }

    public static class Key {

        private final String bankConfigId;

        public Key(String bankConfigId) {
            this.bankConfigId = bankConfigId;
        }

        public String getBankConfigId() {
            return bankConfigId;
        }
    }
}
