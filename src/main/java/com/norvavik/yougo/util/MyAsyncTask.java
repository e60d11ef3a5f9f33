/*
 * exeuted runs preTask to completion before the worker thread starts, and posts postTask only
 * after doInback returns. An exception from doInback ends the thread without postTask being
 * posted.
 */
package com.norvavik.yougo.util;

/**
 * 简单的异步任务：preTask在调用的线程，doInback在子线程，postTask在主线程
 */
public abstract class MyAsyncTask {

	public abstract void preTask();

	public abstract void doInback();

	public abstract void postTask();

	public void exeuted() {
		preTask();
		new Thread() {
			@Override
			public void run() {
				doInback();
				CommonUtil.runOnUIThread(new Runnable() {
					@Override
					public void run() {
						postTask();
					}
				});
			}
		}.start();
	}
}
