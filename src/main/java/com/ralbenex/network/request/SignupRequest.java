/*
 * Email and password for a new account, fixed at construction and exposed only through getters.
 */
package com.ralbenex.network.request;

public class SignupRequest extends SpaceshipRequest {

	private String email;
	private String password;

	public SignupRequest(String email, String password) {
		this.email = email;
		this.password = password;
	}

	public String getEmail() {
		return email;
	}

	public String getPassword() {
		return password;
	}
}
