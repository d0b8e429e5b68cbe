/*
 * Takes an Sms or Email from a JSON request body and passes it to KafkaProducer, which publishes
 * it. KafkaConsumer later saves and sends it. The 200 reply only confirms that the message was
 * handed to the producer. It does not confirm that the SMS or email was delivered.
 */
package zw.co.cabs.notificationservice.controller;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import zw.co.cabs.notificationservice.configs.KafkaProducer;
import zw.co.cabs.notificationservice.model.Email;
import zw.co.cabs.notificationservice.model.Sms;

/**
 * This controller is used to send messages to the kafka server. It is used to send messages to the topics sms-topic and email-topic
 */
@RestController
@RequestMapping(value = "/api/v1/kafka")
public class KafkaProducerController {
    private final KafkaProducer kafkaProducer;

    @PostMapping("/publish")
    public ResponseEntity<String> publish(@RequestBody Sms sms) {
        // A conversion error raised by the producer propagates out of this method, so the success
        // reply below is not returned.
        kafkaProducer.sendSMS(sms);
        return ResponseEntity.ok("Message(Sms) sent to kafka topic");
    }

    /**
     * Both handlers are named publish; Spring tells them apart by path, not by name, and each
     * binds the body to its own parameter type.
     */
    @PostMapping("/publish/email")
    public ResponseEntity<String> publish(@RequestBody Email email) {
        kafkaProducer.sendEmail(email);
        return ResponseEntity.ok("Message(Email) sent to kafka topic");
    }

    public KafkaProducerController(final KafkaProducer kafkaProducer) {
        this.kafkaProducer = kafkaProducer;
    }
}
