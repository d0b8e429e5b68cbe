/*
 * Stand-ins for the outside servers of the notification service, for local runs only: a Kafka
 * broker (spring-kafka-test) on localhost:9092, an SMTP server (GreenMail) on localhost:3025 and a
 * small SMS gateway on localhost:8089. Runs until stopped.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import jakarta.mail.internet.MimeMessage;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.springframework.kafka.test.EmbeddedKafkaZKBroker;

public class StubServers {
    /** The sms.* and email.* defaults of the service's application.properties. */
    private static final String USERNAME = "notification";
    private static final String PASSWORD = "secret";

    private static final AtomicInteger accepted = new AtomicInteger();

    public static void main(String[] args) throws Exception {
        EmbeddedKafkaZKBroker kafka = new EmbeddedKafkaZKBroker(1, false, 1).kafkaPorts(9092);
        kafka.afterPropertiesSet();
        System.out.println("Kafka broker on " + kafka.getBrokersAsString());

        HttpServer gateway = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
        gateway.createContext("/sms/send", StubServers::sendSms);
        gateway.start();
        System.out.println("SMS gateway on http://localhost:8089/sms/send");

        GreenMail smtp = new GreenMail(new ServerSetup(3025, "localhost", ServerSetup.PROTOCOL_SMTP));
        smtp.setUser(USERNAME, PASSWORD);
        smtp.start();
        System.out.println("SMTP server on localhost:3025");

        for (int printed = 0; ; ) {
            if (smtp.waitForIncomingEmail(60_000, printed + 1)) {
                MimeMessage[] messages = smtp.getReceivedMessages();
                for (; printed < messages.length; printed++) {
                    MimeMessage mail = messages[printed];
                    System.out.printf("EMAIL to %s from %s, subject '%s': %s%n",
                            String.join(", ", GreenMailUtil.getAddressList(mail.getAllRecipients())),
                            GreenMailUtil.getAddressList(mail.getFrom()), mail.getSubject(), GreenMailUtil.getBody(mail).trim());
                }
            }
        }
    }

    /**
     * GET /sms/send?username=&password=&to=&text=&from= ; answers XML that says whether the SMS was accepted.
     */
    private static void sendSms(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        String to = query.getOrDefault("to", "");
        String text = query.getOrDefault("text", "");
        String reply;
        if (!USERNAME.equals(query.get("username")) || !PASSWORD.equals(query.get("password"))) {
            reply = rejected("wrong username or password");
        } else if (to.isEmpty() || text.isEmpty()) {
            reply = rejected("to and text are required");
        } else {
            int messageId = accepted.incrementAndGet();
            System.out.printf("SMS from %s to %s: %s%n", query.get("from"), to, text);
            reply = "<response><status>ACCEPTED</status><messageId>" + messageId + "</messageId><to>" + escape(to) + "</to></response>";
        }
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String rejected(String reason) {
        System.out.println("SMS rejected: " + reason);
        return "<response><status>REJECTED</status><reason>" + reason + "</reason></response>";
    }

    private static String decode(String value) {
        return URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String escape(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
