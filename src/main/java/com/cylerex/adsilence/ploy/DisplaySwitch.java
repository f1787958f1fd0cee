package com.cylerex.adsilence.ploy;

import androidx.annotation.IntRange;

import java.util.Random;

public interface DisplaySwitch {

    default boolean isTurnedOnDuringSilent() {
        return true;
    }

    @IntRange(from = 0, to = 100)
    int DEFAULT_QUANTITY_PERCENT_SILENT = 100;

    @IntRange(from = 0, to = 100)
    default int releaseQuantityForSilent() {
        return DEFAULT_QUANTITY_PERCENT_SILENT;
    }

    default boolean isTurnedOnDuringNonSilent() {
        return true;
    }

    @IntRange(from = 0, to = 100)
    int DEFAULT_QUANTITY_PERCENT_NON_SILENT = 15;

    @IntRange(from = 0, to = 100)
    default int releaseQuantityForNonSilent() {
        return DEFAULT_QUANTITY_PERCENT_NON_SILENT;
    }

    /**
     * Draws a number from 0 to 99 and releases when it is below percentage. For example, 15
     * releases on 15 of the 100 outcomes, 0 never releases and 100 always does.
     */
    static boolean shouldBeReleased(@IntRange(from = 0, to = 100) int percentage) {
        Random r = new Random();
        int draw = r.nextInt(100);
        return draw < percentage;
    }
}
