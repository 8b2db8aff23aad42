/*
 * Checks how the bank's errors and local failures reach the caller: refusals and non-200 replies
 * as service exceptions, a failure after sending recorded on the context while doBiz returns null,
 * text too long failing before it is sent, an enquiry with no bank reference, and PGP decryption
 * of a reply that lacks the blank line after its headers. Each test gets a new test bank and host.
 * Business items are static, so stop resets the PGP version that the last test sets.
 */
package kd.ebg.aqap.banks.bochk.cmp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import host.ExampleHost;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.ibg.IBGQueryPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.transfer.TransferPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.services.payment.tt.TTPayImpl;
import kd.ebg.aqap.banks.bochk.cmp.utils.PgpHelper;
import kd.ebg.aqap.banks.bochk.cmp.utils.RequestUtils;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.common.entity.biz.status.PaymentState;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The bank's errors and the failures on the way to it, as the services meet them.
 */
class ErrorPathsTest {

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
        // The item is a static field and outlives the test, so the version set at 594 is cleared
        // here.
        BankBusinessConfig.bochk_cmp_pgp_version.setCurrentValues(null);
    }

    @Test
    void bankErrorsAndNon200StatusesBecomeServiceExceptions() throws Exception {
        EBServiceException e = assertThrows(EBServiceException.class, () -> host.balance("999999"));
        assertTrue(e.getMessage().contains("ACCOUNT_NOT_FOUND"), e.getMessage());

        // The direct post reuses the context that the earlier host.balance call installed, and the
        // 404 status shows in the message.
        e = assertThrows(EBServiceException.class, () -> RequestUtils.post("{}", "/api/enquiry/unknown-path"));
        assertTrue(e.getMessage().contains("404"), e.getMessage());

        // newContext reads the settings again, so the next balance call sends the changed password
        // and the bank refuses it.
        bank.settings.setProperty("newPassword", "Wrong2027");
        e = assertThrows(EBServiceException.class, () -> host.balance("100000000001"));
        assertTrue(e.getMessage().contains("INVALID_PASSWORD"), e.getMessage());
    }

    @Test
    void paymentRefusedAfterSendingIsRecordedAndDoBizReturnsNull() throws Exception {
        PaymentInfo payment = TestBank.sample("tt");
        // Fee code 04 sends no charges option, which the bank requires.
        payment.setPayerFeeType("04");
        // A missing charges option passes the local checks, so the bank refuses the payment after
        // it is sent. doBiz then returns null and keeps the bank's code on the context.
        assertNull(new TTPayImpl().doBiz(new BankPayRequest(List.of(payment))));
        Throwable afterSend = EBContext.getContext().getThrowableAfterSend();
        assertTrue(afterSend.getMessage().contains("FIELD_MISSING"), afterSend.getMessage());
    }

    @Test
    void textTooLongForItsLinesFailsBeforeSending() throws Exception {
        PaymentInfo payment = TestBank.sample("transfer");
        payment.setExplanation("Payment of the December service fee for the offices in Kuala Lumpur, Penang, "
                + "Johor Bahru and Kota Kinabalu, with the quarterly maintenance of the air conditioning, the lifts "
                + "and the emergency lighting, as agreed in the service contract of January");
        // MultiLinesUtils throws while the request is built, so the context has an exception
        // message but no throwable after sending, and the balance stays at its starting 50000.00.
        assertThrows(EBServiceException.class, () -> new TransferPayImpl().doBiz(new BankPayRequest(List.of(payment))));
        assertNotNull(EBContext.getContext().getExceptionMsg());
        assertNull(EBContext.getContext().getThrowableAfterSend());
        assertEquals(new BigDecimal("50000.00"), host.balance("100000000001").get(0).getAvailableBalance());
    }

    @Test
    void enquiryWithoutBankReferenceMarksUnknownAndThrows() {
        PaymentInfo payment = new PaymentInfo();
        // An empty PaymentInfo carries no bank reference, so the enquiry throws and also marks the
        // payment UNKNOWN.
        assertThrows(EBServiceException.class, () -> new IBGQueryPayImpl().doBiz(new BankPayRequest(List.of(payment))));
        assertEquals(PaymentState.UNKNOWN, payment.getPaymentState());
    }

    @Test
    void decryptRestoresTheBlankLineAfterTheConfiguredVersion() throws Exception {
        kd.ebg.aqap.proxy.oversea.utils.PgpHelper pgp = kd.ebg.aqap.proxy.oversea.utils.PgpHelper.getInstance();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Builds a reply the way the bank would: encrypted to the customer's public key and signed
        // with the bank's secret key.
        pgp.encryptAndSign(out, new ByteArrayInputStream("{\"ok\":true}".getBytes(StandardCharsets.UTF_8)),
                pgp.readPublicKey(Files.newInputStream(TestBank.keys().resolve("customer.pub.asc"))),
                pgp.findSecretKey(pgp.readSecretKey(Files.newInputStream(TestBank.keys().resolve("bank.sec.asc"))),
                        TestBank.KEY_PASSWORD.toCharArray()));
        String message = out.toString(StandardCharsets.UTF_8);
        String version = message.lines().filter(line -> line.startsWith("Version: ")).findFirst().orElseThrow();
        // A bank that leaves out the blank line between the armor headers and the data.
        String broken = message.replace(version + "\n\n", version + "\n");

        assertThrows(Exception.class, () -> PgpHelper.decrypt(broken));
        // Building a new host copies the setting into the static version item, which lets decrypt
        // put the blank line back after that header.
        bank.settings.setProperty("bochk_cmp_pgp_version", version);
        bank.host();
        assertEquals("{\"ok\":true}", PgpHelper.decrypt(broken));
    }
}
