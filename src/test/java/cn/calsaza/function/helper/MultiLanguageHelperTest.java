package cn.calsaza.function.helper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Language templates from the server are formatted with numbers in one place and strings in
 * another (the live time limit), so number conversions must take either.
 */
public class MultiLanguageHelperTest {

    @Test
    public void numberConversionsTakeStringsAndKeepTheirArgumentIndex() {
        // "%2$d" takes a string as arg 1 and keeps its index, so 5 comes first: "5 of 90".
        assertEquals("5 of 90", String.format(MultiLanguageHelper.getFormatText("%2$d of %1$d"), "90", 5));
        assertEquals("1.5 min", String.format(MultiLanguageHelper.getFormatText("%f min"), String.valueOf(1.5)));
        // A null template gives an empty string.
        assertEquals("", MultiLanguageHelper.getFormatText(null));
    }
}
