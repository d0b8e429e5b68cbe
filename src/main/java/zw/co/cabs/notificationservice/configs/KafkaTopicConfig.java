package zw.co.cabs.notificationservice.configs;

import static zw.co.cabs.notificationservice.configs.AppConstants.EMAIL_TOPIC;
import static zw.co.cabs.notificationservice.configs.AppConstants.SMS_TOPIC;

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
    public NewTopic emailTopic() {
        log.info("Creating topic {}", EMAIL_TOPIC);
        // Built with broker defaults for partitions and replication.
        return TopicBuilder.name(EMAIL_TOPIC).build();
    }

    @Bean
    public NewTopic smsTopic() {
        log.info("Creating topic {}", SMS_TOPIC);
        // Both beans are used only for topic creation at startup.
        return TopicBuilder.name(SMS_TOPIC).build();
    }
}
