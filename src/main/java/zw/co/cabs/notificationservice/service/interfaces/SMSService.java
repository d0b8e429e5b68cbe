/*
 * Contract for saving and sending SMS records, and for listing a page of them or counting them per
 * phone number between two date-time strings.
 */
package zw.co.cabs.notificationservice.service.interfaces;

import java.util.List;

import zw.co.cabs.notificationservice.model.Sms;

public interface SMSService {

    Sms save(Sms sms);

    void sendSMS(Sms sms);

    List<Sms> findAllSMSSentToPhoneNumberInAGivenPeriod(String phoneNumber, String from, String to, int page, int size);

    Long countAllSMSSentToPhoneNumberInAGivenPeriod(String phoneNumber, String from, String to);
}
