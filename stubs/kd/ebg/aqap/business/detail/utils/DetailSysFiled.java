/*
 * Stand-in for the host framework's named system fields of an activity record.
 */
package kd.ebg.aqap.business.detail.utils;

import kd.ebg.aqap.common.model.DetailInfo;

public class DetailSysFiled {

    public static void set(DetailInfo detailInfo, String name, String value) {
        detailInfo.getSysFields().put(name, value);
    }

    public static String get(DetailInfo detailInfo, String name) {
        return detailInfo.getSysFields().get(name);
    }
}
