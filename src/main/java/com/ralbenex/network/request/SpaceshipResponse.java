/*
 * Holds an HTTP status and the raw body, and extracts an errorMsg field when the body is JSON
 * containing one.
 */
package com.ralbenex.network.request;

import com.ralbenex.json.JsonUtil;

import java.io.IOException;

import org.apache.http.HttpStatus;
import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.JsonParseException;

public class SpaceshipResponse 
{
	private int statusCode;
	private String errorMsg;
	private String responseMsg;
	
	public int getStatusCode()
	{
		return this.statusCode;
	}
	
	public String getResponseMsg(){
		return this.responseMsg;
	}
	
	public String getErrorMsg(){
		// Reported only for non-200 statuses, so a 200 body containing errorMsg still yields null.
		return statusCode != HttpStatus.SC_OK ? errorMsg : null;
	}
	
	public SpaceshipResponse(int statusCode, String responseMsg) 
	{
		JsonNode errorMsgNode;
		// Parse failures are printed and leave errorMsg null; status and body are stored either
		// way.
		try {
			errorMsgNode = JsonUtil.toJson(responseMsg).get("errorMsg");
			if(errorMsgNode != null)
			{
				this.errorMsg = errorMsgNode.asText();	
			}
			
		} catch (JsonParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.statusCode = statusCode;
		this.responseMsg = responseMsg;
	}
	
	@Override
	public String toString() 
	{
		return "SpaceshipResponse [statusCode=" + statusCode + ", responseMsg=" + responseMsg + "]";
	}

}
