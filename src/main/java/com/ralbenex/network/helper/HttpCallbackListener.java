/*
 * Lets an object accept the ISpaceshipCallback to notify when done.
 */
package com.ralbenex.network.helper;

public interface HttpCallbackListener 
{	
	void setCallback(ISpaceshipCallback callback)  throws Exception ;
}
