package zw.co.cabs.notificationservice.configs;

import static zw.co.cabs.notificationservice.configs.AppConstants.EMAIL_TOPIC;
import static zw.co.cabs.notificationservice.configs.AppConstants.GROUP_ID;
import static zw.co.cabs.notificationservice.configs.AppConstants.SMS_TOPIC;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.mail.EmailException;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.stereotype.Service;

import zw.co.cabs.notificationservice.model.Email;
import zw.co.cabs.notificationservice.model.Sms;
import zw.co.cabs.notificationservice.service.interfaces.EmailService;
import zw.co.cabs.notificationservice.service.interfaces.SMSService;
import zw.co.cabs.notificationservice.utils.Util;

/**
 * This class consumes messages from a kafka server listed on the topics sms-topic and email-topic
 */
@Service
@Slf4j
public class KafkaConsumer {
    private final EmailService emailService;
    private final SMSService smsService;


    @KafkaListener(topics = SMS_TOPIC, groupId = GROUP_ID)
    public void consumeSMS(String sms) {

        try {
            log.info("Consumed sms: <============== {}", sms);
            // The message is stored before sending, so a failed send still leaves a saved record.
            Sms savedSms = smsService.save(SMSConverter.parseSMSFromJson(sms));
            // The number is reformatted only on the saved copy after saving, so the stored number
            // stays as received unless save returns a managed entity that is later flushed.
            savedSms.setPhoneNumber(Util.formatPhoneNumber(savedSms.getPhoneNumber()));

            log.info("Sending sms to {}, {}", savedSms.getPhoneNumber(), savedSms.getMessage());
            smsService.sendSMS(savedSms);
        } catch (Exception e) {
            // Rethrown so the container's error handler retries the message and logs the stack
            // trace before it gives up on it.
            log.error("Error sending sms: <============== {}", e.getMessage());
            throw e;
        }
    }

    @KafkaListener(topics = EMAIL_TOPIC, groupId = GROUP_ID)
    public void consumeEmailFromKafka(String email) throws EmailException {
        try {
            log.info("Consumed email: <============== {}", email);
            // Parse, save and send errors land in the catch below and are rethrown for a retry.
            Email savedEmail = emailService.save(EmailConverter.parseEmailFromJson(email));
            log.info("Sending email..... {}", savedEmail);
            emailService.sendEmail(savedEmail);
        } catch (Exception e) {
            log.error("Error sending email: <============== {}", e.getMessage());
            throw e;
        }
    }

    public KafkaConsumer(final EmailService emailService, final SMSService smsService) {
        this.emailService = emailService;
        this.smsService = smsService;
    }
}
