/*
 * Request body carrying one email address, set at construction and replaceable through the setter.
 */
package com.ralbenex.network.request;

public class ResetPasswordRequest extends SpaceshipRequest {

	private String resetEmail;

	public ResetPasswordRequest(String resetEmail) {
		this.resetEmail = resetEmail;
	}

	public String getResetEmail() {
		return resetEmail;
	}

	public void setResetEmail(String resetEmail) {
		this.resetEmail = resetEmail;
	}

}
