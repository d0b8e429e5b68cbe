package zw.co.cabs.notificationservice.utils;

/**
 * This class contains helpers used across the application
 */
public class Util {
    private Util() {
    }

    /**
     * Formats a phone number to the international form that the SMS gateway takes: white space and a
     * leading '+' are dropped, and a leading 0 is replaced by Zimbabwe's country code 263.
     *
     * @param phoneNumber the phone number as received
     * @return the phone number in international form
     */
    public static String formatPhoneNumber(String phoneNumber) {
        // White space is dropped anywhere, then the '+' before the 0 check: "+0771 234 567" also
        // gives 263771234567. Null throws NullPointerException.
        String number = phoneNumber.replaceAll("\\s", "");
        if (number.startsWith("+")) {
            number = number.substring(1);
        }
        return number.startsWith("0") ? "263" + number.substring(1) : number;
    }
}
