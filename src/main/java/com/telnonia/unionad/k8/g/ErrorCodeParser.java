/*
 * Splits an error string of the form "[-]code-message" into an integer code and a trimmed message,
 * returning the pair (-500, "") for empty input.
 */
package com.telnonia.unionad.k8.g;

import android.text.TextUtils;
import android.util.Pair;

public class ErrorCodeParser {

    private static final ErrorCodeParser INSTANCE = new ErrorCodeParser();

    public static ErrorCodeParser getInstance() {
        return INSTANCE;
    }

    private ErrorCodeParser() {

    }

    private static final int DEFAULT_CODE = -500;
    private static final String DEFAULT_MSG = "";

    public static Pair<Integer, String> parse(String rawMsg) {
        if (TextUtils.isEmpty(rawMsg)) {
            // default
            return new Pair<>(DEFAULT_CODE, DEFAULT_MSG);
        }
        rawMsg = rawMsg.trim();
        // All leading dashes are stripped but the sign is remembered, so "--5" gives -5.
        boolean negativeFlag = rawMsg.startsWith("-");

        while (rawMsg.startsWith("-")) {
            rawMsg = rawMsg.substring(1);
        }
        String restCodeStr = rawMsg;
        String msg = DEFAULT_MSG;
        // Only the first remaining dash splits: " -40020-no fill " gives -40020 and "no fill". The
        // code part is not trimmed, so "12 - x" fails to parse.
        int firstSplitIndex = rawMsg.indexOf("-");
        if (firstSplitIndex >= 0) {
            restCodeStr = rawMsg.substring(0, firstSplitIndex);
            msg = rawMsg.substring(firstSplitIndex + 1).trim();
        }

        // A code that will not parse stays -500, which is already negative and so is not flipped
        // again.
        int restCode = DEFAULT_CODE;
        try {
            restCode = Integer.parseInt(restCodeStr);
        } catch (NumberFormatException e) {
        }
        if (negativeFlag && restCode > 0) {
            restCode = -restCode;
        }
        return new Pair<>(restCode, msg);
    }
}
