/*
 * Background thread that takes SendMessageTask objects from a blocking queue and runs them one
 * after another. quit completes the last task taken with false and then interrupts the thread. An
 * interrupt ends the thread only once quit has set the flag.
 */
package com.baidu.duersdk.message.imcheck;

import java.util.concurrent.BlockingQueue;

public class SendMessageDispatcher extends Thread {

	private BlockingQueue<SendMessageTask> queue;

	SendMessageTask task;

	private boolean mQuit;

	/**
	 * Takes a raw BlockingQueue; anything other than a SendMessageTask in it fails at take time.
	 */
	public SendMessageDispatcher(

	BlockingQueue queue) {
		this.queue = queue;

	}

	@Override
	public void run() {
		android.os.Process
				.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			try {
				task = queue.take();
				task.run();
			} catch (InterruptedException e) {

				if (mQuit) {
					return;
				}
				continue;

			}
		}
	}

	public void quit() {
		if(task!=null){
			task.complete(false);
		}

		mQuit = true;
		interrupt();

	}
}
