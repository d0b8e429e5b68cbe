/*
 * JPA entity for one email: the database assigns id on insert, and @Lob stores message as a large
 * object, so long bodies are not cut to a short column.
 */
package zw.co.cabs.notificationservice.model;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Lob;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * An email to send to emailAddress.
 */
@Entity
@Getter
@Setter
@NoArgsConstructor
public class Email {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String emailAddress;
    private String subject;
    @Lob
    private String message;
}
