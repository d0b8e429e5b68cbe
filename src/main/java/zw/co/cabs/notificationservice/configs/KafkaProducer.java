/*
 * Turns Sms and Email objects into JSON strings with SMSConverter and EmailConverter, then hands
 * each string to the Kafka template on the SMS or email topic. KafkaConsumer listens on those same
 * topics and parses the strings back. The template is keyed and valued by String, so only the JSON
 * text travels, never the objects themselves.
 */
package zw.co.cabs.notificationservice.configs;

import static zw.co.cabs.notificationservice.configs.AppConstants.EMAIL_TOPIC;
import static zw.co.cabs.notificationservice.configs.AppConstants.SMS_TOPIC;

import lombok.extern.slf4j.Slf4j;

import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;

import zw.co.cabs.notificationservice.model.Email;
import zw.co.cabs.notificationservice.model.Sms;

/**
 * This class is a producer of messages for the kafka server. It is used to send messages to the topics sms-topic and email-topic
 */
@Service
@Slf4j
public class KafkaProducer {
    private final KafkaTemplate<String, String> kafkaTemplate;


    /**
     * If the conversion fails, an IllegalArgumentException is thrown here and nothing reaches the
     * topic.
     */
    public void sendSMS(Sms sms) {
        String convertedSMSToJson = SMSConverter.convertSMSToJson(sms);
        log.info(" SMS Sending sms request to kafka server: ==============> {}", convertedSMSToJson);
        // No record key is given, so the client's partitioner decides which partition of the topic
        // gets the message.
        kafkaTemplate.send(SMS_TOPIC, convertedSMSToJson);
    }

    public void sendEmail(Email email) {
        String convertedEmailToJson = EmailConverter.convertEmailToJson(email);
        log.info(" Email Sending email request to kafka server: ==============> {}", convertedEmailToJson);
        kafkaTemplate.send(EMAIL_TOPIC, convertedEmailToJson);
    }

    public KafkaProducer(final KafkaTemplate<String, String> kafkaTemplate) {
        this.kafkaTemplate = kafkaTemplate;
    }
}
