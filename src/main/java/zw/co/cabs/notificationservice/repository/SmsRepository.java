package zw.co.cabs.notificationservice.repository;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.data.domain.Pageable;
import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import zw.co.cabs.notificationservice.model.Sms;

/**
 * SmsRepository is a interface that extends JpaRepository interface and provides CRUD operations for SMS entity
 */
@Repository
public interface SmsRepository extends JpaRepository<Sms, Long> {


    /**
     * Between is inclusive at both ends; a page of size 100 from the controller caps the result
     * per call.
     */
    List<Sms> findAllByPhoneNumberAndCreatedAtBetween(String phoneNumber, LocalDateTime start, LocalDateTime end, Pageable pageable);

    /**
     * Returns a boxed count over the same inclusive range as the list query.
     */
    Long countAllByPhoneNumberAndCreatedAtBetween(String phoneNumber, LocalDateTime start, LocalDateTime end);
}
