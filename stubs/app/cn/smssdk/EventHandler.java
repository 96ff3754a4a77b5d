/*
 * Stand-in for the SMS verification service's client (cn.smssdk), which needs its maker's
 * sign-in service. See SMSSDK.
 */
package cn.smssdk;

public class EventHandler {

    /**
     * Called off the main thread with an event, its result and its data (a Throwable on error).
     */
    public void afterEvent(int event, int result, Object data) {
    }
}
