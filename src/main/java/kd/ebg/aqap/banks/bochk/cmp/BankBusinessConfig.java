/*
 * Declares this bank's extra configuration items and gives static lookups for their current
 * values. getAllPropertyConfigItems builds the full list from the inherited items plus four static
 * items. The static helpers read those same item objects, so every caller sees one shared set of
 * values: the PGP version string, the account type for each account number, and the
 * beneficiary-account pool.
 */
package kd.ebg.aqap.banks.bochk.cmp;

import com.google.common.collect.Lists;

import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfigType;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.egf.common.constant.ConfigInputType;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.utils.collect.CollectionUtil;

public class BankBusinessConfig extends BankPropertyConfig {

    /**
     * 拓展配置定义
     */
    @Override
    public List<PropertyConfigItem> getAllPropertyConfigItems() {
        // The inherited list is extended in place, so the list returned here must accept
        // additions.
        List<PropertyConfigItem> lists = getBankAddtionalPropertyConfigItems(false, false, false);
        lists.add(bochk_cmp_pgp_version);
        lists.add(ACCT_TYPE);
        lists.add(BANK_SWIFT_CODE);
        lists.add(bene_account_pool);
        return lists;
    }

    public static final PropertyConfigItem bochk_cmp_pgp_version = PropertyConfigItem.builder()
            .key("bochk_cmp_pgp_version")
            .mlName(new MultiLangEnumBridge("银行PGP加密版本号", "BankBusinessConfig_10","ebg-aqap-banks-dbs-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("银行PGP加密版本号，用于定位银行返回的PGP密文版本号位置，适用于银行升级PGP版本后解密报文报错，默认不需要配置。", "BankBusinessConfig_11","ebg-aqap-banks-dbs-dc")))
            .build();

    /**
     * Set per account (isAccNo) and optional. Stored values 0, 1 and 2 line up in order with the
     * HK, BOC and Oversea labels, so the default "1" means BOC Account.
     */
    private static final PropertyConfigItem ACCT_TYPE = PropertyConfigItem.builder()
            .key("boc_acct_type")
            .mlName(new MultiLangEnumBridge("acctType", "", "ebg-aqap-banks-bochk-cmp"))
            .mlSourceNames(Lists.newArrayList(
                    new MultiLangEnumBridge("HK Account", "", "ebg-aqap-banks-bochk-cmp"),
                    new MultiLangEnumBridge("BOC Account", "", "ebg-aqap-banks-bochk-cmp"),
                    new MultiLangEnumBridge("Oversea Account", "", "ebg-aqap-banks-bochk-cmp")
            ))
            .sourceValues(Lists.newArrayList("0", "1", "2"))
            .defaultValues(Lists.newArrayList("1"))
            .isAccNo(true)
            .mustInput(false)
            .build();

    /**
     * A text-area payment parameter that holds the registered beneficiary accounts. hasRegistered
     * reads its values.
     */
    private static final PropertyConfigItem bene_account_pool = PropertyConfigItem.builder()
            .key("bene_account_pool")
            .mlName(new MultiLangEnumBridge("Registered Beneficiary List", "", "ebg-aqap-banks-spdb-dc"))
            .mlDesc(Lists.newArrayList(new MultiLangEnumBridge("Please maintain the Registered Beneficiary accounts in this configuration, separated by commas.", "", "ebg-aqap-banks-spdb-dc")))
            .inputType(ConfigInputType.TEXTAREA.getInputType())
            .set2MaxValueNum(2056)
            .type(BankPropertyConfigType.PAY_BIZ_PARAM.getName())
            .build();

    /**
     * Returns false when the pool is empty, so contains is only reached when there are values. The
     * match is exact, so spaces or case differences make an account count as unregistered.
     */
    public static boolean hasRegistered(String accNo) {
        List<String> accountList = bene_account_pool.getCurrentValues();

        return CollectionUtil.isNotEmpty(accountList) && accountList.contains(accNo);
    }

    public boolean isForeignBank() {
        return true;
    }

    public static String getPgpVersion() {
        return bochk_cmp_pgp_version.getCurrentValue();
    }

    /**
     * Looks the value up by account number. An account with no value of its own falls back to
     * whatever the framework gives for an unset item.
     */
    public static String getAcctType(String accNo) {
        return ACCT_TYPE.getCurrentValueWithObjectID(accNo);
    }
}
