package zw.co.cabs.notificationservice.repository;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

import zw.co.cabs.notificationservice.model.Email;

/**
 * EmailRepository is a interface that extends JpaRepository interface and provides CRUD operations for Email entity
 */
@Repository
public interface EmailRepository extends JpaRepository<Email, Long> {
}
