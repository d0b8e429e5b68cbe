package zw.co.cabs.notificationservice.configs;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.reactive.function.BodyInserters;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

/**
 * This class is used to make http requests to external services.
 */
@Component
@Slf4j
@AllArgsConstructor
public class HttpClient {
    private final WebClient webClient;

    /**
     * This method is used to make a post request to the given url with the given body.
     *
     * @param url  The url to make the request to.
     * @param body The body to send with the request.
     * @return The response from the request.
     */
    public Mono<JsonNode> postRequest(String url, Object body) {
        // Errors come as an error signal in the Mono, not thrown here; a 4xx or 5xx status becomes
        // a WebClientResponseException on subscribe.
        return webClient.post().uri(url).body(BodyInserters.fromValue(body)).retrieve().bodyToMono(JsonNode.class);
    }

    /**
     * This method is used to make a get request to the given url.
     *
     * @param url The url to make the request to.
     * @return The response from the request.
     */
    public Mono<JsonNode> getRequest(String url) {
        // Accepts any content type but always parses the body as XML, so a JSON or plain-text
        // response fails in the map step.
        return webClient.get()
                .uri(url)
                .accept(MediaType.ALL)
                .retrieve()
                .bodyToMono(String.class)
                .map(xml -> {
                    // A new XmlMapper is built for every response; it holds no state across calls.
                    XmlMapper xmlMapper = new XmlMapper();
                    try {
                        return xmlMapper.readTree(xml);
                    } catch (Exception e) {
                        log.error("Error parsing xml to json", e);
                        // Throwing inside map turns the parse failure into an error signal of the
                        // returned Mono.
                        throw new IllegalArgumentException("Error parsing xml to json");
                    }
                });
    }
}
