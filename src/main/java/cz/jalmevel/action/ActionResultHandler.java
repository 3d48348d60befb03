package cz.jalmevel.action;

import cz.jalmevel.BaseApp;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Handling constraints of an action. By default are all error codes passed for app's own handling. When the handler is used for defining the behaviour of the action than only letToHandle error codes will be handled by the action.
 *
 */

public class ActionResultHandler implements Serializable {

    /**
     * References string created from a ActionResult members.
     */
    public HashSet<String> letToHandle = new HashSet<>();

    /**
     * Mapping of ActionResult code to a message replacing a predefined action error message.
     */
    public HashMap<String, String> replaceMessage = new HashMap<>();

    public static ActionResultHandler create() {
        return new ActionResultHandler();
    }

    /**
     * Null varargs are ignored; duplicates collapse because letToHandle is a set. Returns this for
     * chaining.
     */
    public ActionResultHandler letMeHandle(String... results) {
        if (results != null) {
            for (String result : results) {
                letToHandle.add(result);
            }
        }

        return this;
    }

    /**
     * A later call for the same code overwrites the earlier message.
     */
    public ActionResultHandler replaceMessage(String result, String message) {
        replaceMessage.put(result, message);

        return this;
    }

    /**
     * Replacing error message of an action error constraint with the text of the given string resource.
     *
     * @param code Constraint code for the predefined error message.
     * @param stringId String resource id of the replacing message.
     * @return this handler
     */
    public ActionResultHandler replaceMessage(String code, int stringId) {
        // Resolves the resource text now, through the application context, so the stored message
        // is a plain string and the handler stays serializable.
        return replaceMessage(code, BaseApp.getContext().getString(stringId));
    }
}
