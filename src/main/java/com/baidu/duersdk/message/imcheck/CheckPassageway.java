/*
 * Process-wide singleton that turns a server channel configuration into an ordered list of
 * Passageway entries and builds send queues from it. createPassageways must run first, because it
 * replaces the list, the check switch and the timeout. curIndex marks where usable channels start:
 * getOptimalPassageway and createSendQueue both take only entries from curIndex to the end, so
 * moving it forward drops earlier channels from later queues. Every queue entry and task draws a
 * fresh number from one shared AtomicInteger, so sequence numbers keep rising across calls for the
 * life of the instance.
 */
package com.baidu.duersdk.message.imcheck;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.android.common.util.CommonParam;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CHeckPassageway 负责接收IM 传输过来的通道数据并进行封装，
 * 并据此生成发送队列。
 */
public class CheckPassageway {


    /**
     * Filled only by createPassageways, in JSON order: channel items first, then each host within
     * an item. It is not synchronized, and getPassageways hands out this live list.
     */
    private LinkedList<Passageway> passageways = new LinkedList<Passageway>();

    /**
     * True only when the configuration's switch value is exactly 1; a missing switch reads as 0.
     */
    private boolean mIsNeedCheck;

    private static volatile CheckPassageway mOurInstance = null;

    /**
     * Index of the first channel to use; volatile so readers on other threads see the latest
     * setCurIndex value without taking the lock.
     */
    private volatile int curIndex = 0;

    /**
     * Detection interval from the configuration, or 30 when it cannot be parsed; nothing here
     * converts its units.
     */
    private long timeOut = 30;

    public int getCurIndex() {
        return curIndex;
    }

