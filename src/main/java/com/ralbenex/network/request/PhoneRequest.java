/*
 * Carries one phone number, fixed at construction and read through its getter.
 */
package com.ralbenex.network.request;

/**
 * The phone number with its country code, as +919876543210.
 */
public class PhoneRequest extends SpaceshipRequest {

	private String phone;

	public PhoneRequest(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}
}
