/*
 * The bank's reply to one request: the HTTP status and the body, which checkAndDecrypt replaces by
 * its plain text. When checkError finds an errCode in the body, the reply is marked failed and
 * carries the bank's code and message.
 */
package kd.ebg.aqap.banks.bochk.cmp.utils;

public class Response {

    private final int httpStatus;
    private String oriMessage;
    private String responseCode;
    private String responseMessage;
    private boolean fail;

    public Response(int httpStatus, String oriMessage) {
        this.httpStatus = httpStatus;
        this.oriMessage = oriMessage;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getOriMessage() {
        return oriMessage;
    }

    public void setOriMessage(String oriMessage) {
        this.oriMessage = oriMessage;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public void markFail() {
        this.fail = true;
    }
}
