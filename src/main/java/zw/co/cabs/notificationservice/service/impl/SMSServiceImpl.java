/*
 * Stores SMS records, sends them through an HTTP gateway, and looks them up by phone number and
 * time window. sendSMS builds a GET URL from configured credentials and the message, then saves
 * the gateway's reply as the record's status. The two query methods parse their bounds as ISO
 * local date-times. They then pass the bounds to repository finders: one returns a page of records
 * and the other returns a count.
 */
package zw.co.cabs.notificationservice.service.impl;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Pageable;
import org.springframework.stereotype.Service;

import zw.co.cabs.notificationservice.configs.HttpClient;
import zw.co.cabs.notificationservice.model.Sms;
import zw.co.cabs.notificationservice.repository.SmsRepository;
import zw.co.cabs.notificationservice.service.interfaces.SMSService;

@Service
public class SMSServiceImpl implements SMSService {

    private static final Logger log = LoggerFactory.getLogger(SMSServiceImpl.class);

    private final SmsRepository smsRepository;
    private final HttpClient httpClient;

    /**
     * Appended directly before the username, so this value must already end with the text that
     * opens the username parameter.
     */
    @Value("${sms.base.url}")
    public String smsBaseUrl;

    @Value("${sms.from}")
    public String from;
    @Value("${sms.username}")
    private String username;
    @Value("${sms.password}")
    private String password;

    public SMSServiceImpl(final SmsRepository smsRepository, final HttpClient httpClient) {
        this.smsRepository = smsRepository;
        this.httpClient = httpClient;
    }

    @Override
    public Sms save(Sms sms) {
        return smsRepository.save(sms);
    }

    @Override
    public void sendSMS(Sms sms) {
        // Only the phone number and text are percent-encoded as UTF-8, so a space in the message
        // becomes +. The status is saved inside the subscribe callback, so the record is updated
        // only when a response body is emitted.
        httpClient.getRequest(smsBaseUrl + username + "&password=" + password + "&to=" + encodeQueryValue(sms.getPhoneNumber()) + "&text=" + encodeQueryValue(sms.getMessage()) + "&from=" + from).subscribe(responseBody -> {
            log.info("Send sms request with response: <============== {}", responseBody);
            sms.setStatus(responseBody.toString());
            smsRepository.save(sms);
        });

    }

    @Override
    public List<Sms> findAllSMSSentToPhoneNumberInAGivenPeriod(String phoneNumber, String from, String to, int page, int size) {
        LocalDateTime fromDate = convertStringToLocalDateTime(from);
        LocalDateTime toDate = convertStringToLocalDateTime(to);
        // Page is zero-based: page 2 with size 20 asks for results 40 to 59, and a negative page
        // or a size below 1 throws.
        Pageable pageable = PageRequest.of(page, size);
        return smsRepository.findAllByPhoneNumberAndCreatedAtBetween(phoneNumber, fromDate, toDate, pageable);
    }

    @Override
    public Long countAllSMSSentToPhoneNumberInAGivenPeriod(String phoneNumber, String from, String to) {
        log.info("=====================> From: {} To: {}", from, to);
        LocalDateTime fromDate = convertStringToLocalDateTime(from);
        LocalDateTime toDate = convertStringToLocalDateTime(to);
        log.info("=====================> From: {} To: {}", fromDate, toDate);
        return smsRepository.countAllByPhoneNumberAndCreatedAtBetween(phoneNumber, fromDate, toDate);
    }

    private static LocalDateTime convertStringToLocalDateTime(String dateTime) {
        // Expects ISO local date-time text with a T separator; any other text throws
        // DateTimeParseException.
        return LocalDateTime.parse(dateTime);
    }

    private static String encodeQueryValue(String value) {
        return value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8);
    }


}
