package time;

/**
 * The clock the scheduler config is built with.
 */
public interface Clock {
}
