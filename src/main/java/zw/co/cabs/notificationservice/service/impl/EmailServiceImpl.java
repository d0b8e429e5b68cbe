/*
 * Saves emails through EmailRepository and sends them over authenticated SMTP with Apache Commons
 * Email, using host, port, login and sender address from the email.* properties. save and
 * sendEmail are independent: save never sends and sendEmail never persists, so a caller that needs
 * both calls each.
 */
package zw.co.cabs.notificationservice.service.impl;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import zw.co.cabs.notificationservice.model.Email;
import zw.co.cabs.notificationservice.repository.EmailRepository;
import zw.co.cabs.notificationservice.service.interfaces.EmailService;

@Service
public class EmailServiceImpl implements EmailService {

    private final EmailRepository emailRepository;

    @Value("${email.host}")
    private String host;
    @Value("${email.port}")
    private int port;
    @Value("${email.username}")
    private String username;
    @Value("${email.password}")
    private String password;
    @Value("${email.from}")
    private String from;

    public EmailServiceImpl(final EmailRepository emailRepository) {
        this.emailRepository = emailRepository;
    }

    @Override
    public Email save(Email email) {
        return emailRepository.save(email);
    }

    @Override
    public void sendEmail(Email email) throws EmailException {
        // A fresh SimpleEmail per call means concurrent sends share no message state; only the
        // injected settings are shared.
        SimpleEmail simpleEmail = new SimpleEmail();
        simpleEmail.setHostName(host);
        simpleEmail.setSmtpPort(port);
        simpleEmail.setAuthenticator(new DefaultAuthenticator(username, password));
        simpleEmail.setFrom(from);
        // An unparsable recipient or a failed SMTP exchange ends in EmailException, which is
        // thrown to the caller, not caught here.
        simpleEmail.addTo(email.getEmailAddress());
        simpleEmail.setSubject(email.getSubject());
        simpleEmail.setMsg(email.getMessage());
        simpleEmail.send();
    }
}
