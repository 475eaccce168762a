/*
 * Thread wrapper with a flag that start sets and interrupt clears; a second start is ignored, and
 * run loops poll getRunnable to learn when to stop.
 */
package com.welravia.iwork.activity.services;

/**
 * 代码描述：涵盖后台后台运行时的线程基类
 */
public class BasiceThread extends Thread {
	/**thread 循环标记*/
	private boolean tRunnable;
	public BasiceThread(Runnable runnable) {
		super(runnable);
	}
	public BasiceThread() {
	}
	/**启动线程*/
	@Override
	public void start() {
		if(!tRunnable){
			tRunnable=true;
			super.start();
		}
	}
	/**判断线程是否运行*/
	public boolean getRunnable() {
		return tRunnable;
	}
	/**中断线程*/
	@Override
	public void interrupt() {
		if (tRunnable) {
			tRunnable=false;
			super.interrupt();
		}
	}

}
