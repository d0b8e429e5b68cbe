package zw.co.cabs.notificationservice.model;

import java.time.LocalDateTime;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import org.hibernate.annotations.CreationTimestamp;

/**
 * An SMS to send; status holds the gateway's reply once it has answered.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
public class Sms {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String phoneNumber;
    private String message;
    /**
     * SmsJobTest expects the reply as a JSON string, e.g.
     * {"status":"ACCEPTED","to":"263771234567"}.
     */
    private String status;
    /**
     * Set when the row is first saved.
     */
    @CreationTimestamp
    private LocalDateTime createdAt;
}
