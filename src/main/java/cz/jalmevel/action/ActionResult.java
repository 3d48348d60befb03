package cz.jalmevel.action;

import cz.jalmevel.util.EmptinessChecker;

/**
 * Result on the action. For example import result can contain error codes returned from server, result of an auth call, and so on.
 *
 * Error codes:
 *
 * SUCCESS                          - Server is synchronized with app
 * NO_CONNECTION_AVAILABLE          - No internet connection detected in app
 * GENERAL_ERROR                    - Specific error codes have been parsed from the server and no further details could be collected.
 * DOWNLOADING_ERROR                - Indicates an interrupted download of the content (not caused by socket timeout exception)
 * SOCKET_TIMEOUT_EXCEPTION         - Indicates socket timeout error, might be caused by connection with high latency
 * NOT_ACCEPTABLE                   - A response with a status code other than 200 (OK), 304 (Not Modified)
 *
 */

public class ActionResult {

    public static final String RES_SUCCESS = "SUCCESS";
    public static final String RES_NO_CONNECTION_AVAILABLE = "NO_CONNECTION_AVAILABLE";
    public static final String RES_NO_SPACE_AVAILABLE = "NO_SPACE_AVAILABLE";
    public static final String RES_GENERAL_ERROR = "GENERAL_ERROR";
    public static final String RES_DOWNLOADING_ERROR = "DOWNLOADING_ERROR";
    public static final String RES_SOCKET_TIMEOUT_EXCEPTION = "SOCKET_TIMEOUT_EXCEPTION";
    public static final String RES_NOT_ACCEPTABLE = "NOT_ACCEPTABLE";

    public static final String RES_UNAUTHORIZED = "UNAUTHORIZED";
    public static final String RES_CONFLICT = "CONFLICT";
    public static final String RES_RESOURCE_DOES_NOT_EXIST = "RESOURCE_DOES_NOT_EXIST";
    public static final String RES_UNAUTHORIZED_TOO_MANY_ATTEMPTS = "UNAUTHORIZED_TOO_MANY_ATTEMPTS";
    public static final String RES_SOURCE_DELETED = "SOURCE_DELETED";

    /**
     * Structure for holding server result code key.
     */
    public String code;

    /**
     * False when either code is null or empty, so two empty codes never match each other.
     */
    public boolean is(String code) {
        return EmptinessChecker.isAllNotEmpty(this.code, code) && this.code.equals(code);
    }

    /**
     * Returns a fresh handler each call; nothing is shared between results.
     */
    public static ActionResultHandler createHandler() {
        return new ActionResultHandler();
    }
}
