package com.ralbenex.network.helper;

import com.ralbenex.network.request.SpaceshipRequest;

import java.util.Map;

/**
 * Each method starts a request and returns immediately. The outcome arrives later through the
 * callback, together with the context passed in.
 */
public interface ISpaceshipHttpAsync 
{
	
	/**
	 * Sends no body. A null or blank sessionToken omits the header.
	 */
	void get(String url, String sessionToken, Map<String, Object> context, ISpaceshipCallback callback) throws Exception;
	
	/* post(url, sessionToken, entity, context, callback)
	 * url = service url for which request is been made
	 * sessionToken is the token of the session , null if user is not logged In 
	 * entity which is to be POSTED to the server
	 */
	void post(String url , String sessionToken , SpaceshipRequest entity, Map<String, Object> context, ISpaceshipCallback callback) throws Exception;
	
	
	/**
	 * Same contract as post, but sent as PUT.
	 */
	void put(String url ,String sessionToken ,  SpaceshipRequest entity, Map<String, Object> context, ISpaceshipCallback callback) throws Exception;
	

}
