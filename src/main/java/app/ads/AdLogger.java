/*
 * Callback interface for task lifecycle events (creation, start, success and failure), each given
 * the task and a string.
 */
package app.ads;

public interface AdLogger {
    public abstract void onTaskCreated(AdTask arg1, String arg2);
    public abstract void onTaskFailed(AdTask arg1, String arg2, Throwable arg3);
    public abstract void onTaskStarted(AdTask arg1, String arg2);
    public abstract void onTaskSucceeded(AdTask arg1, String arg2);
}
