package zw.co.cabs.notificationservice.configs;

/**
 * This class contains the constants used in the application
 */
public class AppConstants {
    private AppConstants() {
    }

    /**
     * Topic names used by KafkaTopicConfig to create the topics, and by the listeners and the producer.
     */
    public static final String SMS_TOPIC = "sms-topic";
    public static final String EMAIL_TOPIC = "email-topic";
    public static final String GROUP_ID = "Notifications";
}
