/*
 * Splits a free text into the lines of a SWIFT field: each line holds at most 35 characters, and
 * the field at most maxLines lines. Line breaks in the text start a new line. Text that does not
 * fit throws, so the payment fails before it is sent.
 */
package kd.ebg.aqap.banks.bochk.cmp.utils;

import java.util.ArrayList;
import java.util.List;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

public class MultiLinesUtils {

    private static final int LINE_WIDTH = 35;

    private MultiLinesUtils() {
    }

    public static List<String> build(String text, int maxLines) {
        List<String> lines = new ArrayList<>();
        for (String part : text.split("\r?\n")) {
            for (int start = 0; start < part.length(); start += LINE_WIDTH) {
                lines.add(part.substring(start, Math.min(part.length(), start + LINE_WIDTH)));
            }
        }
        if (lines.size() > maxLines) {
            throw EBExceiptionUtil.serviceException(String.format(
                    "The text needs %d lines of %d characters, but at most %d are allowed: %s",
                    lines.size(), LINE_WIDTH, maxLines, text));
        }
        return lines;
    }
}
