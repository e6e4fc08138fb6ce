/*
 * Callbacks for a response's stages: start, running, finish, success and failure.
 */
package com.talsaria.mvc.common;

public interface IResponseListener
{
	void onStart();
	void onRuning(Response response);
	void onFinish();
	void onSuccess(Response response);
	void onFailure(Response response);
}
