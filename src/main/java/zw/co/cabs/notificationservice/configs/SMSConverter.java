package zw.co.cabs.notificationservice.configs;

import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.extern.slf4j.Slf4j;

import zw.co.cabs.notificationservice.model.Sms;

/**
 * Utility class for converting SMS objects to JSON and vice versa
 */
@Slf4j
public class SMSConverter {
    private SMSConverter() {
    }
    /**
     * Shared static mapper, reused across threads for every conversion.
     */
    private static final ObjectMapper objectMapper = new ObjectMapper();


    /**
     * Parse SMS from JSON string
     *
     * @param jsonString JSON string
     * @return SMS object
     */
    public static Sms parseSMSFromJson(String jsonString) {
        try {
            return objectMapper.readValue(jsonString, Sms.class);
        } catch (Exception e) {
            log.error("Error parsing sms from json", e);
            // The Jackson cause is logged but not attached to the thrown exception.
            throw new IllegalArgumentException("Error parsing sms from json");
        }
    }

    /**
     * Convert SMS object to JSON string
     *
     * @param sms SMS object
     * @return JSON string
     */
    public static String convertSMSToJson(Sms sms) {
        try {
            return objectMapper.writeValueAsString(sms);
        } catch (Exception e) {
            log.error("Error converting sms to json", e);
            throw new IllegalArgumentException("Error converting sms to json");
        }
    }
}
