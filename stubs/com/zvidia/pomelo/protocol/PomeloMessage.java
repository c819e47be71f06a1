/*
 * Replacement (stand-in) for the Pomelo client library's message types; see PomeloClient.
 */
package com.zvidia.pomelo.protocol;

import org.json.JSONObject;

/**
 * Holder of the message type that PomeloClient hands to its OnDataHandlers.
 */
public class PomeloMessage {

    private PomeloMessage() {
    }

    /**
     * A server push, or the reply to a request: the route it belongs to and its JSON body.
     */
    public static class Message {

        private final String route;
        private final JSONObject bodyJson;

        public Message(String route, JSONObject bodyJson) {
            this.route = route;
            this.bodyJson = bodyJson;
        }

        public String getRoute() {
            return route;
        }

        public JSONObject getBodyJson() {
            return bodyJson;
        }
    }
}
