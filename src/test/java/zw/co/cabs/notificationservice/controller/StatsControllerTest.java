/*
 * Tests the SMS statistics endpoints on rows saved straight through the repository: three Sms
 * rows, two for one number, then the list and count endpoints are queried for a window around now.
 * The window works because createdAt is filled by @CreationTimestamp on save, so the rows fall
 * between one minute ago and one hour ahead. It checks the envelope's status and message, the
 * filter by number, the size parameter limiting the page, and a count of 0 for an earlier window.
 */
package zw.co.cabs.notificationservice.controller;

import static org.hamcrest.Matchers.everyItem;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.is;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.time.LocalDateTime;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.web.servlet.MockMvc;

import zw.co.cabs.notificationservice.model.Sms;
import zw.co.cabs.notificationservice.repository.SmsRepository;

@SpringBootTest
@AutoConfigureTestDatabase
@AutoConfigureMockMvc
@EmbeddedKafka(bootstrapServersProperty = "spring.kafka.bootstrap-servers")
class StatsControllerTest {

    @Autowired
    private MockMvc mockMvc;
    @Autowired
    private SmsRepository smsRepository;

    @Test
    void listsAndCountsTheSmsSentToANumberInAPeriod() throws Exception {
        // LocalDateTime.toString gives the ISO form, e.g. 2024-05-01T10:15:30.123, in which from
        // and to are sent; the minute of slack keeps the saves inside the window.
        String before = LocalDateTime.now().minusMinutes(1).toString();
        String after = LocalDateTime.now().plusHours(1).toString();
        // The third number must be left out by the path filter, so a correct list has 2 entries,
        // not 3.
        for (String phoneNumber : new String[]{"263771234567", "263771234567", "263779999999"}) {
            Sms sms = new Sms();
            sms.setPhoneNumber(phoneNumber);
            sms.setMessage("Hello");
            smsRepository.save(sms);
        }

        mockMvc.perform(get("/api/v1/stats/sms/263771234567").param("from", before).param("to", after))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("OK"))
                .andExpect(jsonPath("$.message").value("List of SMSs "))
                .andExpect(jsonPath("$.data", hasSize(2)))
                .andExpect(jsonPath("$.data[*].phoneNumber", everyItem(is("263771234567"))));
        // size=1 limits the page to one of the two matching rows.
        mockMvc.perform(get("/api/v1/stats/sms/263771234567").param("from", before).param("to", after).param("size", "1"))
                .andExpect(jsonPath("$.data", hasSize(1)));
        mockMvc.perform(get("/api/v1/stats/sms/count/263771234567").param("from", before).param("to", after))
                .andExpect(status().isOk())
                .andExpect(jsonPath("$.status").value("OK"))
                .andExpect(jsonPath("$.message").value("successful"))
                .andExpect(jsonPath("$.data").value(2));
        // A window that ends before the rows were created must count 0, showing the count honours
        // from and to and not only the number.
        mockMvc.perform(get("/api/v1/stats/sms/count/263771234567").param("from", "2020-01-01T00:00:00").param("to", before))
                .andExpect(jsonPath("$.data").value(0));
    }
}
