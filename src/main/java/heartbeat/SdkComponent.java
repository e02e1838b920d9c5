package heartbeat;

/**
 * An SDK part that sends heartbeats. The controller flushes heartbeats only when it has one.
 */
public interface SdkComponent {
}
