/*
 * Stand-in for the bank's API server, for the README run and the tests. It listens on 127.0.0.1
 * and keeps in memory the accounts of its data file, the payments made and the platform AC's
 * password. Every request body is a PGP message to the bank's key, and every reply a PGP message
 * to the customer's key, signed by the bank. A business error is a plain JSON
 * {"errCode","errMsg"}; an unreadable request or an unknown path gets a non-200 status. An E2EE
 * session hands out the key that PasswordE2EE encrypts with; every path but the session and the
 * password change needs the current password in the encPassword and e2eeReq headers.
 *
 *   BankServer keygen DIR PASSWORD       makes the bank's and the customer's key pairs in DIR
 *   BankServer PORT DATA_FILE KEY_DIR    serves the accounts of DATA_FILE with the keys of KEY_DIR
 */
package bankapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.ebg.aqap.proxy.oversea.utils.PgpHelper;
import kd.sdk.ebg.trd.proxy.pgp.SDKPrivateKey;
import kd.sdk.ebg.trd.proxy.pgp.SDKPublicKey;

import org.bouncycastle.bcpg.ArmoredOutputStream;
import org.bouncycastle.bcpg.HashAlgorithmTags;
import org.bouncycastle.bcpg.PublicKeyAlgorithmTags;
import org.bouncycastle.bcpg.SymmetricKeyAlgorithmTags;
import org.bouncycastle.openpgp.PGPKeyRing;
import org.bouncycastle.openpgp.PGPKeyRingGenerator;
import org.bouncycastle.openpgp.PGPSignature;
import org.bouncycastle.openpgp.operator.PGPDigestCalculator;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPContentSignerBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPDigestCalculatorProviderBuilder;
import org.bouncycastle.openpgp.operator.jcajce.JcaPGPKeyPair;
import org.bouncycastle.openpgp.operator.jcajce.JcePBESecretKeyEncryptorBuilder;

public class BankServer {

    private static final ZoneOffset BANK_ZONE = ZoneOffset.ofHours(8);
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
    private static final DateTimeFormatter TX_DATE = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm 'GMT'XXX");
    private static final BigDecimal PURPOSE_THRESHOLD = BigDecimal.valueOf(10001);
    private static final String PASSWORD_RULE = "(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9])[A-Za-z0-9]{8,12}";

    /**
     * Per payment path: txType, payee account, payee name, customer reference and memo fields, the
     * payment currency field, the field of an amount in that currency for a cross-currency payment,
     * where the purpose is needed from 10001 on (MYR only, any currency, never) and the required
     * fields.
     */
    private static final Map<String, Channel> CHANNELS = Map.of(
            "/api/payment/transfer", new Channel("PAY_TF", "beneAcctNo", "beneAcctName", "custRef", "paymentMemo",
                    "paymentCur", "equvAmt", "", "debitAcctNo debitCur paymentCur beneType beneAcctNo beneAcctName custRef"),
            "/api/payment/duit-now", new Channel("PAY_DUN", "beneAcctNo", "", "custRefNo", "paymentDetail",
                    "paymentCur", "", "MYR", "debitAcctNo debitCur paymentCur beneType debitAmt beneAcctNo beneAcctType bicCode custRefNo"),
            "/api/payment/ibg", new Channel("PAY_IGBG", "beneAcctNo", "beneAcctName", "custRefNo", "paymentMemo",
                    "paymentCur", "", "MYR", "debitAcctNo debitCur paymentCur beneType debitAmt beneAcctNo beneAcctName nccCode custRefNo"),
            "/api/payment/rentas", new Channel("PAY_RNS", "beneAcctNo", "beneAcctName", "custRefNo", "paymentDetail",
                    "paymentCur", "", "ANY", "debitAcctNo debitCur paymentCur beneType debitAmt beneAcctNo beneAcctName beneIDType beneIDNumber swiftCode custRefNo"),
            "/api/payment/tele-transfer", new Channel("PAY_TELET", "remitBeneAcctNo", "remitBeneName", "custRef", "paymentDetail",
                    "remitCur", "remitAmt", "", "debitAcctNo debitCur remitCur beneType chargesOption beneCountryCode beneBankerSwiftCode remitBeneAcctNo remitBeneName custRef"));

