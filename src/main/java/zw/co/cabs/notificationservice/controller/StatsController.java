package zw.co.cabs.notificationservice.controller;

import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import zw.co.cabs.notificationservice.model.Sms;
import zw.co.cabs.notificationservice.response.GenericApiResponse;
import zw.co.cabs.notificationservice.service.interfaces.SMSService;

/**
 * This controller is used to get stats for notifications.
 */
@RestController
@RequestMapping(value = "/api/v1/stats")
public class StatsController {
    private final SMSService smsService;

    /**
     * This method is used to get all sms sent to a specific phone number in a given period.
     *
     * @param phoneNumber The phone number to get sms for.
     * @param from        The start date of the period.
     * @param to          The end date of the period.
     * @param page        The page number of the result set.
     * @param size        The number of items to be returned per page.
     * @return GenericApiResponse<List < Sms>> containing list of sms for the phone number in the given period.
     */
    @GetMapping(value = "/sms/{phoneNumber}")
    public ResponseEntity<GenericApiResponse<List<Sms>>> getAllSmsForPhoneNumberBetweenAPeriod(
            @PathVariable(value = "phoneNumber") String phoneNumber,
            @RequestParam String from, @RequestParam String to,
            @RequestParam(defaultValue = "0") int page,
            @RequestParam(defaultValue = "100") int size) {
        // The status field carries the reason phrase "OK", not the numeric code.
        GenericApiResponse<List<Sms>> genericApiResponse = GenericApiResponse.<List<Sms>>builder()
                .status(HttpStatus.OK.getReasonPhrase())
                .message("List of SMSs ")
                .data(smsService.findAllSMSSentToPhoneNumberInAGivenPeriod(phoneNumber, from, to, page, size)).build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);
    }

    /**
     * This method is used to get the total number of sms sent to a specific phone number in a given period.
     *
     * @param phoneNumber The phone number to get sms count for .
     * @param from        The start date of the period.
     * @param to          The end date of the period.
     * @return GenericApiResponse<Long> containing the total number of sms sent to the phone number in the given period.
     */
    @GetMapping(value = "/sms/count/{phoneNumber}")
    public ResponseEntity<GenericApiResponse<Long>> getNumberOfSMSBetween(
            @PathVariable String phoneNumber, @RequestParam String from, @RequestParam String to
    ) {
        // Counts every match in the period without paging, unlike the list endpoint.
        GenericApiResponse<Long> genericApiResponse = GenericApiResponse.<Long>builder().
                status(HttpStatus.OK.getReasonPhrase())
                .message("successful")
                .data(smsService.countAllSMSSentToPhoneNumberInAGivenPeriod(phoneNumber, from, to)).build();
        return new ResponseEntity<>(genericApiResponse, HttpStatus.OK);

    }

    public StatsController(final SMSService smsService) {
        this.smsService = smsService;
    }
}
