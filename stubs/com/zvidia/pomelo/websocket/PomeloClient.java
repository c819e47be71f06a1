/*
 * Replacement (stand-in) for the Pomelo WebSocket client library, which is not served by any
 * registry. It is a small client on Java-WebSocket's WebSocketClient that speaks the JSON text
 * frames below, not the original Pomelo binary protocol.
 *
 * Frames, one JSON object per text frame, told apart by "type":
 *
 *   client -> server  {"type":"handshake"}
 *                     sent as soon as the socket opens.
 *   server -> client  {"type":"handshake","body":{...}}
 *                     completes the handshake; OnHandshakeSuccessHandler.onSuccess gets the body
 *                     (null when "body" is absent).
 *   client -> server  {"type":"request","id":N,"route":"...","body":{...}}
 *                     from request(route, jsonText, handler); N is 1, 2, 3, ... per client and
 *                     body is jsonText parsed as an object.
 *   server -> client  {"type":"response","id":N,"body":{...}}
 *                     the reply to request N; its handler gets a Message with the request's route
 *                     and this body. A reply whose id is unknown (or already answered) is ignored.
 *   server -> client  {"type":"push","route":"...","body":{...}}
 *                     delivered to the handler given to on(route, handler); ignored when no
 *                     handler is bound to that route.
 *   server -> client  {"type":"kick","reason":"..."}
 *                     OnKickHandler.onKick(reason); the socket stays open until either side
 *                     closes it.
 *
 * A frame that is not such an object (or a response or push without an object "body") goes to
 * OnErrorHandler as a PomeloException whose cause is the JSONException; other frame types are
 * ignored. Socket errors also reach OnErrorHandler wrapped in a PomeloException, with the socket's
 * exception as the cause. Handlers run on the socket's reading thread.
 */
package com.zvidia.pomelo.websocket;

import com.zvidia.pomelo.exception.PomeloException;
import com.zvidia.pomelo.protocol.PomeloMessage;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One connection to a server: connect once, bind routes with on, send with request, then close.
 */
public class PomeloClient {

    private final WebSocketClient socket;
    private final AtomicInteger nextId = new AtomicInteger(1);
    /** Handlers of pushed routes; binding a route again replaces its handler. */
    private final Map<String, OnDataHandler> routeHandlers = new ConcurrentHashMap<String, OnDataHandler>();
    /** Requests waiting for their reply, by id. */
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<Integer, Pending>();

    private volatile OnHandshakeSuccessHandler onHandshakeSuccessHandler;
    private volatile OnErrorHandler onErrorHandler;
    private volatile OnCloseHandler onCloseHandler;
    private volatile OnKickHandler onKickHandler;

    private static class Pending {
        final String route;
        final OnDataHandler handler;

        Pending(String route, OnDataHandler handler) {
            this.route = route;
            this.handler = handler;
        }
    }

    public PomeloClient(URI uri) {
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                send("{\"type\":\"handshake\"}");
            }

            @Override
            public void onMessage(String text) {
                handleFrame(text);
            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                pending.clear();
                OnCloseHandler handler = onCloseHandler;
                if (handler != null) {
                    handler.onClose(code, reason, remote);
                }
            }

            @Override
            public void onError(Exception ex) {
                reportError(new PomeloException("websocket error", ex));
            }
        };
    }

    public void setOnHandshakeSuccessHandler(OnHandshakeSuccessHandler handler) {
        onHandshakeSuccessHandler = handler;
    }

    public void setOnErrorHandler(OnErrorHandler handler) {
        onErrorHandler = handler;
    }

    public void setOnCloseHandler(OnCloseHandler handler) {
        onCloseHandler = handler;
    }

    public void setOnKickHandler(OnKickHandler handler) {
        onKickHandler = handler;
    }

    /**
     * Opens the socket on a thread of its own and returns at once; the handshake follows when it
     * opens.
     */
    public void connect() {
        socket.connect();
    }

    /**
     * True while the socket is open.
     */
    public boolean isConnected() {
        return socket.isOpen();
    }

    public void close() {
        socket.close();
    }

    /**
     * Binds handler to the pushes of route.
     */
    public void on(String route, OnDataHandler handler) {
        routeHandlers.put(route, handler);
    }

    /**
     * Sends a request on route with jsonText, a JSON object, as its body; handler gets the reply.
     *
     * @throws JSONException  when jsonText is not a JSON object
     * @throws PomeloException when the socket is not open
     */
    public void request(String route, String jsonText, OnDataHandler handler)
            throws PomeloException, JSONException {
        JSONObject body = new JSONObject(jsonText);
        int id = nextId.getAndIncrement();
        JSONObject frame = new JSONObject();
        frame.put("type", "request");
        frame.put("id", id);
        frame.put("route", route);
        frame.put("body", body);
        pending.put(id, new Pending(route, handler));
        try {
            socket.send(frame.toString());
        } catch (RuntimeException e) {
            pending.remove(id);
            throw new PomeloException("request on " + route + " not sent", e);
        }
    }

    private void handleFrame(String text) {
        try {
            JSONObject frame = new JSONObject(text);
            String type = frame.optString("type");
            if ("handshake".equals(type)) {
                OnHandshakeSuccessHandler handler = onHandshakeSuccessHandler;
                if (handler != null) {
                    handler.onSuccess(this, frame.optJSONObject("body"));
                }
            } else if ("response".equals(type)) {
                Pending request = pending.remove(frame.getInt("id"));
                if (request != null && request.handler != null) {
                    request.handler.onData(
                            new PomeloMessage.Message(request.route, frame.getJSONObject("body")));
                }
            } else if ("push".equals(type)) {
                String route = frame.getString("route");
                OnDataHandler handler = routeHandlers.get(route);
                if (handler != null) {
                    handler.onData(new PomeloMessage.Message(route, frame.getJSONObject("body")));
                }
            } else if ("kick".equals(type)) {
                OnKickHandler handler = onKickHandler;
                if (handler != null) {
                    handler.onKick(frame.optString("reason", null));
                }
            }
        } catch (JSONException e) {
            reportError(new PomeloException("bad frame: " + text, e));
        }
    }

    private void reportError(Exception ex) {
        OnErrorHandler handler = onErrorHandler;
        if (handler != null) {
            handler.onError(ex);
        }
    }
}
