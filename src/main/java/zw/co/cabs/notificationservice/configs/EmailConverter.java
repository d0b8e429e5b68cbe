package zw.co.cabs.notificationservice.configs;

import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.extern.slf4j.Slf4j;

import zw.co.cabs.notificationservice.model.Email;

/**
 * This class contains the methods used to convert email objects
 */
@Slf4j
public class EmailConverter {
    private EmailConverter() {
    }

    /**
     * One shared mapper for all calls; Jackson mappers are thread-safe once configured, so static
     * reuse avoids rebuilding per message.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * This method converts the email object to json
     *
     * @param email the email object
     * @return the email object as json
     */
    public static String convertEmailToJson(Email email) {
        try {
            return objectMapper.writeValueAsString(email);
        } catch (Exception e) {
            log.error("Error converting email to json", e);
            // Jackson failures are rethrown unchecked so callers need no throws clause; the cause
            // is only in the log, not chained.
            throw new IllegalArgumentException("Error converting email to json");
        }
    }

    /**
     * This method parses the json string to email object
     *
     * @param jsonString the json string
     * @return the email object
     */
    public static Email parseEmailFromJson(String jsonString) {
        try {
            return objectMapper.readValue(jsonString, Email.class);
        } catch (Exception e) {
            log.error("Error parsing email from json", e);
            // A malformed or mismatched payload ends here; the Kafka listener logs and rethrows
            // it, and the container drops the message once its retries fail.
            throw new IllegalArgumentException("Error parsing email from json");
        }
    }
}