    private record Channel(String txType, String payeeAcctNo, String payeeName, String custRef, String memo,
            String payCur, String foreignAmt, String purposeCur, String required) {
    }

    private final String platformAc;
    private String password;
    private final Map<String, JSONObject> accounts = new HashMap<>();
    private final JSONObject fxRates;
    private final Map<String, byte[]> sessions = new HashMap<>();
    private final Map<String, Boolean> changeSessions = new HashMap<>();
    private final Map<String, JSONObject> payments = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int sequence;

    private final byte[] bankSecretKey;
    private final char[] keyPassword;
    private final SDKPrivateKey signingKey;
    private final SDKPublicKey customerKey;

    public BankServer(Path dataFile, Path keyDir) throws Exception {
        JSONObject data = JSON.parseObject(Files.readString(dataFile));
        platformAc = data.getString("platformAc");
        password = data.getString("password");
        fxRates = data.getJSONObject("fxRates");
        for (Object o : data.getJSONArray("accounts")) {
            JSONObject account = (JSONObject) o;
            for (Object record : account.getJSONArray("history")) {
                ((JSONObject) record).put("cur", account.getString("cur"));
            }
            accounts.put(account.getString("acctNo"), account);
        }
        keyPassword = data.getString("keyPassword").toCharArray();
        bankSecretKey = Files.readAllBytes(keyDir.resolve("bank.sec.asc"));
        PgpHelper pgp = PgpHelper.getInstance();
        signingKey = pgp.findSecretKey(pgp.readSecretKey(new ByteArrayInputStream(bankSecretKey)), keyPassword);
        customerKey = pgp.readPublicKey(Files.newInputStream(keyDir.resolve("customer.pub.asc")));
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 3 && "keygen".equals(args[0])) {
            generateKeys(Paths.get(args[1]), args[2].toCharArray());
            System.out.println("Keys written to " + args[1]);
        } else if (args.length == 3) {
            HttpServer server = new BankServer(Paths.get(args[1]), Paths.get(args[2])).start(Integer.parseInt(args[0]));
            System.out.println("Bank stand-in listening on http://127.0.0.1:" + server.getAddress().getPort());
        } else {
            System.err.println("Usage: BankServer keygen DIR PASSWORD | BankServer PORT DATA_FILE KEY_DIR");
            System.exit(2);
        }
    }

    /**
     * Listens on 127.0.0.1 at the port; port 0 takes a free one.
     */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server;
    }

    /**
     * Makes RSA key pairs for the bank and the customer in dir: bank.sec.asc, bank.pub.asc,
     * customer.sec.asc and customer.pub.asc, the secret keys locked with the password.
     */
    public static void generateKeys(Path dir, char[] password) throws Exception {
        PgpHelper.getInstance();
        Files.createDirectories(dir);
        for (String party : new String[] {"bank", "customer"}) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            JcaPGPKeyPair pair = new JcaPGPKeyPair(PublicKeyAlgorithmTags.RSA_GENERAL, generator.generateKeyPair(), new Date());
            PGPDigestCalculator sha1 = new JcaPGPDigestCalculatorProviderBuilder().build().get(HashAlgorithmTags.SHA1);
            PGPKeyRingGenerator rings = new PGPKeyRingGenerator(PGPSignature.POSITIVE_CERTIFICATION, pair,
                    party + "@bank-stand-in", sha1, null, null,
                    new JcaPGPContentSignerBuilder(PublicKeyAlgorithmTags.RSA_GENERAL, HashAlgorithmTags.SHA256),
                    new JcePBESecretKeyEncryptorBuilder(SymmetricKeyAlgorithmTags.AES_256, sha1).setProvider("BC").build(password));
            writeArmored(dir.resolve(party + ".sec.asc"), rings.generateSecretKeyRing());
            writeArmored(dir.resolve(party + ".pub.asc"), rings.generatePublicKeyRing());
        }
    }

    private static void writeArmored(Path file, PGPKeyRing ring) throws IOException {
        try (ArmoredOutputStream out = new ArmoredOutputStream(Files.newOutputStream(file))) {
            ring.encode(out);
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!"POST".equals(exchange.getRequestMethod())) {
            send(exchange, 405, "Only POST is served");
            return;
        }
        JSONObject request;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PgpHelper.getInstance().decryptStream(new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8)), out,
                    new ByteArrayInputStream(bankSecretKey), keyPassword);
            request = JSON.parseObject(out.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 400, "Unreadable request: " + e.getMessage());
            return;
        }
        JSONObject reply;
        try {
            reply = answer(path, exchange, request);
        } catch (BankError e) {
            JSONObject error = new JSONObject();
            error.put("errCode", e.code);
            error.put("errMsg", e.getMessage());
            send(exchange, 200, error.toJSONString());
            return;
        }
        if (reply == null) {
            send(exchange, 404, "Unknown path " + path);
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PgpHelper.getInstance().encryptAndSign(out,
                    new ByteArrayInputStream(reply.toJSONString().getBytes(StandardCharsets.UTF_8)), customerKey, signingKey);
            send(exchange, 200, out.toString(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(exchange, 500, "Reply encryption failed: " + e.getMessage());
        }
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, HttpExchange exchange, JSONObject request) {
        if ("/api/admin/e2ee-session".equals(path)) {
            return openSession(request);
        }
        if ("/api/admin/password-change".equals(path)) {
            return changePassword(request);
        }
        if (!CHANNELS.containsKey(path) && !path.startsWith("/api/enquiry/")) {
            return null;
        }
        checkPassword(exchange.getRequestHeaders().getFirst("encPassword"), exchange.getRequestHeaders().getFirst("e2eeReq"));
        switch (path) {
            case "/api/enquiry/acct-ledger-balance":
                return balance(request);
            case "/api/enquiry/acct-activity":
                return activity(request);
            case "/api/enquiry/activity-log-detail":
                return enquiry(request);
            default:
                return CHANNELS.containsKey(path) ? pay(CHANNELS.get(path), request) : null;
        }
    }

    private JSONObject openSession(JSONObject request) {
        if (!platformAc.equals(request.getString("platformAc"))) {
            throw new BankError("AC_NOT_FOUND", "Unknown platform AC " + request.getString("platformAc"));
        }
        byte[] key = new byte[32];
        random.nextBytes(key);
        String sessionId = "E2EE" + (++sequence);
        sessions.put(sessionId, key);
        changeSessions.put(sessionId, request.getBooleanValue("isChange"));
        JSONObject reply = new JSONObject();
        reply.put("e2eeKey", sessionId + ":" + Base64.getEncoder().encodeToString(key));
        return reply;
    }

    private JSONObject changePassword(JSONObject request) {
        String sessionId = request.getString("e2eeReq");
        if (!Boolean.TRUE.equals(changeSessions.get(sessionId))) {
            throw new BankError("SESSION_INVALID", "A password change needs a password-change E2EE session");
        }
        byte[] key = sessions.remove(sessionId);
        if (!password.equals(decryptPassword(key, request.getString("oldPassword")))) {
            throw new BankError("INVALID_PASSWORD", "The old password is wrong");
        }
        String newPassword = decryptPassword(key, request.getString("newPassword"));
        if (newPassword == null || !newPassword.matches(PASSWORD_RULE)) {
            throw new BankError("PASSWORD_RULE", "The new password must have 8-12 letters and digits, with upper case, lower case and a digit");
        }
        password = newPassword;
        JSONObject reply = new JSONObject();
        reply.put("result", "Password changed");
        return reply;
    }

    private void checkPassword(String encPassword, String sessionId) {
        byte[] key = sessions.remove(sessionId);
        if (key == null || changeSessions.get(sessionId)) {
            throw new BankError("SESSION_INVALID", "Unknown, used or password-change E2EE session: " + sessionId);
        }
        if (!password.equals(decryptPassword(key, encPassword))) {
            throw new BankError("INVALID_PASSWORD", "The password is wrong");
        }
    }

    private static String decryptPassword(byte[] key, String encPassword) {
        try {
            byte[] data = Base64.getDecoder().decode(encPassword);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(128, data, 0, 12));
            return new String(cipher.doFinal(data, 12, data.length - 12), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private JSONObject account(String acctNo) {
        JSONObject account = accounts.get(acctNo);
        if (account == null) {
            throw new BankError("ACCOUNT_NOT_FOUND", "Unknown account " + acctNo);
        }
        return account;
    }

    private JSONObject balance(JSONObject request) {
        JSONObject account = account(request.getString("acctNo"));
        JSONObject bal = new JSONObject();
        bal.put("cur", account.getString("cur"));
        bal.put("avalBalAmt", account.getBigDecimal("balance").toPlainString());
        bal.put("curFloatBal", account.getBigDecimal("balance").toPlainString());
        JSONObject matched = new JSONObject();
        matched.put("acctNo", account.getString("acctNo"));
        matched.put("avalBalGrp", List.of(bal));
        JSONObject reply = new JSONObject();
        reply.put("machedResult", List.of(matched));
        return reply;
    }

    private JSONObject activity(JSONObject request) {
        JSONObject account = account(request.getString("acctNo"));
        LocalDate start = LocalDate.parse(request.getString("startDate"), DAY);
        LocalDate end = LocalDate.parse(request.getString("endDate"), DAY);
        JSONArray records = new JSONArray();
        for (Object o : account.getJSONArray("history")) {
            LocalDate day = LocalDate.parse(((JSONObject) o).getString("txDate").substring(0, 10), DAY);
            if (!day.isBefore(start) && !day.isAfter(end)) {
                records.add(o);
            }
        }
        JSONObject reply = new JSONObject();
        reply.put("acctNo", account.getString("acctNo"));
        reply.put("transRecord", records);
        return reply;
    }

    private JSONObject pay(Channel channel, JSONObject request) {
        for (String field : channel.required().split(" ")) {
            require(request, field);
        }
        if (!request.containsKey("debitAmt")) {
            require(request, channel.foreignAmt());
        }
        BigDecimal payAmount = request.getBigDecimal(request.containsKey("debitAmt") ? "debitAmt" : channel.foreignAmt());
        String payCur = request.getString(channel.payCur());
        if (("ANY".equals(channel.purposeCur()) || "MYR".equals(channel.purposeCur()) && "MYR".equals(payCur))
                && payAmount.compareTo(PURPOSE_THRESHOLD) >= 0) {
            require(request, "payPurpose");
        }
        if ("MY".equals(request.getString("beneBankerCountry"))) {
            require(request, "txPayType");
        }
        JSONObject debitAccount = account(request.getString("debitAcctNo"));
        if (!debitAccount.getString("cur").equals(request.getString("debitCur"))) {
            throw new BankError("CURRENCY_MISMATCH", "Account " + request.getString("debitAcctNo") + " holds "
                    + debitAccount.getString("cur") + ", not " + request.getString("debitCur"));
        }
        JSONObject payment = new JSONObject();
        payment.put("txType", channel.txType());
        payment.put("iGTBRef", "IGTB" + (++sequence));
        payment.put("txRef", "TX" + sequence);
        payment.put("debitAcctNo", request.getString("debitAcctNo"));
        payment.put("debitAmt", convert(payAmount, payCur, debitAccount.getString("cur")));
        payment.put("payAmt", payAmount);
        payment.put("payCur", payCur);
        payment.put("beneAcctNo", request.getString(channel.payeeAcctNo()));
        payment.put("beneName", channel.payeeName().isEmpty() ? "" : request.getString(channel.payeeName()));
        payment.put("custRef", request.getString(channel.custRef()));
        JSONArray memo = request.getJSONArray(channel.memo());
        payment.put("particular", memo == null || memo.isEmpty() ? channel.txType() : String.join(" ", memo.toJavaList(String.class)));
        payment.put("valueDate", request.getString("valueDate"));
        payment.put("txStatus", "Pending");
        payments.put(payment.getString("iGTBRef"), payment);
        runIfDue(payment);
        JSONObject reply = new JSONObject();
        reply.put("iGTBRef", payment.getString("iGTBRef"));
        reply.put("txRef", payment.getString("txRef"));
        reply.put("txStatus", payment.getString("txStatus"));
        return reply;
    }

    private static void require(JSONObject request, String field) {
        Object value = request.get(field);
        if (value == null || value.toString().isEmpty() || value instanceof List && ((List<?>) value).isEmpty()) {
            throw new BankError("FIELD_MISSING", "Required field " + field + " is missing");
        }
    }

    /**
     * The amount in another currency, through the rate "FROM/TO" or the inverse of "TO/FROM".
     */
    private BigDecimal convert(BigDecimal amount, String from, String to) {
        if (from.equals(to)) {
            return amount;
        }
        if (fxRates.containsKey(from + "/" + to)) {
            return amount.multiply(fxRates.getBigDecimal(from + "/" + to)).setScale(2, RoundingMode.HALF_UP);
        }
        if (fxRates.containsKey(to + "/" + from)) {
            return amount.divide(fxRates.getBigDecimal(to + "/" + from), 2, RoundingMode.HALF_UP);
        }
        throw new BankError("FX_RATE_MISSING", "No exchange rate between " + from + " and " + to);
    }

    /**
     * A payment whose value date has come completes if the debit account holds the amount, and is
     * rejected otherwise; one with a later value date stays pending.
     */
    private void runIfDue(JSONObject payment) {
        String valueDate = payment.getString("valueDate");
        ZonedDateTime now = ZonedDateTime.now(BANK_ZONE);
        if (!"Pending".equals(payment.getString("txStatus"))
                || valueDate != null && LocalDate.parse(valueDate, DAY).isAfter(now.toLocalDate())) {
            return;
        }
        JSONObject debitAccount = accounts.get(payment.getString("debitAcctNo"));
        BigDecimal debitAmt = payment.getBigDecimal("debitAmt");
        if (debitAccount.getBigDecimal("balance").compareTo(debitAmt) < 0) {
            payment.put("txStatus", "Rejected");
            payment.put("rejectReason", "Insufficient funds in account " + payment.getString("debitAcctNo"));
            return;
        }
        book(debitAccount, "DR", debitAmt, payment.getString("beneAcctNo"), payment.getString("beneName"), payment, now);
        JSONObject beneAccount = accounts.get(payment.getString("beneAcctNo"));
        if (beneAccount != null) {
            BigDecimal credit = convert(payment.getBigDecimal("payAmt"), payment.getString("payCur"), beneAccount.getString("cur"));
            book(beneAccount, "CR", credit, debitAccount.getString("acctNo"), debitAccount.getString("name"), payment, now);
        }
        payment.put("txStatus", "Completed");
    }

    private static void book(JSONObject account, String txFlag, BigDecimal amount, String oppAcctNo, String oppName,
            JSONObject payment, ZonedDateTime now) {
        BigDecimal balance = account.getBigDecimal("balance");
        balance = "DR".equals(txFlag) ? balance.subtract(amount) : balance.add(amount);
        account.put("balance", balance);
        JSONObject record = new JSONObject();
        record.put("txDate", now.format(TX_DATE));
        record.put("txFlag", txFlag);
        record.put("amt", amount.toPlainString());
        record.put("cur", account.getString("cur"));
        record.put("ledBal", balance.toPlainString());
        record.put("payerOrPayeeAcctNo", oppAcctNo);
        record.put("payerOrPayeeName", oppName);
        record.put("particular", payment.getString("particular"));
        record.put("custRef", payment.getString("custRef"));
        record.put("txRef", payment.getString("txRef"));
        account.getJSONArray("history").add(record);
    }

    private JSONObject enquiry(JSONObject request) {
        JSONObject payment = payments.get(request.getString("iGTBRef"));
        if (payment == null || !payment.getString("txType").equals(request.getString("txType"))) {
            throw new BankError("REF_NOT_FOUND", "No " + request.getString("txType") + " payment " + request.getString("iGTBRef"));
        }
        runIfDue(payment);
        JSONObject reply = new JSONObject();
        for (String field : Arrays.asList("iGTBRef", "txRef", "txType", "txStatus", "rejectReason")) {
            reply.put(field, payment.get(field));
        }
        return reply;
    }

    private static class BankError extends RuntimeException {

        private final String code;

        BankError(String code, String message) {
            super(message);
            this.code = code;
        }
    }
}
