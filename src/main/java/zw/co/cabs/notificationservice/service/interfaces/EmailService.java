/*
 * Contract for persisting an email record and for sending it, which may throw EmailException.
 */
package zw.co.cabs.notificationservice.service.interfaces;

import org.apache.commons.mail.EmailException;

import zw.co.cabs.notificationservice.model.Email;

public interface EmailService {

    Email save(Email email);

    void sendEmail(Email email) throws EmailException;
}
