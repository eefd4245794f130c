/*
 * Runs queued DownLoadTasks on at most acrossCount (3) worker threads. addTask queues a task and
 * then either wakes idle workers or starts a new DownLoadThread. Each worker loops on
 * threadWaitTask and ends once that returns null. currentNum counts live workers and idleThreadNum
 * counts waiting ones, and both change only inside synchronized methods.
 */
package com.sdk.plugable.ability.download;

import com.elrotec.framework.plugable.Logger;

import java.util.Vector;

public class DownLoadManager {
	private static final String TAG = "DownLoadManager";

	private static final int MAX_THREAD_WAIT_TIOME = 30 * 1000;

	private static DownLoadManager instance = new DownLoadManager();

	private Vector threadQueue;
	private int acrossCount = 3;
	private int currentNum = 0;
	private int idleThreadNum = 0;

	public static DownLoadManager getinstance() {
		return DownLoadManager.instance;
	}

	public DownLoadManager() {
		this.threadQueue = null;
		this.threadQueue = new Vector(4, 4);
	}

	private void tryStartTask() {
		// A new thread starts only when no worker is idle and fewer than acrossCount are running.
		// Otherwise the task stays queued for the next worker that asks, so with 3 busy workers a
		// fourth task waits.
		if ((this.idleThreadNum > 0) || (this.currentNum >= this.acrossCount)) {
			synchronized (this) {
				this.notifyAll();
			}
		} else {
			DownLoadThread thread = new DownLoadThread(this);
			this.currentNum += 1;
			thread.start();
		}
	}

	public synchronized void addTask(DownLoadTask task) {
		this.threadQueue.addElement(task);
		this.tryStartTask();
	}

	public synchronized void removeTask(DownLoadTask task) {
		this.threadQueue.removeElement(task);
		task.cancel = true;
	}

	public synchronized void removeThread(DownLoadThread thread) {
		this.threadQueue.removeElement(thread.task);
		thread.task.cancel = true;
		this.currentNum -= 1;
		tryStartTask();
	}

	public synchronized DownLoadTask threadWaitTask() {
		DownLoadTask task = null;
		if (this.currentNum <= this.acrossCount) {
			synchronized (this) {
				if (this.threadQueue.size() > 0) {
					task = (DownLoadTask) this.threadQueue.firstElement();
					this.threadQueue.removeElementAt(0);
				} else {
					try {
						boolean quit = false;
						this.idleThreadNum += 1;
						// The loop runs once. The wait ends on notifyAll or after 30 s, so the
						// queue is checked again afterwards.
						for (; !quit;) {
							quit = true;
							this.wait(MAX_THREAD_WAIT_TIOME);
						}
					} catch (InterruptedException e) {
						Logger.e(TAG, "e = ", e);
					}
					this.idleThreadNum -= 1;
					if (this.threadQueue.size() > 0) {
						task = (DownLoadTask) this.threadQueue.firstElement();
						this.threadQueue.removeElementAt(0);
					} else {
						// The queue is still empty after the wait, so this worker is counted out
						// and gets null, which makes DownLoadThread.run stop.
						this.currentNum -= 1;
					}
				}
			}
		} else {
			this.currentNum -= 1;
		}
		return task;
	}
}
