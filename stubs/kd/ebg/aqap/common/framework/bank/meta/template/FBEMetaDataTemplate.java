/*
 * Stand-in for the host framework's template of a bank's description. The host calls
 * baseConfigInit and metaDataInit, which set what the getters here return, then asks the hooks for
 * the login, PGP, extra and concurrency entries and for the business settings.
 */
package kd.ebg.aqap.common.framework.bank.meta.template;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public abstract class FBEMetaDataTemplate {

    /**
     * The host's entry for a test server date in yyyyMMdd form.
     */
    protected final BankLoginConfig testServerDate8 = new BankLoginConfig("testServerDate8",
            new MultiLangEnumBridge("Test server date (yyyyMMdd)", "", "ebg-aqap-common"), "", "text", "", null);

    private String exchangeProtocol;
    private int timeOut;
    private String charSet;
    private boolean protocolReadonly;
    private MultiLangEnumBridge ipName;
    private MultiLangEnumBridge ipDesc;
    private String bankName;
    private String bankVersionID;
    private String bankShortName;
    private String bankVersionName;
    private String description;
    private List<String> keyNames;

    public abstract void baseConfigInit();

    public abstract void metaDataInit();

    public abstract List<BankLoginConfig> getBankLoginBanksConfig();

    public abstract BankPropertyConfig getPropertyConfig();

    public List<BankLoginConfig> getPgpConfigSupplement() {
        return new ArrayList<>();
    }

    public List<BankLoginConfig> getBankLoginExtraConfig() {
        return new ArrayList<>();
    }

    /**
     * The host's own concurrency entries.
     */
    public List<BankLoginConfig> getConcurrencyConfig() {
        List<BankLoginConfig> list = new ArrayList<>();
        list.add(new BankLoginConfig("concurrency_num", new MultiLangEnumBridge("Concurrent requests", "", "ebg-aqap-common"), "", "text", "1", null));
        list.add(new BankLoginConfig("note_leaseNum", new MultiLangEnumBridge("Note lease number", "", "ebg-aqap-common"), "", "text", "1", null));
        return list;
    }

    /**
     * Labels the entry of the bank's API address.
     */
    public AddressBuilder builder() {
        return new AddressBuilder();
    }

    public class AddressBuilder {

        private MultiLangEnumBridge name;
        private MultiLangEnumBridge desc;

        public AddressBuilder ipName(MultiLangEnumBridge name) {
            this.name = name;
            return this;
        }

        public AddressBuilder ipDesc(MultiLangEnumBridge desc) {
            this.desc = desc;
            return this;
        }

        public void build() {
            ipName = name;
            ipDesc = desc;
        }
    }

    public String getExchangeProtocol() {
        return exchangeProtocol;
    }

    public void setExchangeProtocol(String exchangeProtocol) {
        this.exchangeProtocol = exchangeProtocol;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getCharSet() {
        return charSet;
    }

    public void setCharSet(String charSet) {
        this.charSet = charSet;
    }

    public boolean isProtocolReadonly() {
        return protocolReadonly;
    }

    public void setProtocolReadonly(boolean protocolReadonly) {
        this.protocolReadonly = protocolReadonly;
    }

    public MultiLangEnumBridge getIpName() {
        return ipName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public void setBankVersionID(String bankVersionID) {
        this.bankVersionID = bankVersionID;
    }

    public void setBankShortName(String bankShortName) {
        this.bankShortName = bankShortName;
    }

    public String getBankVersionName() {
        return bankVersionName;
    }

    public void setBankVersionName(String bankVersionName) {
        this.bankVersionName = bankVersionName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setKeyNames(List<String> keyNames) {
        this.keyNames = keyNames;
    }
}
