/*
 * Calls the services' pack and parse directly, with neither host nor bank, and checks the fields
 * they build: when the payment purpose is sent, RENTAS ID types, TT charges, correspondent bank
 * and pay type, scheduling, registered beneficiaries, the account type and region, and how
 * activity records are read. Business items are static, so a value set in one test stays for the
 * next unless it is reset.
 */
package kd.ebg.aqap.banks.bochk.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.TimeZone;

import kd.ebg.aqap.banks.bochk.cmp.services.balance.BalanceImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.detail.DetailImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.duitnow.DuitNowPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.ibg.IBGPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.rentas.RENTASPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.transfer.TransferPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.tt.TTPayImpl;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The rules by which the services build their requests and read the bank's activity records.
 */
class PackRulesTest {

    /**
     * A new BankBusinessConfig still hands back the shared items, so setting a value here changes
     * what later packs read.
     */
    private static PropertyConfigItem item(String key) {
        return new BankBusinessConfig().getAllPropertyConfigItems().stream()
                .filter(item -> item.getKey().equals(key)).findFirst().orElseThrow();
    }

    @AfterEach
    void reset() {
        item("bene_account_pool").setCurrentValues(null);
    }

    /**
     * Builds a minimal payment whose business type code is the value expected as the purpose.
     */
    private static PaymentInfo payment(String amount, String currency) {
        PaymentInfo payment = new PaymentInfo();
        payment.setAccNo("100000000001");
        payment.setAccCountry("Malaysia");
        payment.setCurrency(currency);
        payment.setPayCurrency(currency);
        payment.setAmount(new BigDecimal(amount));
        payment.setIncomeAccNo("200000000001");
        payment.setIncomeCountry("Singapore");
        payment.setBusinessTypeCode("16710");
        payment.setPayeeUse("Trade");
        payment.setBankDetailSeqId("KD00000001");
        return payment;
    }

    private static JSONObject pack(IPay pay, PaymentInfo payment) {
        return JSON.parseObject(pay.pack(new BankPayRequest(List.of(payment))));
    }

    @Test
    void purposeIsSentFromMyr10001() {
        // The purpose is sent from MYR 10001. Below that amount, or in another currency, DuitNow
        // sends an empty purpose.
        assertEquals("16710", pack(new DuitNowPayImpl(), payment("10001", "MYR")).getString("payPurpose"));
        assertEquals("", pack(new DuitNowPayImpl(), payment("10000.99", "MYR")).getString("payPurpose"));
        assertEquals("", pack(new DuitNowPayImpl(), payment("20000", "USD")).getString("payPurpose"));
        assertEquals("16710", pack(new IBGPayImpl(), payment("10001.00", "MYR")).getString("payPurpose"));
        // Below the threshold IBG omits the key altogether, where DuitNow sends "".
        assertFalse(pack(new IBGPayImpl(), payment("10000.99", "MYR")).containsKey("payPurpose"));
        // RENTAS looks at the amount alone.
        assertEquals("16710", pack(new RENTASPayImpl(), payment("10001", "USD")).getString("payPurpose"));
        assertFalse(pack(new RENTASPayImpl(), payment("10000.99", "MYR")).containsKey("payPurpose"));
    }

    @Test
    void rentasMapsTheIdTypes() {
        PaymentInfo payment = payment("100", "MYR");
        // Each pair is a certificate type and the beneficiary ID type sent for it: 03 to 04, 05 to
        // 03, 01 to 01.
        for (String[] types : new String[][] {{"03", "04"}, {"05", "03"}, {"01", "01"}}) {
            payment.setCertType(types[0]);
            assertEquals(types[1], pack(new RENTASPayImpl(), payment).getString("beneIDType"));
        }
    }

    @Test
    void ttChargeOptionsCorrespondentBankAndMalaysianPayType() {
        PaymentInfo payment = payment("100", "USD");
        payment.setPayerFeeAccNo("100000000003");
        payment.setPayerFeeType("01");
        JSONObject body = pack(new TTPayImpl(), payment);
        // Fee type 01 gives OUR and also sends the fee account.
        assertEquals("OUR", body.getString("chargesOption"));
        assertEquals("100000000003", body.getString("chargeAcctNo"));
        payment.setPayerFeeType("02");
        body = pack(new TTPayImpl(), payment);
        assertEquals("BEN", body.getString("chargesOption"));
        // With BEN no charge account is sent.
        assertFalse(body.containsKey("chargeAcctNo"));
        payment.setPayerFeeType("03");
        assertEquals("SHA", pack(new TTPayImpl(), payment).getString("chargesOption"));
        payment.setPayerFeeType("04");
        // Fee type 04 matches no option, so the key is left out.
        assertFalse(pack(new TTPayImpl(), payment).containsKey("chargesOption"));

        // The correspondent bank goes only with both its SWIFT code and its country.
        payment.setProxyBankSwiftCode("CHASUS33");
        assertFalse(pack(new TTPayImpl(), payment).containsKey("hasCorr"));
        payment.setProxyBankCountry("United States");
        body = pack(new TTPayImpl(), payment);
        assertEquals("Y", body.getString("hasCorr"));
        // The country name is sent as the two-letter code, here US.
        assertEquals("US", body.getString("correBeneBankerCountry"));

        // The pay type is left out while the payee is in Singapore, and it is sent as the
        // transaction code once the payee country is MYS.
        assertFalse(body.containsKey("txPayType"));
        payment.setIncomeCountry("MYS");
        payment.setTxCode("IBG");
        assertEquals("IBG", pack(new TTPayImpl(), payment).getString("txPayType"));
    }

