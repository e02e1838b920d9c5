package transport.scheduling;

/**
 * The callback handed to TransportScheduler.send with an event. The scheduler only requires that
 * one is given.
 */
public interface TransportScheduleCallback {
}
