/*
 * Turns get, post and put calls into one HttpAsync run each. The relative URL is made absolute,
 * the request object is serialized to JSON, and callback, context and token are attached before
 * the task starts.
 */
package com.ralbenex.network.helper;

import com.ralbenex.json.JsonUtil;
import com.ralbenex.network.request.SpaceshipRequest;

import java.util.Map;

public class SpaceshipHttpAsync implements ISpaceshipHttpAsync 
{

	@Override
	public void post(String url, String sessionToken, SpaceshipRequest entity,
			Map<String, Object> context, ISpaceshipCallback callback) throws Exception {
		sendRequest("POST" , url ,sessionToken, entity, context, callback);
	}

	@Override
	public void put(String url, String sessionToken, SpaceshipRequest entity,
			Map<String, Object> context, ISpaceshipCallback callback) throws Exception {
		sendRequest("PUT" , url , sessionToken, entity, context, callback);
	}
	
	private void sendRequest(String type, String url ,String sessionToken,  SpaceshipRequest entity,
			Map<String, Object> context, ISpaceshipCallback callback) throws Exception
	{
		// A fresh task per call, since an AsyncTask instance can be executed only once.
		HttpAsync httpAsync = new HttpAsync();
		httpAsync.setContext(context);
		httpAsync.setCallback(callback);
		httpAsync.setSessionToken(sessionToken);
		httpAsync.execute(type, HttpUtils.getAbsoluteUrl(url), JsonUtil.toString(entity));
	}

	@Override
	public void get(String url, String sessionToken, Map<String, Object> context,
			ISpaceshipCallback callback) throws Exception {
		// The null entity still goes through JsonUtil.toString, but HttpAsync ignores the body for
		// GET.
		sendRequest("GET" , url ,sessionToken, null, context, callback);
	}

}
