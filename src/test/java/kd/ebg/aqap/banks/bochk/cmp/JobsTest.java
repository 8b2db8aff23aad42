/*
 * Runs each job end to end through ExampleHost against the test bank: the metadata and its
 * entries, a balance, activity over a date range, each payment channel with its enquiry, the TT
 * use match, a transfer seen in balance and activity, and the first-use password change. Each test
 * gets a new test bank and host, closed after it.
 */
package kd.ebg.aqap.banks.bochk.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import host.ExampleHost;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/**
 * One test a job, through the plug-in as the example host joins it, against the bank stand-in.
 */
class JobsTest {

    private TestBank bank;
    private ExampleHost host;

    @BeforeEach
    void start() throws Exception {
        bank = new TestBank();
        host = bank.host();
    }

    @AfterEach
    void stop() {
        bank.close();
    }

    /**
     * Returns the config ids in list order, so the assertions also check the order of the entries.
     */
    private static List<String> keys(List<BankLoginConfig> entries) {
        return entries.stream().map(e -> e.getKey().getBankConfigId()).collect(Collectors.toList());
    }

    @Test
    void metaDataAndSettingsDescribeTheBank() throws Exception {
        // Builds the metadata as the ExampleHost constructor does, but applies no settings.
        BochkCmpMetaDataImpl meta = (BochkCmpMetaDataImpl) Class.forName(ExampleHost.META_DATA_CLASS)
                .getDeclaredConstructor().newInstance();
        meta.baseConfigInit();
        meta.metaDataInit();
        assertEquals("BOCMY_CMP", meta.getBankVersionID());
        assertEquals("HTTPS", meta.getExchangeProtocol());
        assertFalse(meta.isProtocolReadonly());
        assertEquals(List.of("platformAc", "oldPassword", "newPassword", "isChange"), keys(meta.getBankLoginBanksConfig()));
        // Index 3 is the isChange entry, which is off by default.
        assertEquals("false", meta.getBankLoginBanksConfig().get(3).getDefaultValue());
        assertEquals(List.of("keyName", "boc_pgp_pub_key", "custom_pgp_pri_key", "customPgpPriKeyPd", "demo_msg"),
                keys(meta.getPgpConfigSupplement()));
        assertEquals(List.of("testServerDate8"), keys(meta.getBankLoginExtraConfig()));
        // The host's concurrency entries, less note_leaseNum.
        assertEquals(List.of("concurrency_num"), keys(meta.getConcurrencyConfig()));
        // Twelve business classes are registered, and services picks from them by interface.
        assertEquals(12, meta.getBizImplClasses().size());
        BankBusinessConfig config = (BankBusinessConfig) meta.getPropertyConfig();
        assertTrue(config.isForeignBank());
        assertEquals(List.of("bochk_cmp_pgp_version", "boc_acct_type", "bank_swift_code", "bene_account_pool"),
                config.getAllPropertyConfigItems().stream().map(PropertyConfigItem::getKey).collect(Collectors.toList()));
    }

    @Test
    void balanceOfAnAccount() throws Exception {
        List<BalanceInfo> balances = host.balance("100000000001");
        assertEquals(1, balances.size());
        assertEquals("100000000001", balances.get(0).getBankAcnt().getAccNo());
        assertEquals("MYR", balances.get(0).getCurrency());
        assertEquals(new BigDecimal("50000.00"), balances.get(0).getAvailableBalance());
        assertEquals(new BigDecimal("50000.00"), balances.get(0).getCurrentBalance());
    }

    @Test
    void activityOfAnAccountInADateRange() throws Exception {
        // The two-day range holds exactly one credit record.
        List<DetailInfo> details = host.detail("100000000001", LocalDate.of(2026, 12, 1), LocalDate.of(2026, 12, 2));
        assertEquals(1, details.size());
        assertEquals(new BigDecimal("20000.00"), details.get(0).getCreditAmount());
        assertEquals("Delta Holdings Bhd", details.get(0).getOppAccName());
        assertEquals(new BigDecimal("52500.00"), details.get(0).getBalance());
    }

    /**
     * JUnit turns the state column into a PaymentState by name. RENTAS is still pending at enquiry
     * time, so it stays SUBMITED, while IBG comes back rejected and FAIL.
     */
    @ParameterizedTest
    @CsvSource({"transfer, SUCCESS, Completed", "duitnow, SUCCESS, Completed", "ibg, FAIL, Rejected",
            "rentas, SUBMITED, Pending", "tt, SUCCESS, Completed"})
    void paymentAndItsStatusEnquiry(String channel, PaymentState state, String bankStatus) throws Exception {
        PaymentInfo payment = host.pay(TestBank.sample(channel));
        assertNotNull(PaymentInfoSysFiled.get(payment, "iGTBRef"));
        assertEquals(bankStatus, payment.getBankStatus());
        assertEquals(state, payment.getPaymentState());
    }

    @Test
    void useWithTTInsideAWordIsNotSentAsTT() throws Exception {
        PaymentInfo payment = TestBank.sample("tt");
        // The use contains "tt" only inside a word, so TT does not take it, and since no other
        // service does either, pay throws IllegalArgumentException.
        payment.setUseCN("Supplier settlement");
        assertThrows(IllegalArgumentException.class, () -> host.pay(payment));
    }

    @Test
    void completedTransferMovesTheBalancesAndShowsInTheActivity() throws Exception {
        host.pay(TestBank.sample("transfer"));
        // The 1500.00 transfer takes the payer from 50000.00 to 48500.00.
        assertEquals(new BigDecimal("48500.00"), host.balance("100000000001").get(0).getAvailableBalance());
        // The credit to the payee is the last record in a window of a day either side of today,
        // and its KDRetFlag is the sample's reference.
        List<DetailInfo> details = host.detail("100000000002", LocalDate.now().minusDays(1), LocalDate.now().plusDays(1));
        DetailInfo credit = details.get(details.size() - 1);
        assertEquals(new BigDecimal("1500.00"), credit.getCreditAmount());
        assertEquals("KD26121601", DetailSysFiled.get(credit, "KDRetFlag"));
    }

    @Test
    void firstUseChangesThePassword() throws Exception {
        // With isChange on, the first call changes the password to the new one. The second call
        // logs in with it while isChange is off, and going back to the old password is then
        // refused.
        bank.settings.setProperty("newPassword", "Secure2027");
        bank.settings.setProperty("isChange", "true");
        assertEquals(1, host.balance("100000000001").size());
        bank.settings.setProperty("isChange", "false");
        assertEquals(1, host.balance("100000000001").size());
        bank.settings.setProperty("newPassword", TestBank.PASSWORD);
        EBServiceException e = assertThrows(EBServiceException.class, () -> host.balance("100000000001"));
        assertTrue(e.getMessage().contains("INVALID_PASSWORD"), e.getMessage());
    }
}
