/*
 * Holds an audit result as a status plus a message. AuthStatus defines the statuses, each with a
 * string value equal to its name, and reads incoming strings in two ways: fromValue takes those
 * names, and convertStatusValue also accepts numeric codes.
 */
package com.welveza.usercenter.models.user;

import java.util.HashMap;
import java.util.Map;

public class Audit {

    private Audit.AuthStatus status;
    private String message;

    public Audit.AuthStatus getStatus() {
        return status;
    }

    public void setStatus(Audit.AuthStatus status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public enum AuthStatus {

        PENDING("PENDING"),
        INVALID("INVALID"),
        REDO("REDO"),
        VALID("VALID");

        private final String value;

        private AuthStatus(String value) {
            this.value = value;
        }

        public String toString() {
            return value;
        }

        private static final Map<String, AuthStatus> CONSTANTS = new HashMap<String, AuthStatus>();

        static {
            for (AuthStatus c : values()) {
                CONSTANTS.put(c.value, c);
            }
        }

        /**
         * Gives null for an unknown string; the match is case-sensitive, so "valid" gives null.
         */
        public static AuthStatus fromValue(String value) {
            AuthStatus constant = CONSTANTS.get(value);
            if (constant == null) {
                return null;
            } else {
                return constant;
            }
        }

        /**
         * Codes "1" to "4" are checked first: "1" maps to null, "2" to VALID, "3" to PENDING and
         * "4" to INVALID. Anything else goes through fromValue, so "REDO" gives REDO and "5" gives
         * null. A null argument throws NullPointerException, because switching on a null String
         * does.
         */
        public static AuthStatus convertStatusValue(String authStatusString) {
            AuthStatus status;
            switch (authStatusString) {
                case "1":
                    status = null;
                    break;
                case "2":
                    status = Audit.AuthStatus.VALID;
                    break;
                case "3":
                    status = Audit.AuthStatus.PENDING;
                    break;
                case "4":
                    status = Audit.AuthStatus.INVALID;
                    break;
                default:
                    status = Audit.AuthStatus.fromValue(authStatusString);
                    break;
            }
            return status;
        }
    }
}
