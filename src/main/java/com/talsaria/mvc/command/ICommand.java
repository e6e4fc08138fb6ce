/*
 * Declares a command that execute runs, carrying a response listener, a request, a response and a
 * terminated flag through getter and setter pairs.
 */
package com.talsaria.mvc.command;

import com.talsaria.mvc.common.IResponseListener;
import com.talsaria.mvc.common.Request;
import com.talsaria.mvc.common.Response;

public interface ICommand
{
	void execute();
	void setResponseListener(IResponseListener value);
	IResponseListener getResponseListener();
	boolean isTerminated();
	void setTerminated(boolean value);
	Request getRequest();
	void setRequest(Request request);
	Response getResponse();
	void setResponse(Response response);
}
