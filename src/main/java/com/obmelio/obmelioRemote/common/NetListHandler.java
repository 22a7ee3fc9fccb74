package com.obmelio.obmelioRemote.common;

/**
 * Interface for handling requests
 * 
 */
public interface NetListHandler {	
	/**
	 * Function called when we get a response from server.
	 * 
	 * @param aXmlText		the received XML
	 * @param aStartIndex	the index the hosting list request started from
	 */
	public void onReceiveRequest(String aXmlText, int aStartIndex);
}
