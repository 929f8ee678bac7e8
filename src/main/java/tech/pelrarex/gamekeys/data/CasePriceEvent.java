/*
 * Holds a titled pricing event with its end time and new prices per case type, and reports whether
 * it has ended.
 */
package tech.pelrarex.gamekeys.data;

import java.util.Date;
import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

public final class CasePriceEvent {
    private final String title;
    private final Date endTime;
    private final Map<Case.CaseType, Integer> newCasePrices;

    public final Date getEndTime() {
        return this.endTime;
    }

    public final Map<Case.CaseType, Integer> getCasePrices() {
        return this.newCasePrices;
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isExpired() {
        // Strictly after, so at the exact end millisecond the event is not yet expired; each call
        // reads the current clock.
        return (new Date()).after(this.getEndTime());
    }

    public CasePriceEvent(String title, Date endTime, Map<Case.CaseType, Integer> newCasePrices) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        Intrinsics.checkParameterIsNotNull(endTime, "endTime");
        Intrinsics.checkParameterIsNotNull(newCasePrices, "newCasePrices");
        this.title = title;
        this.endTime = endTime;
        // The map is stored as passed, so later changes by the caller show through getCasePrices.
        this.newCasePrices = newCasePrices;
    }
}
