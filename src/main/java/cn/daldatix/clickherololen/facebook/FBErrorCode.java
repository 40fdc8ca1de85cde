/*
 * Integer error codes for Facebook operations: negative values for request, network and JSON
 * failures, positive values for send-in-progress and missing-permission states.
 */
package cn.daldatix.clickherololen.facebook;

public class FBErrorCode {
    public static final int REQUEST_ERROR           = -30002;
    public static final int NETWORK_ERROR           = -30001;
    public static final int JSON_ERROR              = -30002;

    public static final int SEND_IN_PROGRESS        = 20001;
    public static final int MISSING_PERMISSION      = 20002;
}
