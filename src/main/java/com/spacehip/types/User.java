/*
 * Plain JSON-mapped user account that the app stores on the device and sends with bookings;
 * ignoreUnknown lets Jackson skip server fields this class has no property for.
 */
package com.spacehip.types;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so a missing id reads 0.
	 */
	private long id;
	private String email;
	private String firstName;
	private String lastName;
	private String gender;
	private String phone;
	/**
	 * Starts false so a user built without this field reads as unverified, though the setter still
	 * accepts null.
	 */
	private Boolean phoneVerified = false;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Boolean getPhoneVerified() {
		return phoneVerified;
	}

	public void setPhoneVerified(Boolean phoneVerified) {
		this.phoneVerified = phoneVerified;
	}
}
