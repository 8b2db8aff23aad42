/*
 * The example host: does the host framework's part for the plug-in, and no more. It reads a
 * settings file (bank address, login and PGP entries, business settings; a system property of the
 * same name overrides an entry), loads BochkCmpMetaDataImpl by name, runs baseConfigInit and
 * metaDataInit, fills the host context, and runs one job:
 *
 *   ExampleHost SETTINGS info
 *   ExampleHost SETTINGS balance ACC
 *   ExampleHost SETTINGS detail ACC FROM TO        (dates as yyyy-MM-dd)
 *   ExampleHost SETTINGS pay PAYMENT.json          (a PaymentInfo as JSON)
 */
package host;

import com.alibaba.fastjson.JSON;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.detail.atomic.IDetail;
import kd.ebg.aqap.business.detail.bank.BankDetailRequest;
import kd.ebg.aqap.business.detail.utils.DetailSysFiled;
import kd.ebg.aqap.business.payment.atomic.IPay;
import kd.ebg.aqap.business.payment.atomic.IQueryPay;
import kd.ebg.aqap.business.payment.bank.BankPayRequest;
import kd.ebg.aqap.business.payment.bank.EBBankPayResponse;
import kd.ebg.aqap.business.payment.utils.PaymentInfoSysFiled;
import kd.ebg.aqap.common.framework.bank.meta.BankMetaDataCollector;
import kd.ebg.aqap.common.framework.bank.meta.template.FBEMetaDataTemplate;
import kd.ebg.aqap.common.framework.properties.BankPropertyConfig;
import kd.ebg.aqap.common.framework.properties.PropertyConfigItem;
import kd.ebg.aqap.common.model.DetailInfo;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.egf.common.context.EBContext;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.api.IBankService;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.model.bank.login.BankLoginConfig;

/**
 * Holds the plug-in's metadata and business config, built once in the constructor, while every job
 * call builds a new host context from the settings before it reaches a service.
 */
public class ExampleHost {

    /**
     * The constructor loads the metadata class by this name, and JobsTest reads the same constant
     * to build the metadata the same way.
     */
    public static final String META_DATA_CLASS = "kd.ebg.aqap.banks.bochk.cmp.BochkCmpMetaDataImpl";

    /**
     * Kept by reference and read again by newContext and account on every call. A later change to
     * a login entry or to country reaches the next call, but business items take settings only in
     * the constructor.
     */
    private final Properties settings;
    private final FBEMetaDataTemplate meta;
    private final BankPropertyConfig propertyConfig;

    public ExampleHost(Properties settings) throws Exception {
        this.settings = settings;
        // A class that is not an FBEMetaDataTemplate fails here with a ClassCastException, and
        // reflection errors leave the constructor through its throws clause.
        meta = (FBEMetaDataTemplate) Class.forName(META_DATA_CLASS).getDeclaredConstructor().newInstance();
        meta.baseConfigInit();
        meta.metaDataInit();
        // getPropertyConfig is read only after baseConfigInit and then metaDataInit have run.
        propertyConfig = meta.getPropertyConfig();
        // Business settings: an item per account is set as "key.ACCOUNT", a list as "key=a,b".
        for (PropertyConfigItem item : propertyConfig.getAllPropertyConfigItems()) {
            // Each setting name is checked against each item. For a per-account item with key k,
            // the setting "k.123=0" gives account "123" the value "0".
            for (String name : settings.stringPropertyNames()) {
                // Only the value is trimmed, not the name. An empty per-account value is still
                // set, while an empty list value is skipped and leaves the item as it was.
                String value = settings.getProperty(name).trim();
                if (item.isAccNo() && name.startsWith(item.getKey() + ".")) {
                    item.setCurrentValue(name.substring(item.getKey().length() + 1), value);
                } else if (!item.isAccNo() && name.equals(item.getKey()) && !value.isEmpty()) {
                    // The split also drops the spaces around each comma, so "a , b" gives ["a",
                    // "b"]. String.split drops trailing empty parts, so "a," gives ["a"], but ",a"
                    // keeps a leading "".
                    item.setCurrentValues(Arrays.asList(value.split("\\s*,\\s*")));
                }
            }
        }
    }

