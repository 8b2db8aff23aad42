/*
 * Stand-in for the host framework's request context. It holds what the host keeps for the current
 * call of a bank login (its entries, the request charset, the bank address), and what a service
 * records on it (the exception before sending, the failure after sending). The host sets a new
 * context for each call.
 */
package kd.ebg.egf.common.context;

import java.util.HashMap;
import java.util.Map;

public class EBContext {

    private static EBContext context = new EBContext();

    private final Map<String, String> bankParameters = new HashMap<>();
    private String charset;
    private String exchangeProtocol;
    private String ip;
    private int port;
    private String exceptionMsg;
    private Throwable throwableAfterSend;

    public static EBContext getContext() {
        return context;
    }

    public static void setContext(EBContext newContext) {
        context = newContext;
    }

    public Map<String, String> getBankParameters() {
        return bankParameters;
    }

    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public String getExchangeProtocol() {
        return exchangeProtocol;
    }

    public void setExchangeProtocol(String exchangeProtocol) {
        this.exchangeProtocol = exchangeProtocol;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public void setExceptionMsg(Exception e) {
        this.exceptionMsg = e.getMessage();
    }

    public Throwable getThrowableAfterSend() {
        return throwableAfterSend;
    }

    public void setThrowableAfterSend(Throwable throwableAfterSend) {
        this.throwableAfterSend = throwableAfterSend;
    }
}
