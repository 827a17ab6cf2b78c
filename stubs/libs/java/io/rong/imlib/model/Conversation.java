// Stand-in for RongCloud IMLib's Conversation (io.rong.imlib.model), an IM service that is not served here.
package io.rong.imlib.model;

/**
 * Holder of the conversation types.
 */
public class Conversation {

    private Conversation() {
    }

    public enum ConversationType {
        PRIVATE("private"),
        DISCUSSION("discussion"),
        GROUP("group"),
        SYSTEM("system"),
        PUBLIC_SERVICE("public_service"),
        APP_PUBLIC_SERVICE("app_public_service");

        private final String name;

        ConversationType(String name) {
            this.name = name;
        }

        /**
         * @return the lower-case name used in conversation URIs, e.g. "private"
         */
        public String getName() {
            return name;
        }
    }
}
