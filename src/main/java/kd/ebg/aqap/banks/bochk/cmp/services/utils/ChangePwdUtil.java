/*
 * Changes the platform AC's password at the bank. The initial password (the oldPassword entry) and
 * the new one are both encrypted with PasswordE2EE under the key of a password-change session, and
 * posted with the session's e2eeReq through post2. A refusal comes back as an errCode, which
 * checkAndDecrypt turns into a service exception.
 */
package kd.ebg.aqap.banks.bochk.cmp.services.utils;

import com.alibaba.fastjson.JSONObject;
import com.boc.gdb.api.e2ee.PasswordE2EE;

import kd.ebg.aqap.banks.bochk.cmp.BochkCmpConstants;
import kd.ebg.aqap.banks.bochk.cmp.BochkCmpMetaDataImpl;
import kd.ebg.aqap.banks.bochk.cmp.utils.RequestUtils;
import kd.ebg.egf.common.context.RequestContextUtils;

public class ChangePwdUtil {

    private ChangePwdUtil() {
    }

    public static void changePwd(String newPwd, String e2eeKey) {
        String oldPwd = RequestContextUtils.getBankParameterValue(BochkCmpMetaDataImpl.oldAccessNum);
        String[] oldEncrypted = PasswordE2EE.encryptPassword(e2eeKey, oldPwd);
        String[] newEncrypted = PasswordE2EE.encryptPassword(e2eeKey, newPwd);
        JSONObject body = new JSONObject();
        body.put("platformAc", RequestContextUtils.getBankParameterValue(BochkCmpMetaDataImpl.platformAc));
        body.put("oldPassword", oldEncrypted[0]);
        body.put("newPassword", newEncrypted[0]);
        body.put("e2eeReq", oldEncrypted[1]);
        RequestUtils.post2(body.toJSONString(), BochkCmpConstants.API_PD_CHANGE);
    }
}
