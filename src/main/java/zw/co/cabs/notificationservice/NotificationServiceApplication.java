package zw.co.cabs.notificationservice;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.util.DefaultUriBuilderFactory;

/**
 * Starts the notification service.
 */
@SpringBootApplication
public class NotificationServiceApplication {

    public static void main(String[] args) {
        SpringApplication.run(NotificationServiceApplication.class, args);
    }

    /**
     * The WebClient used by HttpClient. Its URLs go out as given: SMSServiceImpl encodes the query
     * values itself, so the default URI-template encoding would encode them a second time.
     */
    @Bean
    public WebClient webClient(WebClient.Builder builder) {
        DefaultUriBuilderFactory uriBuilderFactory = new DefaultUriBuilderFactory();
        // Without NONE an already encoded "50%25" would go out as "50%2525", so every value put
        // into the URL must arrive encoded.
        uriBuilderFactory.setEncodingMode(DefaultUriBuilderFactory.EncodingMode.NONE);
        return builder.uriBuilderFactory(uriBuilderFactory).build();
    }
}
