/*
 * Pairs the received code with its phone number, both fixed at construction; the constructor takes
 * the code first and the phone second.
 */
package com.ralbenex.network.request;

/**
 * The code the user received by SMS for that phone number.
 */
public class VerifySMSRequest extends SpaceshipRequest {

	private String verificationCode;
	private String phone;

	public VerifySMSRequest(String verificationCode, String phone) {
		this.verificationCode = verificationCode;
		this.phone = phone;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public String getPhone() {
		return phone;
	}
}
