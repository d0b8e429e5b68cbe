/*
 * Checks formatPhoneNumber on local, plus-prefixed, already international and foreign numbers; the
 * last case shows only a leading 0 adds 263, while other country codes are kept.
 */
package zw.co.cabs.notificationservice.utils;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

class UtilTest {

    @Test
    void formatPhoneNumberGivesTheInternationalForm() {
        assertThat(Util.formatPhoneNumber("077 123 4567")).isEqualTo("263771234567");
        assertThat(Util.formatPhoneNumber("+263771234567")).isEqualTo("263771234567");
        assertThat(Util.formatPhoneNumber("263771234567")).isEqualTo("263771234567");
        assertThat(Util.formatPhoneNumber("+27 82 123 4567")).isEqualTo("27821234567");
    }
}
