/*
 * Holds one process-wide manager that owns two priority queues, one of Task objects and one of
 * SendMessageTask objects, plus the dispatcher threads that read them. addTask and addSendTask
 * only enqueue; entries wait until start or the start methods create threads, one per queue since
 * the pool size is 1. stop quits those threads and clears only the Task queue.
 */
package com.baidu.duersdk.message.imcheck;

import java.util.concurrent.PriorityBlockingQueue;

public class TaskManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built object.
     */
    private static volatile TaskManager mOurInstance;

    private PriorityBlockingQueue<Task> mQueue = new PriorityBlockingQueue<>();

    private PriorityBlockingQueue<SendMessageTask> mSendQueue = new PriorityBlockingQueue<>();

    private static final int DEFAULT_MAX_POOL = 1;

    private TaskDispatcher[] mTaskDispatchers;

    private SendMessageDispatcher[] mSendMessageDispatcher;

    private TaskManager() {

    }

    public static TaskManager getInstance() {
        if (mOurInstance == null) {
            synchronized (TaskManager.class) {
                if (mOurInstance == null) {
                    mOurInstance = new TaskManager();
                }
            }
        }
        return mOurInstance;
    }

    /**
     * Nulling the instance makes the next getInstance build a new manager with empty queues and no
     * threads.
     */
    public void stop() {
        mQueue.clear();
        stopCheckTask();
        stopSendTask();
        mOurInstance = null;
    }

    /**
     * Reuses the array if present and fills each slot with a newly started dispatcher; all of them
     * share mQueue.
     */
    public void startCheckTask() {
        if (mTaskDispatchers == null) {
            mTaskDispatchers = new TaskDispatcher[DEFAULT_MAX_POOL];
        }
        int len = mTaskDispatchers.length;
        for (int i = 0; i < len; i++) {
            TaskDispatcher dispatcher = new TaskDispatcher(mQueue);
            mTaskDispatchers[i] = dispatcher;
            dispatcher.start();
        }
    }

    /**
     * Same as startCheckTask, but the dispatchers are given mSendQueue.
     */
    public void startSendTask() {
        if (mSendMessageDispatcher == null) {
            mSendMessageDispatcher = new SendMessageDispatcher[DEFAULT_MAX_POOL];
        }
        int len = mSendMessageDispatcher.length;
        for (int i = 0; i < len; i++) {
            SendMessageDispatcher dispatcher = new SendMessageDispatcher(mSendQueue);
            mSendMessageDispatcher[i] = dispatcher;
            dispatcher.start();
        }
    }

    public void stopCheckTask() {
        if (mTaskDispatchers != null) {
            int len = mTaskDispatchers.length;
            for (int i = 0; i < len; i++) {
                if (mTaskDispatchers[i] != null) {
                    mTaskDispatchers[i].quit();
                }
            }
        }
    }

    public void stopSendTask() {
        if (mSendMessageDispatcher != null) {
            int len = mSendMessageDispatcher.length;
            for (int i = 0; i < len; i++) {
                if (mSendMessageDispatcher[i] != null) {
                    mSendMessageDispatcher[i].quit();
                }
            }
        }
    }

    /**
     * Quits any earlier dispatchers before new ones are started, and stays the singleton.
     */
    public void start() {
        stop();
        mOurInstance = this;
        startCheckTask();
        startSendTask();
    }

    public void addTask(Task task) {
        mQueue.add(task);
    }

    public void addSendTask(SendMessageTask sendTask) {
        mSendQueue.add(sendTask);
    }
}