    public static void main(String[] args) throws Exception {
        // The format prints the level (%4$s), the logger name (%3$s) and the message (%5$s) on one
        // line. The root level WARNING hides the plug-in's info logging.
        System.setProperty("java.util.logging.SimpleFormatter.format", "%4$s %3$s: %5$s%n");
        Logger.getLogger("").setLevel(Level.WARNING);
        if (args.length < 2) {
            System.err.println("Usage: ExampleHost SETTINGS info | balance ACC | detail ACC FROM TO | pay PAYMENT.json");
            System.exit(2);
        }
        Properties settings = new Properties();
        // Files.newBufferedReader reads the settings as UTF-8, and Properties.load still applies
        // its escapes.
        try (var in = Files.newBufferedReader(Paths.get(args[0]))) {
            settings.load(in);
        }
        // Only names already in the file can be overridden. When no system property of that name
        // exists, getProperty returns the file's own value, so the entry is unchanged.
        for (String name : settings.stringPropertyNames()) {
            settings.setProperty(name, System.getProperty(name, settings.getProperty(name)));
        }
        ExampleHost host = new ExampleHost(settings);
        try {
            // Only EBServiceException is caught and turned into exit status 1. Other exceptions,
            // such as the IllegalArgumentException from pay, leave main uncaught.
            switch (args[1]) {
                case "info":
                    host.info();
                    break;
                case "balance":
                    for (BalanceInfo b : host.balance(args[2])) {
                        System.out.printf("%s %s available %s current %s at %s%n", b.getBankAcnt().getAccNo(), b.getCurrency(),
                                b.getAvailableBalance(), b.getCurrentBalance(), b.getBalanceDateTime());
                    }
                    break;
                case "detail":
                    // LocalDate.parse takes ISO dates only and throws DateTimeParseException on
                    // any other form.
                    List<DetailInfo> details = host.detail(args[2], LocalDate.parse(args[3]), LocalDate.parse(args[4]));
                    System.out.println(details.size() + " record(s)");
                    for (DetailInfo d : details) {
                        System.out.printf("%s debit %s credit %s %s balance %s | %s %s | %s | KDRetFlag %s%n", d.getTransTime(),
                                d.getDebitAmount(), d.getCreditAmount(), d.getCurrency(), d.getBalance(), d.getOppAccNo(),
                                d.getOppAccName(), d.getExplanation(), DetailSysFiled.get(d, "KDRetFlag"));
                    }
                    break;
                case "pay":
                    // fastjson fills a PaymentInfo from the file. pay then fills that same object
                    // through the send and the enquiry and returns it.
                    PaymentInfo p = host.pay(JSON.parseObject(Files.readString(Paths.get(args[2])), PaymentInfo.class));
                    System.out.printf("State %s, bank status %s, message %s, iGTBRef %s, txRef %s%n", p.getPaymentState(),
                            p.getBankStatus(), p.getBankMsg(), PaymentInfoSysFiled.get(p, "iGTBRef"), PaymentInfoSysFiled.get(p, "txRef"));
                    break;
                default:
                    System.err.println("Unknown command " + args[1]);
                    System.exit(2);
            }
        } catch (EBServiceException e) {
            System.out.println("Error: " + messages(e));
            System.exit(1);
        }
    }

    /**
     * Joins the message of the throwable and of each cause with " <- ", so an error caused by B
     * prints "A <- B". A null message appears as "null".
     */
    private static String messages(Throwable t) {
        StringBuilder text = new StringBuilder(String.valueOf(t.getMessage()));
        for (Throwable cause = t.getCause(); cause != null; cause = cause.getCause()) {
            text.append(" <- ").append(cause.getMessage());
        }
        return text.toString();
    }

    /**
     * A new host context for one call: the bank address, the charset and the login entries, the
     * uploaded entries read from their files.
     */
    public void newContext() throws Exception {
        // A new context replaces whatever context the previous call left, so state from one job
        // does not carry into the next.
        EBContext context = new EBContext();
        context.setCharset(meta.getCharSet());
        // When the metadata marks the protocol read-only, the protocol setting is ignored.
        context.setExchangeProtocol(meta.isProtocolReadonly() ? meta.getExchangeProtocol()
                : settings.getProperty("protocol", meta.getExchangeProtocol()));
        context.setIp(settings.getProperty("ip"));
        // A missing port setting makes Integer.parseInt throw NumberFormatException before any
        // request is made.
        context.setPort(Integer.parseInt(settings.getProperty("port")));
        for (BankLoginConfig config : loginEntries()) {
            // The value comes from the setting named by the entry's config id, or else the entry's
            // default, and may be null when neither exists.
            String value = settings.getProperty(config.getKey().getBankConfigId(), config.getDefaultValue());
            if ("upload".equals(config.getType()) && value != null && !value.isEmpty()) {
                // For an upload entry the setting holds a file path, and the file's text replaces
                // it. For example, a key entry set to keys/a.asc carries that file's contents.
                value = Files.readString(Paths.get(value));
            }
            context.getBankParameters().put(config.getKey().getBankConfigId(), value);
        }
        EBContext.setContext(context);
    }

    /**
     * Gathers the entries into a new list in this order: login, PGP, extra, concurrency. The
     * metadata's own lists are only read, and info prints the groups in the same order.
     */
    private List<BankLoginConfig> loginEntries() {
        List<BankLoginConfig> entries = new ArrayList<>(meta.getBankLoginBanksConfig());
        entries.addAll(meta.getPgpConfigSupplement());
        entries.addAll(meta.getBankLoginExtraConfig());
        entries.addAll(meta.getConcurrencyConfig());
        return entries;
    }

