/*
 * Starts the whole application against an embedded Kafka broker with automatic topic creation
 * turned off, so the test can pass only if the application creates sms-topic and email-topic
 * itself at startup. @AutoConfigureTestDatabase swaps the DataSource for an embedded database.
 */
package zw.co.cabs.notificationservice;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.apache.kafka.clients.admin.AdminClient;
import org.apache.kafka.clients.admin.AdminClientConfig;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;

@SpringBootTest
@AutoConfigureTestDatabase
@EmbeddedKafka(bootstrapServersProperty = "spring.kafka.bootstrap-servers", brokerProperties = "auto.create.topics.enable=false")
class NotificationServiceApplicationTests {

    @Autowired
    private EmbeddedKafkaBroker broker;

    @Test
    void startCreatesTheTopics() throws Exception {
        // The admin client dials the embedded broker's own address; try-with-resources closes it
        // even when the assertion fails.
        try (AdminClient admin = AdminClient.create(Map.of(AdminClientConfig.BOOTSTRAP_SERVERS_CONFIG, broker.getBrokersAsString()))) {
            assertThat(admin.listTopics().names().get()).contains("sms-topic", "email-topic");
        }
    }
}
