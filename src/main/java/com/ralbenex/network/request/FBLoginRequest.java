/*
 * Facebook sign-in request holding the access token, its expiry and the device's registration id,
 * all fixed at construction and only read afterwards.
 */
package com.ralbenex.network.request;

/**
 * expiryDate is the Facebook token's expiry in epoch milliseconds.
 */
public class FBLoginRequest extends SpaceshipRequest {

	private String accessToken;
	private Long expiryDate;
	private String registrationId;

	public FBLoginRequest(String accessToken, Long expiryDate, String registrationId) {
		this.accessToken = accessToken;
		this.expiryDate = expiryDate;
		this.registrationId = registrationId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public Long getExpiryDate() {
		return expiryDate;
	}

	public String getRegistrationId() {
		return registrationId;
	}
}
