/*
 * Checks LocalizeNumber grouping and decimals under a locale prepared as "en-US" or "de_DE", an
 * explicit locale argument that overrides the prepared one, and digit-only stripping.
 */
package androidbase.localize;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LocalizeNumberTest {

    @After
    public void tearDown() {
        LocalizeNumber.clear();
    }

    @Test
    public void formatsFollowThePreparedLocaleInEitherForm() {
        LocalizeNumber.prepare("en-US");
        assertEquals("1,234,567", LocalizeNumber.withFormat(1234567L));
        // With 2 decimals, 12.5 keeps its trailing zero as "12.50".
        assertEquals("12.50", LocalizeNumber.withFormat(12.5, 2));
        // The float overload rounds to three decimals here: 3.14159 becomes "3.142".
        assertEquals("3.142", LocalizeNumber.withFormat(3.14159f));

        LocalizeNumber.prepare("de_DE");
        assertEquals("1.234.567", LocalizeNumber.withFormat(1234567));
        assertEquals("12,50", LocalizeNumber.withFormat(12.5, 2));
        // The "en_US" argument wins over the prepared de_DE, so the separator is a comma.
        assertEquals("1,234", LocalizeNumber.withFormat("en_US", 1234d));
    }

    @Test
    public void withoutFormatKeepsOnlyTheDigits() {
        // Both dot and comma grouping are stripped, whichever locale produced them.
        assertEquals("1234567", LocalizeNumber.withoutFormat("1.234.567"));
        assertEquals("1234567", LocalizeNumber.withoutFormat("1,234,567"));
    }
}
