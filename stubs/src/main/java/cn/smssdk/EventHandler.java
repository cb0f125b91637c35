// Stand-in for the SMS verification SDK's EventHandler (receives the service's answers; registered through SMSSDK.registerEventHandler).
package cn.smssdk;

public class EventHandler {
    /** result is SMSSDK.RESULT_COMPLETE or SMSSDK.RESULT_ERROR; on error data is a Throwable. */
    public void afterEvent(int event, int result, Object data) {
    }
}