    /**
     * Makes a new instance of each business class that implements type, in getBizImplClasses
     * order. The list is empty when none does, and then the callers' get(0) throws
     * IndexOutOfBoundsException.
     */
    private <T> List<T> services(Class<T> type) throws Exception {
        List<T> list = new ArrayList<>();
        for (Class<? extends IBankService> clazz : ((BankMetaDataCollector) meta).getBizImplClasses()) {
            if (type.isAssignableFrom(clazz)) {
                list.add(type.cast(clazz.getDeclaredConstructor().newInstance()));
            }
        }
        return list;
    }

    /**
     * The country comes from the country setting and is null when it is missing.
     */
    private BankAcnt account(String accNo) {
        BankAcnt acnt = new BankAcnt();
        acnt.setAccNo(accNo);
        acnt.setCountry(settings.getProperty("country"));
        return acnt;
    }

    public List<BalanceInfo> balance(String accNo) throws Exception {
        // The context must be in place before the service runs, because the service reads the bank
        // address and login entries from it.
        newContext();
        // Only the first IBalance class in the metadata's order is used.
        return services(IBalance.class).get(0).balance(new BankBalanceRequest(List.of(account(accNo)))).getBalanceInfos();
    }

    public List<DetailInfo> detail(String accNo, LocalDate from, LocalDate to) throws Exception {
        newContext();
        return services(IDetail.class).get(0).doBiz(new BankDetailRequest(account(accNo), from, to)).getDetails();
    }

    /**
     * Sends the payment through the pay class whose match takes it, then asks its query class for
     * the outcome. A failure after sending is recorded on the context; the query then finds no
     * bank reference and marks the payment UNKNOWN.
     */
    public PaymentInfo pay(PaymentInfo payment) throws Exception {
        // The first candidate whose match accepts the payment is kept, and later matches are
        // ignored. Matching runs before this call's context is built.
        IPay pay = null;
        for (IPay candidate : services(IPay.class)) {
            if (pay == null && candidate.match(payment)) {
                pay = candidate;
            }
        }
        if (pay == null) {
            throw new IllegalArgumentException("No payment service takes the use " + payment.getUseCN());
        }
        System.out.println("Service " + pay.getClass().getSimpleName() + ", then " + pay.defaultQueryClass().getSimpleName());
        newContext();
        BankPayRequest request = new BankPayRequest(List.of(payment));
        // doBiz returns null when it fails after sending. The throwable it records is read from
        // the context here, before newContext replaces it.
        EBBankPayResponse response = pay.doBiz(request);
        if (response == null) {
            System.out.println("Failed after sending: " + messages(EBContext.getContext().getThrowableAfterSend()));
        }
        // The enquiry gets its own new context. Its EBServiceException is printed, not thrown, so
        // pay still returns the payment with whatever state the enquiry set.
        newContext();
        try {
            pay.defaultQueryClass().getDeclaredConstructor().newInstance().doBiz(request);
        } catch (EBServiceException e) {
            System.out.println("Status enquiry failed: " + messages(e));
        }
        return payment;
    }

    /**
     * Prints the metadata and business items only, and needs neither a context nor the bank.
     */
    public void info() {
        System.out.printf("Bank %s, version %s (%s)%n", meta.getBankName(), meta.getBankVersionID(), meta.getBankVersionName());
        System.out.printf("%s: protocol %s%s, charset %s%n", meta.getIpName().getDescription(), meta.getExchangeProtocol(),
                meta.isProtocolReadonly() ? "" : " (editable)", meta.getCharSet());
        printEntries("Login entries", meta.getBankLoginBanksConfig());
        printEntries("PGP entries", meta.getPgpConfigSupplement());
        printEntries("Extra entries", meta.getBankLoginExtraConfig());
        printEntries("Concurrency entries", meta.getConcurrencyConfig());
        System.out.println("Business items (foreign bank: " + propertyConfig.isForeignBank() + ")");
        for (PropertyConfigItem item : propertyConfig.getAllPropertyConfigItems()) {
            System.out.printf("  %-22s %s%s, default %s%n", item.getKey(), item.getMlName().getDescription(),
                    item.isAccNo() ? " (per account)" : "", item.getDefaultValues());
        }
        System.out.println("Services");
        for (Class<? extends IBankService> clazz : ((BankMetaDataCollector) meta).getBizImplClasses()) {
            System.out.println("  " + clazz.getName());
        }
    }

    private static void printEntries(String title, List<BankLoginConfig> entries) {
        System.out.println(title);
        for (BankLoginConfig e : entries) {
            // The source values are printed only when the entry has a list of them.
            System.out.printf("  %-20s %s [%s] default \"%s\"%s %s%n", e.getKey().getBankConfigId(), e.getName().getDescription(),
                    e.getType(), e.getDefaultValue(), e.getSourceValues() == null ? "" : " of " + e.getSourceValues(), e.getDesc());
        }
    }
}