    public synchronized void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }

    /**
     * 请求序列号生成器
     */
    private AtomicInteger mSequenceGenerator = new AtomicInteger();


    /**
     * Double-checked locking; the volatile field makes the published instance fully visible to
     * other threads. After destroy, the next call builds a fresh instance.
     */
    public static CheckPassageway getInstance() {

        if (mOurInstance == null) {
            synchronized (CheckPassageway.class) {
                if (mOurInstance == null) {
                    mOurInstance = new CheckPassageway();
                }
            }
        }
        return mOurInstance;
    }


    /**
     * Rebuilds the whole list, and input with no channel array leaves it empty. Example:
     * {channel:[{im_server:[a,b]},{http_ip:[c]}], query_path:/q, detect_path:/d} gives three
     * passageways: a and b with type im, then c with type http, all sharing the same paths and
     * interval.
     */
    public void createPassageways(JSONObject jsonObject) throws JSONException {
        passageways.clear();
        JSONArray array = jsonObject.optJSONArray("channel");
        String detectInterval = jsonObject.optString("detect_interval");
        String queryPath = jsonObject.optString("query_path");
        String detectPath = jsonObject.optString("detect_path");
        int sw = jsonObject.optInt("switch");
        mIsNeedCheck = sw == 1;
        if (array != null) {
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject itemObject = array.optJSONObject(i);
                if (itemObject != null) {

                    boolean isExist = false;
                    JSONArray childArrays = null;
                    String type = "im";
                    // Only the first key found in this order counts for an item, so an item
                    // holding both im_server and https_domain yields only im hosts.
                    if (itemObject.has("im_server")) {
                        isExist = true;
                        childArrays = itemObject.optJSONArray("im_server");
                        type = "im";
                    } else if (itemObject.has("https_domain")) {
                        isExist = true;
                        childArrays = itemObject.optJSONArray("https_domain");
                        type = "https";
                    } else if (itemObject.has("https_ip")) {
                        isExist = true;
                        childArrays = itemObject.optJSONArray("https_ip");
                        type = "https";
                    } else if (itemObject.has("http_domain")) {
                        isExist = true;
                        childArrays = itemObject.optJSONArray("http_domain");
                        type = "http";
                    } else if (itemObject.has("http_ip")) {
                        isExist = true;
                        childArrays = itemObject.optJSONArray("http_ip");
                        type = "http";
                    }
                    if (isExist && childArrays != null) {
                        int childLen = childArrays.length();
                        for (int j = 0; j < childLen; j++) {

                            String host = childArrays.getString(j);
                            // An empty query_path or detect_path skips every host and leaves the
                            // list empty; an empty host is skipped on its own.
                            if (TextUtils.isEmpty(host) || TextUtils.isEmpty(queryPath) || TextUtils.isEmpty(detectPath)) {
                                continue;
                            }
                            Passageway passageway = new Passageway();

                            // Parsed again for each host from the same input, so the result
                            // matches what the first host produced; when no host is added, timeOut
                            // keeps its previous value.
                            try {
                                timeOut = Long.valueOf(detectInterval);
                            } catch (NumberFormatException e) {
                                timeOut = 30;
                            }
                            passageway.setDetectInterval(detectInterval);
                            passageway.setDetectPath(detectPath);
                            passageway.setQueryPath(queryPath);
                            passageway.setHost(host);
                            passageway.setType(type);
                            passageways.add(passageway);
                        }
                    }


                }
            }
        }
    }


    /**
     * Builds the probe request body from the device CUID supplied by CommonParam and a fixed
     * query_type of 21.
     */
    public JSONObject createMsgContent(Context context) throws JSONException {
        JSONObject jsonReq = new JSONObject();
        jsonReq.put("CUID", CommonParam.getCUID(context));
        jsonReq.put("query_type", "21");
        return jsonReq;
    }


    /**
     * Copies the entries from curIndex to the end so callers cannot change the stored objects; a
     * curIndex at or past the size gives an empty list.
     */
    public List<Passageway> getOptimalPassageway() {

        List<Passageway> list = new ArrayList<Passageway>();
        int size = passageways.size();


        for (int i = curIndex; i < size; i++) {
            Passageway passageway = passageways.get(i);
            if (passageway != null) {
                try {

                    // Passageway implements Cloneable, so this yields a shallow copy whose String
                    // fields are shared.
                    list.add((Passageway) passageway.clone());

                } catch (CloneNotSupportedException e) {
                    Passageway p = new Passageway();
                    p.setDetectInterval(passageway.getDetectInterval());
                    p.setDetectPath(passageway.getDetectPath());
                    p.setHost(passageway.getHost());
                    p.setQueryPath(passageway.getQueryPath());
                    p.setType(passageway.getType());
                    e.printStackTrace();

                }

            }

        }


        return list;

    }


    /**
     * Builds one SendMessageTask whose queue holds one TaskParams per channel from curIndex on.
     * Example: with three channels, curIndex 1 and the counter at 5, the two params get sequences
     * 6 and 7, and the task gets 8.
     */
    public SendMessageTask createSendQueue() {

        BlockingQueue<SendMessageTask.TaskParams> queue = new PriorityBlockingQueue<SendMessageTask.TaskParams>();

        int size = passageways.size();
        Log.v("devtag",curIndex+"");
        for (int i = curIndex; i < size; i++) {
            Passageway passageway = passageways.get(i);
            if (passageway != null) {
                SendMessageTask.TaskParams params = new SendMessageTask.TaskParams();
                // Plain concatenation of host and query path, with no scheme added here.
                params.url = passageway.getHost() + passageway.getQueryPath();
                params.type = passageway.getType();
                params.setSequence(getSequenceNumber());
                queue.add(params);
            }

        }
        // With no usable channel, a single im entry with an empty url keeps the queue from being
        // empty.
        if (queue.size() <= 0) {
            SendMessageTask.TaskParams params = new SendMessageTask.TaskParams();
            params.url = "";
            params.type = "im";
            params.setSequence(getSequenceNumber());
            queue.add(params);
        }

        SendMessageTask sendTask = new SendMessageTask(queue);
        sendTask.setSequence(getSequenceNumber());
        return sendTask;
    }


    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }


    /**
     * Each call consumes one number, and the first call returns 1.
     */
    public int getSequenceNumber() {
        return mSequenceGenerator.incrementAndGet();
    }


    /**
     * The live list, not a copy; changes made through it affect later queues and copies.
     */
    public LinkedList<Passageway> getPassageways() {
        return passageways;
    }

    public boolean isNeedOpenCheck() {

        return mIsNeedCheck;
    }

    /**
     * 资源释放
     */
    public void destroy() {
        // Clears only the index and the singleton reference; this object's list and flags stay as
        // they are for any holder still using it.
        curIndex = 0;
        mOurInstance = null;
    }
}
