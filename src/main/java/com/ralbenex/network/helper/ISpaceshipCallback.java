/*
 * Receives a finished response plus the caller's context map; HttpAsync calls callback for status
 * 200 and error otherwise.
 */
package com.ralbenex.network.helper;

import com.ralbenex.network.request.SpaceshipResponse;

import java.util.Map;

public interface ISpaceshipCallback 
{
	void callback(SpaceshipResponse response , Map<String,Object> callbackContextData) throws Exception ;
	
	void error(SpaceshipResponse response , Map<String,Object> callbackContextData) throws Exception ;
}
