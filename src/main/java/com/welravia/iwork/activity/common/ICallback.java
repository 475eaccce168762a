/*
 * Reports success, failure, or an action chosen by integer id.
 */
package com.welravia.iwork.activity.common;

public interface ICallback {
	public abstract void onSuccess();

	public abstract void onFailure();
	
	public abstract void callback(int actionId);

}
