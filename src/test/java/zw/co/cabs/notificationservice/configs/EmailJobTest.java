/*
 * End-to-end test of the email path: a POST publishes an email to Kafka, the consumer picks it up,
 * saves it and sends it over SMTP to GreenMail, and the test checks both the received mail and the
 * stored row. GreenMail listens on a random port with a user notification/secret for the service's
 * SMTP login. A last step calls the consumer directly with a bad address to show that a send
 * failure is thrown out of the listener.
 */
package zw.co.cabs.notificationservice.configs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import jakarta.mail.internet.MimeMessage;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import org.apache.commons.mail.EmailException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import zw.co.cabs.notificationservice.model.Email;
import zw.co.cabs.notificationservice.repository.EmailRepository;

@SpringBootTest
@AutoConfigureTestDatabase
@AutoConfigureMockMvc
@EmbeddedKafka(bootstrapServersProperty = "spring.kafka.bootstrap-servers")
class EmailJobTest {

    /**
     * withPerMethodLifecycle(false) keeps one GreenMail server for the whole class, so the port
     * published in smtpPort is still the one listening when the test runs.
     */
    @RegisterExtension
    static final GreenMailExtension smtp = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
            .withConfiguration(GreenMailConfiguration.aConfig().withUser("notification", "secret"))
            .withPerMethodLifecycle(false);

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private EmailRepository emailRepository;
    @Autowired
    private KafkaConsumer kafkaConsumer;

    @DynamicPropertySource
    static void smtpPort(DynamicPropertyRegistry registry) {
        // The supplier is evaluated when the Spring context is built, so the @Value port in
        // EmailServiceImpl gets GreenMail's dynamic port instead of the configured one.
        registry.add("email.port", () -> smtp.getSmtp().getPort());
    }

    @Test
    void publishedEmailIsSavedAndSentOverSmtp() throws Exception {
        // The reply confirms only the publish to Kafka; saving and sending run later in the
        // consumer, which is why the mail is waited for below.
        mockMvc.perform(post("/api/v1/kafka/publish/email").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"emailAddress\":\"a@example.com\",\"subject\":\"Hello\",\"message\":\"Body text\"}"))
                .andExpect(status().isOk())
                .andExpect(content().string("Message(Email) sent to kafka topic"));

        // Waits up to 30 seconds for one message; false means the consumer never delivered it.
        assertThat(smtp.waitForIncomingEmail(30_000, 1)).isTrue();
        MimeMessage mail = smtp.getReceivedMessages()[0];
        assertThat(GreenMailUtil.getAddressList(mail.getAllRecipients())).isEqualTo("a@example.com");
        // The sender comes from the email.from property, since the published JSON has no sender
        // field.
        assertThat(GreenMailUtil.getAddressList(mail.getFrom())).isEqualTo("notifications@example.com");
        assertThat(mail.getSubject()).isEqualTo("Hello");
        assertThat(GreenMailUtil.getBody(mail)).isEqualTo("Body text");
        // singleElement also proves the consumer saved this email exactly once.
        assertThat(emailRepository.findAll()).singleElement().extracting(Email::getEmailAddress).isEqualTo("a@example.com");

        // A send failure reaches the container, so the message is retried and not acknowledged as handled.
        assertThatThrownBy(() -> kafkaConsumer.consumeEmailFromKafka(
                "{\"emailAddress\":\"not an address\",\"subject\":\"Hello\",\"message\":\"Body\"}"))
                .isInstanceOf(EmailException.class);
    }
}
