/*
 * Formats doubles for display with the default locale's separators and at most one fraction digit.
 */
package tech.pelrarex.gamekeys.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class NumberFormatter {

    private static NumberFormat formatter;

    public static final NumberFormatter INSTANCE = new NumberFormatter();

    static {
        // The locale is read once at class load, so later locale changes are not picked up.
        formatter = DecimalFormat.getInstance(Locale.getDefault());
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(formatter, "DecimalFormat.getInstance(Locale.getDefault())");

        // With DecimalFormat's default half-even rounding, 1234.56 becomes "1,234.6" in a US
        // English locale. 5.0 becomes "5", because trailing zeros are dropped.
        formatter.setMaximumFractionDigits(1);
    }

    private NumberFormatter() {}

    public final String format(double num) {
        String format = formatter.format(num);
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(format, "formatter.format(number)");
        return format;
    }
}
