/*
 * Reads the content of an uploaded PGP entry (boc_pgp_pub_key, custom_pgp_pri_key) that the host
 * stores for the current bank login. An entry with no content is a service exception with the
 * given message.
 */
package kd.ebg.aqap.banks.bochk.cmp.utils;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

public class GetStore {

    private GetStore() {
    }

    public static String getKeyFromDB(String key, String errMsg) {
        String content = RequestContextUtils.getBankParameterValue(key);
        if (StringUtils.isEmpty(content)) {
            throw EBExceiptionUtil.serviceException(errMsg);
        }
        return content;
    }
}
