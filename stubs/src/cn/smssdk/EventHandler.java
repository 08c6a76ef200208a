// Stand-in for the SMS verification-code service, written for this project: receives its answers.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
