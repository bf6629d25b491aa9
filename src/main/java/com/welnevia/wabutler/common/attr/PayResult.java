/*
 * Pulls resultStatus out of a semicolon-separated result string and keeps nothing else from it.
 */
package com.welnevia.wabutler.common.attr;

import java.io.Serializable;

/**
 * The result string the Alipay pay task returns (resultStatus={..};memo={..};result={..}), taken apart.
 */
public class PayResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String resultStatus;

    public PayResult(String rawResult) {
        if (rawResult == null) {
            return;
        }
        // Example: "resultStatus={abc};memo={};result={x}" splits into three parts, and only the
        // first matches, so resultStatus becomes "abc". A null input, or one with no matching
        // part, leaves it null. If two parts match, the last one wins.
        for (String part : rawResult.split(";")) {
            String item = part.trim();
            if (item.startsWith("resultStatus={") && item.endsWith("}")) {
                resultStatus = item.substring("resultStatus={".length(), item.length() - 1);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
