package storage;

/**
 * The event storage settings the transport schedulers are built with. No setting is read yet.
 */
public final class StorageConfig {
}
