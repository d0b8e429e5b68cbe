/*
 * End-to-end tests of the SMS path against a JDK HttpServer acting as the SMS gateway on a random
 * local port. Each request's query is decoded into a map and queued in gatewayQueries, so a test
 * blocks on poll until the consumer has called the gateway; the handler answers with XML. The
 * first test publishes through the REST endpoint and checks number formatting, query encoding of
 * awkward text and that the XML reply is stored as JSON in the Sms status. The second writes
 * straight to sms-topic to show a malformed record does not stop the next one.
 */
package zw.co.cabs.notificationservice.configs;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.awaitility.Awaitility.await;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;
import org.springframework.test.web.servlet.MockMvc;

import zw.co.cabs.notificationservice.repository.SmsRepository;

@SpringBootTest
@AutoConfigureTestDatabase
@AutoConfigureMockMvc
@EmbeddedKafka(bootstrapServersProperty = "spring.kafka.bootstrap-servers")
class SmsJobTest {

    /**
     * Filled on the HttpServer's handler thread and drained by the test thread; a timed poll is
     * how a test waits for the consumer's gateway call.
     */
    private static final BlockingQueue<Map<String, String>> gatewayQueries = new LinkedBlockingQueue<>();
    private static HttpServer gateway;

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private KafkaTemplate<String, String> kafkaTemplate;
    @Autowired
    private SmsRepository smsRepository;
    @Autowired
    private KafkaConsumer kafkaConsumer;

    /**
     * The SMS gateway: records each decoded query and answers with XML.
     */
    @BeforeAll
    static void startGateway() throws IOException {
        // Port 0 lets the OS pick a free port, which gatewayUrl reads back; backlog 0 means the
        // system default.
        gateway = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        gateway.createContext("/sms/send", exchange -> {
            Map<String, String> query = new HashMap<>();
            // The raw query keeps its percent-escapes, so pairs are split on & and = before
            // decoding; an encoded %26 inside text then decodes back to & without breaking the
            // split. A + left unencoded would decode to a space, so the expected "+1" also checks
            // that the service encodes +.
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] nameAndValue = pair.split("=", 2);
                query.put(nameAndValue[0], URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8));
            }
            gatewayQueries.add(query);
            // The reply echoes the decoded to value; the test below expects it stored as
            // {"status":"ACCEPTED","to":"263771234567"}.
            byte[] body = ("<response><status>ACCEPTED</status><to>" + query.get("to") + "</to></response>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        gateway.start();
    }

    @AfterAll
    static void stopGateway() {
        gateway.stop(0);
    }

    @DynamicPropertySource
    static void gatewayUrl(DynamicPropertyRegistry registry) {
        // The value ends in ?username=, and the expected query shows the username is appended
        // right after it with the other parameters following as &name=value pairs.
        registry.add("sms.base.url", () -> "http://localhost:" + gateway.getAddress().getPort() + "/sms/send?username=");
    }

    @Test
    void publishedSmsIsSentThroughTheGatewayAndItsReplyStored() throws Exception {
        // 0771234567 should reach the gateway as 263771234567: the leading 0 becomes 263. The text
        // mixes %, & and + to exercise query encoding.
        mockMvc.perform(post("/api/v1/kafka/publish").contentType(MediaType.APPLICATION_JSON)
                        .content("{\"phoneNumber\":\"0771234567\",\"message\":\"Hi! 50% & more +1\"}"))
                .andExpect(status().isOk())
                .andExpect(content().string("Message(Sms) sent to kafka topic"));

        // containsExactlyInAnyOrderEntriesOf fails on any extra or missing parameter; from=Notify
        // and the credentials come from the service's configuration, since the request carried
        // none.
        assertThat(gatewayQueries.poll(30, TimeUnit.SECONDS)).containsExactlyInAnyOrderEntriesOf(Map.of(
                "username", "notification", "password", "secret", "to", "263771234567",
                "text", "Hi! 50% & more +1", "from", "Notify"));
        // The status is stored only after the gateway answers, so the repository is polled for up
        // to 10 seconds; anySatisfy tolerates rows left by the other test.
        await().atMost(Duration.ofSeconds(10)).untilAsserted(() -> assertThat(smsRepository.findAll())
                .anySatisfy(sms -> assertThat(sms.getStatus()).isEqualTo("{\"status\":\"ACCEPTED\",\"to\":\"263771234567\"}")));
    }

    @Test
    void malformedSmsIsDroppedAndTheNextOneStillGoes() throws Exception {
        // Written straight to Kafka, bypassing the controller, so the truncated JSON reaches the
        // consumer unchanged.
        kafkaTemplate.send("sms-topic", "{\"phoneNumber\":");
        kafkaTemplate.send("sms-topic", "{\"phoneNumber\":\"0772222222\",\"message\":\"after\"}");

        // The broken record makes no gateway call, so the first query polled here must come from
        // the valid record that followed it.
        assertThat(gatewayQueries.poll(30, TimeUnit.SECONDS)).containsEntry("to", "263772222222").containsEntry("text", "after");
        // The failure reaches the container, so the message is retried and not acknowledged as handled.
        assertThatThrownBy(() -> kafkaConsumer.consumeSMS("{\"phoneNumber\":")).isInstanceOf(IllegalArgumentException.class);
    }
}
