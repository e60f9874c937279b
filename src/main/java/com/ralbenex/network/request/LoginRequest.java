/*
 * Email and password sign-in request with the push registration id, all fixed at construction and
 * read through getters only.
 */
package com.ralbenex.network.request;

/**
 * The registration id is the device's push id, or null when it has none.
 */
public class LoginRequest extends SpaceshipRequest {

	private String email;
	private String password;
	private String registrationId;

	public LoginRequest(String email, String password, String registrationId) {
		this.email = email;
		this.password = password;
		this.registrationId = registrationId;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}

	public String getRegistrationId() {
		return registrationId;
	}
}
