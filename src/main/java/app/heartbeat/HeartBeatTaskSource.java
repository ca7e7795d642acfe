/*
 * Has one method, which returns a Task that yields the user agent string.
 */
package app.heartbeat;

import tasks.Task;

public interface HeartBeatTaskSource {
    public abstract Task<String> getUserAgentTask();
}
