// Replacement for the RequestQueue of com.baidu.robot.thirdparty.volleyBd, the maker's changed copy
// of Volley: a thin wrapper that hands requests to a Volley 1.0.19 RequestQueue.
package com.baidu.robot.thirdparty.volleyBd;

public class RequestQueue {

    private final com.android.volley.RequestQueue queue;

    public RequestQueue(com.android.volley.RequestQueue queue) {
        this.queue = queue;
    }

    public <T> Request<T> add(Request<T> request) {
        queue.add(request);
        return request;
    }

    /**
     * Cancels every queued or running request whose tag equals the given one.
     */
    public void cancelAll(Object tag) {
        queue.cancelAll(tag);
    }
}
