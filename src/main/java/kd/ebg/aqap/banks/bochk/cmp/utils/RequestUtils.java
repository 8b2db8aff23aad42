/*
 * Sends requests to the bank and returns checked, decrypted replies. post builds optional password
 * headers with prepare and passes the body through change. It then encrypts the body with
 * PgpHelper.encrypt, sends it with HttpUtil.execute, and hands the Response to checkAndDecrypt.
 * That method rejects non-200 statuses, and it rejects JSON error bodies both before and after
 * decryption.
 */
package kd.ebg.aqap.banks.bochk.cmp.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.boc.gdb.api.e2ee.PasswordE2EE;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.banks.bochk.cmp.services.utils.ChangePwdUtil;
import kd.ebg.aqap.banks.bochk.cmp.services.utils.E2eeSessionUtil;
import kd.ebg.aqap.business.util.ShowTipUtil;
import kd.ebg.aqap.common.model.PaymentInfo;
import kd.ebg.aqap.common.utils.ISOCountryUtils;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.CountryISOCode;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class RequestUtils {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(RequestUtils.class);

    private static final String EMPTY_PLACEHOLDER = "__empty__";

    private RequestUtils() {
    }

    /**
     * Returns the message exactly as given, whatever the endpoint and paymentInfo are.
     */
    public static String change(String message, String endpoint, PaymentInfo paymentInfo) {
        return message;
    }

    public static String change(String message, String endpoint) {
        return change(message, endpoint, null);
    }

    public static Response post(String message, String endpoint, boolean pre) {
        // 准备请求的头信息
        Map<String, String> header = prepare(pre);

        // POST 的响应信息
        try {
            message = change(message, endpoint);
            String encrypt = PgpHelper.encrypt(message);

            Response response = HttpUtil.execute(header, encrypt, endpoint);
            return checkAndDecrypt(response);
        } catch (EBServiceException e) {
            logger.error("Failed to request", e);
            throw e;
        } catch (Exception e) {
            logger.error("Failed to request", e);
            throw EBExceiptionUtil.serviceException("Failed to request", e);
        }
    }

    public static Response checkAndDecrypt(Response response) throws Exception {
        if (response.getHttpStatus() != 200) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(response.getHttpStatus() + "", response.getOriMessage()));
        }
        // This check runs before decryption because an error reply can arrive as plain JSON rather
        // than a PGP message, and that text could not be decrypted.
        if (checkError(response)) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }

        // 解密
        String decrypt = PgpHelper.decrypt(response.getOriMessage());
        // The decrypted text replaces the raw body, so the second check and callers see plaintext.
        response.setOriMessage(decrypt);

        if (checkError(response)) {
            throw EBExceiptionUtil.serviceException(
                    ShowTipUtil.getResponseErrorTips(response.getResponseCode(), response.getResponseMessage()));
        }
        return response;
    }

    /**
     * post sends the password headers from prepare; post2 sends an empty header map.
     */
    public static Response post(String message, String endpoint) {
        return post(message, endpoint, true);
    }

    public static Response post2(String message, String endpoint) {
        return post(message, endpoint, false);
    }

    public static Map<String, String> prepare(boolean pre) {
        if (!pre) {
            return new HashMap<>(0);
        }
        String isChange = RequestContextUtils.getBankParameterValue("isChange");
        String newPwd = RequestContextUtils.getBankParameterValue("newPassword");
        // parseBoolean is true only for "true" in any letter case, so a missing isChange means no
        // password change.
        boolean flag = Boolean.parseBoolean(isChange);
        String e2eeKey = E2eeSessionUtil.getSession(flag);
        // When a change is requested, the password is changed using the first session key. A fresh
        // session is then fetched, so the headers are encrypted under the session after the
        // change.
        if (flag) {
            ChangePwdUtil.changePwd(newPwd, e2eeKey);
            e2eeKey = E2eeSessionUtil.getSession(false);
        }
        // The newPassword parameter is encrypted even when no change is made. Element 0 becomes
        // encPassword and element 1 becomes e2eeReq.
        String[] encrypted = PasswordE2EE.encryptPassword(e2eeKey, newPwd);
        String encPassword = encrypted[0];
        String e2eeReq = encrypted[1];
        HashMap<String, String> header = new HashMap<>();
        header.put("encPassword", encPassword);
        header.put("e2eeReq", e2eeReq);
        return header;
    }

    public static boolean checkError(Response response) {
        String rspStr = response.getOriMessage();
        // Only a non-empty body without the PGP begin marker is parsed as JSON. Encrypted or empty
        // bodies always count as no error.
        if (!StringUtils.isEmpty(rspStr) && !rspStr.contains("BEGIN PGP MESSAGE")) {
            //不符合PGP规范的密文，返回响应码的可能是明文，不需要考虑解密
            JSONObject total = JSON.parseObject(rspStr);
            String errCode = total.getString("errCode");
            String errMsg = total.getString("errMsg");
            // An errCode marks the response failed and copies the code and message onto it. A JSON
            // body without errCode is not treated as an error.
            if (StringUtils.isNotEmpty(errCode)) {
                response.markFail();
                response.setResponseCode(errCode);
                response.setResponseMessage(errMsg);
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    public static String getRegion(String country) {
        CountryISOCode code = ISOCountryUtils.getInstance().getCountryInfo(country);
        // Unknown countries fall back to the input string; known ones return the code's geteChart2
        // value.
        if (code == null) {
            return country;
        }

        return code.geteChart2();
    }
}
