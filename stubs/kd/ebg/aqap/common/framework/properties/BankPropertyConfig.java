/*
 * Stand-in for the host framework's base of a bank's business settings. The host asks
 * getAllPropertyConfigItems for the items to show, and isForeignBank for the kind of bank.
 */
package kd.ebg.aqap.common.framework.properties;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;

public abstract class BankPropertyConfig {

    public static final PropertyConfigItem BANK_SWIFT_CODE = PropertyConfigItem.builder()
            .key("bank_swift_code")
            .mlName(new MultiLangEnumBridge("Bank SWIFT Code", "", "ebg-aqap-common"))
            .isAccNo(true)
            .build();

    public abstract List<PropertyConfigItem> getAllPropertyConfigItems();

    /**
     * The host adds its own common items as the options ask; this stand-in has none of them, and
     * returns a new list that the caller may extend.
     */
    public List<PropertyConfigItem> getBankAddtionalPropertyConfigItems(boolean... options) {
        return new ArrayList<>();
    }

    public boolean isForeignBank() {
        return false;
    }
}
