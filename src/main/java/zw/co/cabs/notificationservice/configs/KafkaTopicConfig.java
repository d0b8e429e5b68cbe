package zw.co.cabs.notificationservice.configs;

import lombok.extern.slf4j.Slf4j;

import org.apache.kafka.clients.admin.NewTopic;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.config.TopicBuilder;

/**
 * This class is used to declare the kafka topics
 */
@Configuration
@Slf4j
public class KafkaTopicConfig {
    @Bean
    public NewTopic testingKafka() {
        log.info("Creating topic email-topic");
        // Built with broker defaults for partitions and replication; the name must equal
        // AppConstants.EMAIL_TOPIC.
        return TopicBuilder.name("email-topic").build();
    }

    @Bean
    public NewTopic testingafka() {
        log.info("Creating topic sms-topic");
        // Must equal AppConstants.SMS_TOPIC; both beans are used only for topic creation at
        // startup.
        return TopicBuilder.name("sms-topic").build();
    }
}
