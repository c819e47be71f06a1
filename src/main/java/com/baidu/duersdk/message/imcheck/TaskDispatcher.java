/*
 * A background-priority thread that takes Task objects from a shared blocking queue and runs each
 * on itself in turn. An InterruptedException from take ends the thread only after quit has set
 * mQuit; otherwise it waits again.
 */
package com.baidu.duersdk.message.imcheck;

import android.util.Log;

import java.util.concurrent.BlockingQueue;

public class TaskDispatcher extends Thread {
    private BlockingQueue<Task> mQueue = null;

    private boolean mQuit;

    private Task task;

    public TaskDispatcher(BlockingQueue<Task> queue) {
        mQueue = queue;
    }

    public void quit() {
        mQuit = true;
        // An interrupt that lands mid-task stays pending, so the next take throws and the thread
        // exits, unless the task clears it.
        this.interrupt();
        if (task instanceof CheckPassagewayRunnable) {
            ((CheckPassagewayRunnable) task).quit();
        }
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            try {
                task = mQueue.take();
                task.run();
            } catch (InterruptedException e) {
                if (mQuit) {
                    Log.v("jianchuanli,im", "退出");
                    return;
                }
            }
        }
    }

}
