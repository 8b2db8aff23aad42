/*
 * Opens a new E2EE session at the bank for the platform AC. The flag asks for a password-change
 * session. The reply's e2eeKey is what PasswordE2EE.encryptPassword takes. The request goes through
 * post2, with no password headers.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.utils;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.aqap.banks.bochk.cmp.BochkCmpMetaDataImpl;
import kd.ebg.aqap.banks.bochk.cmp.utils.RequestUtils;
import kd.ebg.aqap.banks.bochk.cmp.utils.Response;
import kd.ebg.egf.common.context.RequestContextUtils;

public class E2eeSessionUtil {

    /**
     * 获取E2EE会话
     */
    public static final String API_E2EE_SESSION = "/api/admin/e2ee-session";

    private E2eeSessionUtil() {
    }

    public static String getSession(boolean forChange) {
        JSONObject body = new JSONObject();
        body.put("platformAc", RequestContextUtils.getBankParameterValue(BochkCmpMetaDataImpl.platformAc));
        body.put("isChange", forChange);
        Response response = RequestUtils.post2(body.toJSONString(), API_E2EE_SESSION);
        return JSONObject.parseObject(response.getOriMessage()).getString("e2eeKey");
    }
}