    @Test
    void futureBookingDateSchedulesThePayment() {
        for (IPay pay : List.of(new DuitNowPayImpl(), new IBGPayImpl(), new RENTASPayImpl())) {
            PaymentInfo payment = payment("100", "MYR");
            payment.setBookingTime(LocalDateTime.now().plusDays(1));
            JSONObject body = pack(pay, payment);
            // A booking time of tomorrow schedules the payment as F, with the value date formatted
            // yyyy/MM/dd.
            assertEquals("F", body.getString("paySchedule"));
            assertEquals(payment.getBookingTime().format(DateTimeFormatter.ofPattern("yyyy/MM/dd")), body.getString("valueDate"));
            payment.setBookingTime(LocalDateTime.now());
            body = pack(pay, payment);
            // A booking time of now is sent as N with no value date.
            assertEquals("N", body.getString("paySchedule"));
            assertFalse(body.containsKey("valueDate"));
        }
    }

    @Test
    void registeredBeneficiaryIsSentAsB() {
        // Only the payee account in the pool is sent as B, and any other account as N. Each
        // service's business code labels its failure.
        item("bene_account_pool").setCurrentValues(List.of("200000000001"));
        PaymentInfo registered = payment("100", "MYR");
        PaymentInfo other = payment("100", "MYR");
        other.setIncomeAccNo("200000000002");
        for (IPay pay : List.of(new TransferPayImpl(), new DuitNowPayImpl(), new IBGPayImpl(), new RENTASPayImpl(), new TTPayImpl())) {
            assertEquals("B", pack(pay, registered).getString("beneType"), pay.getBizCode());
            assertEquals("N", pack(pay, other).getString("beneType"), pay.getBizCode());
        }
    }

    @Test
    void accountTypeDefaultsToBocAccount() {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo("100000000009");
        acnt.setCountry("Malaysia");
        JSONObject body = JSON.parseObject(new BalanceImpl().pack(new BankBalanceRequest(List.of(acnt))));
        // With no per-account setting the account type is 1, and the country Malaysia is sent as
        // region MY.
        assertEquals("1", body.getString("acctType"));
        assertEquals("MY", body.getString("region"));
        // A per-account value of 0 for this account overrides the default.
        item("boc_acct_type").setCurrentValue("100000000009", "0");
        assertEquals("0", JSON.parseObject(new BalanceImpl().pack(new BankBalanceRequest(List.of(acnt)))).getString("acctType"));
    }

    @Test
    void activityRecordsSplitDebitAndCreditInTheLocalZone() {
        // Three records: a debit, a credit without a ledger balance and with a short reference,
        // and a record with an unknown flag.
        String reply = "{\"transRecord\":["
                + "{\"txDate\":\"2026/10/28 01:30 GMT+08:00\",\"txFlag\":\"DR\",\"amt\":\"150.00\",\"ledBal\":\"1000.00\",\"custRef\":\"KD12345678\"},"
                + "{\"txDate\":\"2026/10/28 18:19 GMT+08:00\",\"txFlag\":\"CR\",\"amt\":\"20.5\",\"custRef\":\"KD123\"},"
                + "{\"txDate\":\"2026/10/28 18:19 GMT+08:00\",\"txFlag\":\"XX\",\"amt\":\"1\",\"custRef\":\"XX12345678\"}]}";
        TimeZone zone = TimeZone.getDefault();
        List<DetailInfo> details;
        try {
            // The default zone is set to UTC for the parse and restored in finally, so other tests
            // keep the JVM's zone.
            TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
            details = new DetailImpl().parse(null, reply).getDetails();
        } finally {
            TimeZone.setDefault(zone);
        }
        DetailInfo debit = details.get(0);
        assertEquals(new BigDecimal("150.00"), debit.getDebitAmount());
        // A debit has a zero credit amount rather than null.
        assertEquals(BigDecimal.ZERO, debit.getCreditAmount());
        assertEquals(new BigDecimal("1000.00"), debit.getBalance());
        // 01:30 at GMT+08:00 is 17:30 of the previous day in UTC, and the transaction date follows
        // the converted time.
        assertEquals(LocalDateTime.of(2026, 10, 27, 17, 30), debit.getTransTime());
        assertEquals(LocalDateTime.of(2026, 10, 27, 17, 30).toLocalDate(), debit.getTransDate());
        // The ten-character reference starting with KD becomes KDRetFlag. "KD123" and "XX12345678"
        // give none.
        assertEquals("KD12345678", DetailSysFiled.get(debit, "KDRetFlag"));

        DetailInfo credit = details.get(1);
        assertEquals(BigDecimal.ZERO, credit.getDebitAmount());
        assertEquals(new BigDecimal("20.5"), credit.getCreditAmount());
        assertNull(credit.getBalance());
        assertNull(DetailSysFiled.get(credit, "KDRetFlag"));

        DetailInfo neither = details.get(2);
        // An unknown flag leaves both amounts null.
        assertNull(neither.getDebitAmount());
        assertNull(neither.getCreditAmount());
        assertNull(DetailSysFiled.get(neither, "KDRetFlag"));

        // An empty object and an empty record list both give an empty list, not an error.
        assertTrue(new DetailImpl().parse(null, "{}").getDetails().isEmpty());
        assertTrue(new DetailImpl().parse(null, "{\"transRecord\":[]}").getDetails().isEmpty());
    }
}
