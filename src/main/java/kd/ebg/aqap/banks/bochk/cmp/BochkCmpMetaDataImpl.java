/*
 * Describes this bank connection to the framework through template hooks. baseConfigInit sets the
 * transport settings. metaDataInit sets the bank's name and identifiers. The login, PGP, extra and
 * concurrency hooks return the entries a user fills in. getBizImplClasses lists the service
 * classes for balance, activity and each payment channel, and getPropertyConfig hands over
 * BankBusinessConfig for bank-specific items. The public string keys are shared by the login and
 * PGP entries.
 */
package kd.ebg.aqap.banks.bochk.cmp;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.bochk.cmp.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.detail.DetailImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.duitnow.DuitNowPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.duitnow.DuitNowQueryPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.ibg.IBGPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.ibg.IBGQueryPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.rentas.RENTASPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.rentas.RENTASQueryPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.transfer.TransferPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.transfer.TransferQueryPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.tt.TTPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.tt.TTQueryPayImpl;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.egf.common.framework.bank.api.IBankBatchSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankDetailSeqIDCreator;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.framework.conf.BankLoginConfigUtil;
import kd.ebg.egf.common.framework.lang.MultiLangEnumBridge;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

public class BochkCmpMetaDataImpl extends FBEMetaDataTemplate implements BankMetaDataCollector {

    /**
     * Keys of the login entries. The two password entries store under "oldPassword" and
     * "newPassword", and isChange stores "true" or "false".
     */
    public static final String platformAc = "platformAc";
    public static final String keyName = "keyName";
    public static final String oldAccessNum = "oldPassword";
    public static final String newAccessNum = "newPassword";
    public static final String isChange = "isChange";
    /**
     * Keys for the uploaded bank public key, the user's private key and that key's password.
     */
    public static final String bocPgpPubKey = "boc_pgp_pub_key";
    public static final String customPgpPriKey = "custom_pgp_pri_key";
    public static final String customPgpPriKeyPd = "customPgpPriKeyPd";


    @Override
    public void baseConfigInit() {
        // The timeout is given as 3 with no unit shown here. setProtocolReadonly(false) keeps the
        // protocol editable.
        setExchangeProtocol("HTTPS");
        setTimeOut(3);
        setCharSet("UTF-8");
        setProtocolReadonly(false);

        // Only sets the label and description of the API address field.
        builder().ipName(new MultiLangEnumBridge("银行API地址", "BochkCmpMetaDataImpl_2", "ebg-aqap-banks-bochk-cmp"))
                .ipDesc(new MultiLangEnumBridge("中国银行API接口的服务地址。", "BochkCmpMetaDataImpl_3", "ebg-aqap-banks-bochk-cmp"))
                .build();
    }

    private String getBank_Name() {

        return ResManager.loadKDString("中国银行（马来西亚）", "BochkCmpMetaDataImpl_0", "ebg-aqap-banks-bochk-cmp");
    }

    @Override
    public void metaDataInit() {

        // The bank name and the description both use the same localized string.
        setBankName(getBank_Name());
        setBankVersionID("BOCMY_CMP");
        setBankShortName("BOCMY");

        setBankVersionName(ResManager.loadKDString("中国银行（马来西亚）直联版", "BochkCmpMetaDataImpl_1", "ebg-aqap-banks-bochk-cmp"));
        setDescription(getBank_Name());

        // An empty list, so this bank declares no key names here.
        setKeyNames(Lists.newArrayList());
    }


