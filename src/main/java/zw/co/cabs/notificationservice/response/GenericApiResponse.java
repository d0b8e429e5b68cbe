package zw.co.cabs.notificationservice.response;

import lombok.Builder;
import lombok.Getter;

/**
 * The envelope of an API answer: status, message and the data asked for.
 */
@Getter
@Builder
public class GenericApiResponse<T> {
    /**
     * Getters and builder only, so a response cannot be changed once built.
     */
    private String status;
    private String message;
    private T data;
}
