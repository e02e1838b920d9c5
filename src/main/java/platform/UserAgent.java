/*
 * An interface that supplies the user-agent string heartbeats are stored under.
 */
package platform;

/**
 * Supplies the user-agent string that heartbeats are stored under.
 */
public interface UserAgent {
    String getUserAgent();
}