    //This belongs to base config
    @Override
    public List<BankLoginConfig> getBankLoginBanksConfig() {

        // Entries appear in this order: platform AC, initial password, new password, then the
        // change flag. The change flag offers "true" and "false" with "false" as default. Its
        // description says to set it to true on first use and back to false after a successful
        // query. The initial and new password entries differ only in one boolean argument.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(platformAc, new MultiLangEnumBridge("iGTB Platform AC", "BochkCmpMetaDataImpl_5", "ebg-aqap-banks-bochk-cmp"), new MultiLangEnumBridge("银行提供的 iGTB Platform AC", "BochkCmpMetaDataImpl_6", "ebg-aqap-banks-bochk-cmp"), "", false, false),
                BankLoginConfigUtil.getMlBankLoginConfig(oldAccessNum, new MultiLangEnumBridge("初始密码", "BochkCmpMetaDataImpl_19", "ebg-aqap-banks-bochk-cmp"), new MultiLangEnumBridge("首次使用需要修改密码时的初始密码，由银行提供。", "BochkCmpMetaDataImpl_20", "ebg-aqap-banks-bochk-cmp"), "", false, true, "password"),
                BankLoginConfigUtil.getMlBankLoginConfig(newAccessNum, new MultiLangEnumBridge("新密码", "BochkCmpMetaDataImpl_21", "ebg-aqap-banks-bochk-cmp"), new MultiLangEnumBridge("银行规定的新密码要求：8-12 位，大小写字母 + 数字，有效期 365 天。", "BochkCmpMetaDataImpl_22", "ebg-aqap-banks-bochk-cmp"), "", false, false, "password"),
                BankLoginConfigUtil.getMlBankLoginConfig(isChange, new MultiLangEnumBridge("是否修改密码", "BochkCmpMetaDataImpl_23", "ebg-aqap-banks-bochk-cmp"), Lists.newArrayList(new MultiLangEnumBridge("首次使用时设置为 true，查询成功后改为 false。", "BochkCmpMetaDataImpl_24", "ebg-aqap-banks-bochk-cmp")), Lists.newArrayList(new MultiLangEnumBridge("是", "BochkCmpMetaDataImpl_25", "ebg-aqap-banks-bochk-cmp"), new MultiLangEnumBridge("否", "BochkCmpMetaDataImpl_26", "ebg-aqap-banks-bochk-cmp")), Lists.newArrayList("true", "false"), "false", false, false))
                ;

    }

    @Override
    public List<BankLoginConfig> getPgpConfigSupplement() {

        // An upload entry keyed "demo_msg", placed last in the returned list.
        BankLoginConfig demoMsg = BankLoginConfigUtil.getMlBankLoginConfig("demo_msg", new MultiLangEnumBridge("demoMsg", "", "ebg-aqap-banks-bochk-dc"), "", false, true, "upload");
        BankLoginConfig pgpPubKey = BankLoginConfigUtil.getMlBankLoginConfig(BochkCmpMetaDataImpl.bocPgpPubKey, new MultiLangEnumBridge("银行PGP公钥", "BochkDcMetaDataImpl_30", "ebg-aqap-banks-bochk-dc"), "", false, false, "upload");
        // The bank public key takes its description as a loaded string, while the two private-key
        // entries below pass a MultiLangEnumBridge.
        pgpPubKey.setDesc(ResManager.loadKDString("银行PGP公钥，需要使用pgp时上传，由银行提供。", "BochkDcMetaDataImpl_31", "ebg-aqap-banks-bochk-dc"));

        BankLoginConfig pgpPriKey = BankLoginConfigUtil.getMlBankLoginConfig(BochkCmpMetaDataImpl.customPgpPriKey, new MultiLangEnumBridge("用户PGP私钥。", "BochkCmpMetaDataImpl_29", "ebg-aqap-banks-bochk-cmp"), "", false, false, "upload");
        pgpPriKey.setDesc(new MultiLangEnumBridge("用户PGP私钥，需要使用PGP时上传。","BochkCmpMetaDataImpl_27" , "ebg-aqap-banks-bochk-cmp"));
        BankLoginConfig pgpPriKeyPd = BankLoginConfigUtil.getMlBankLoginConfig(BochkCmpMetaDataImpl.customPgpPriKeyPd, new MultiLangEnumBridge("用户PGP私钥密码。", "BochkCmpMetaDataImpl_30", "ebg-aqap-banks-bochk-cmp"), "", false, false, "password");
        pgpPriKeyPd.setDesc(new MultiLangEnumBridge("用户PGP私钥密码，需要使用PGP时配置。","BochkCmpMetaDataImpl_28" , "ebg-aqap-banks-bochk-cmp"));
        // Returned order: key name, bank public key, user private key, private-key password, demo
        // message.
        return Lists.newArrayList(
                BankLoginConfigUtil.getMlBankLoginConfig(keyName, new MultiLangEnumBridge("PGP Key Name", "BochkCmpMetaDataImpl_7", "ebg-aqap-banks-bochk-cmp"), new MultiLangEnumBridge("客户在银行的 PGP 公钥名称，由银行提供。", "BochkCmpMetaDataImpl_8", "ebg-aqap-banks-bochk-cmp"), "",
                        false, false),
                pgpPubKey,
                pgpPriKey,
                pgpPriKeyPd,
                demoMsg
        );
    }

    public List<BankLoginConfig> getBankLoginExtraConfig() {
        // The only extra login entry is the inherited testServerDate8 item.
        return Lists.newArrayList(testServerDate8);
    }

    @Override
    public List<BankLoginConfig> getConcurrencyConfig() {
        // Keeps the inherited concurrency entries in order, except any whose bank config ID
        // matches "note_leaseNum" ignoring case. Every entry must have a non-null key and config
        // ID, or the filter throws.
        List<BankLoginConfig> concurrencyConfig = super.getConcurrencyConfig();

        return concurrencyConfig.stream().filter(bankLoginConfig -> !bankLoginConfig.getKey().getBankConfigId().equalsIgnoreCase("note_leaseNum")).collect(Collectors.toList());

    }


    /**
     * Each payment channel is registered as a pay class and a query class. Balance and activity
     * enquiry each have one class.
     */
    public List<Class<? extends IBankService>> getBizImplClasses() {
        return Lists.newArrayList(
                BalanceImpl.class,
                DetailImpl.class,
                TransferPayImpl.class,
                TransferQueryPayImpl.class,
                DuitNowPayImpl.class,
                DuitNowQueryPayImpl.class,
                IBGPayImpl.class,
                IBGQueryPayImpl.class,
                RENTASPayImpl.class,
                RENTASQueryPayImpl.class,
                TTPayImpl.class,
                TTQueryPayImpl.class
        );
    }

    /**
     * Both sequence-ID hooks return empty lists, so no bank-specific batch or detail ID creators
     * are supplied.
     */
    public List<Class<? extends IBankBatchSeqIDCreator>> getBatchSeqIDClasses() {
        return Lists.newArrayList();
    }

    public List<Class<? extends IBankDetailSeqIDCreator>> getDetailSeqIDClasses() {
        return Lists.newArrayList();
    }

    @Override
    public BankPropertyConfig getPropertyConfig() {
        // A new instance on each call. Its items and lookups are static, so every instance reads
        // the same values.
        return new BankBusinessConfig();
    }

}
