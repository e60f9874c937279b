/*
 * Builds absolute URLs by prefixing paths with the endpoint read once from the spaceship.endpoint
 * system property.
 */
package com.ralbenex.network.helper;

import org.apache.commons.lang3.StringUtils;

public class HttpUtils 
{
	
	private static final String SPACESHIP_ENDPOINT = System.getProperty("spaceship.endpoint", "https://api.app.example");
	
	public static String getAbsoluteUrl(String relativePath)
	{
		if(!StringUtils.isBlank(relativePath))
		{
			String format ;
			// A slash is added only when missing: "rides" and "/rides" both give endpoint +
			// "/rides". A null or blank path is returned unchanged.
			if(relativePath.startsWith("/"))
				format ="%s%s";
			else 
				format ="%s/%s";
			
			relativePath = String.format(format, SPACESHIP_ENDPOINT, relativePath);
		}
		
		return relativePath;
	}

}
