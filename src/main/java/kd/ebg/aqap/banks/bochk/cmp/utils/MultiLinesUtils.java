/*
 * Splits a free text into the lines of a SWIFT field: each line holds at most 35 characters, and
 * the field at most maxLines lines. Lines break between words where they can, and line breaks in
 * the text start a new line. Text that does not fit throws, so the payment fails before it is sent.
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
            String rest = part.trim();
            // A line breaks at its last space that fits, or at the width when a word is longer.
            while (rest.length() > LINE_WIDTH) {
                int cut = rest.lastIndexOf(' ', LINE_WIDTH);
                cut = cut > 0 ? cut : LINE_WIDTH;
                lines.add(rest.substring(0, cut));
                rest = rest.substring(cut).trim();
            }
            if (!rest.isEmpty()) {
                lines.add(rest);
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
