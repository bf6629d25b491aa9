/*
 * Limits an input field by weighted length: characters below 0x80 count as 1 and all others count
 * as 2. The constructor argument is doubled, so it gives the number of two-unit characters
 * allowed. Existing text outside the replaced range is counted first, then the inserted text is
 * cut before the character that would pass the limit.
 */
package com.welnevia.wabutler.common.util;

import android.text.InputFilter;
import android.text.Spanned;

public class EditTextInputFilter implements InputFilter {
    private int thresholdCharacter;

    public EditTextInputFilter(int thresholdCharacter) {
        this.thresholdCharacter = thresholdCharacter*2;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        int destCharacter = 0;
        int flag_dest = 0;
        // flag_dest is incremented before the test, so the skipped characters are indexes dstart
        // to dend-1, the range being replaced.
        while (destCharacter <= thresholdCharacter && flag_dest < dest.length()) {
            char tempDest = dest.charAt(flag_dest++);
            if (flag_dest > dstart && flag_dest <= dend) {
                continue;
            } else if (tempDest < 0x80) {
                destCharacter++;
            } else {
                destCharacter+=2;
            }
        }
        if (destCharacter > thresholdCharacter) {
            // When the kept text alone exceeds the limit, the returned value is a prefix of the
            // existing text ending before the character that crossed it.
            return dest.subSequence(0, flag_dest - 1);
        } else {
            int sourceCharacter = 0;
            int flag_source = 0;
            // Example with limit 3 (threshold 6), existing "ab" (2) and source "中文c": counts go 4,
            // 6, then 7 on c, so flag_source is 3 and "中文" is returned.
            while (destCharacter + sourceCharacter <= thresholdCharacter && flag_source < source.length()) {
                char tempSource = source.charAt(flag_source++);
                if (tempSource < 0x80) {
                    sourceCharacter++;
                } else {
                    sourceCharacter+=2;
                }
            }
            if (destCharacter + sourceCharacter > thresholdCharacter) {
                return source.subSequence(0, flag_source - 1);
            } else {
                return source.subSequence(0, flag_source);
            }

        }
    }
}
