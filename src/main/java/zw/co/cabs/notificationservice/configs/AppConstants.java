package zw.co.cabs.notificationservice.configs;

/**
 * This class contains the constants used in the application
 */
public class AppConstants {
    private AppConstants() {
    }

    /**
     * Topic names must match the literal names declared in KafkaTopicConfig, or listeners and the
     * producer use a different topic than the one created.
     */
    public static final String SMS_TOPIC = "sms-topic";
    public static final String EMAIL_TOPIC = "email-topic";
    public static final String GROUP_ID = "Notifications";
}
