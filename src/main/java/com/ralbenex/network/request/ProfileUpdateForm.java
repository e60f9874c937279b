/*
 * The edited first name, last name and gender of a profile, set at construction and only read
 * afterwards.
 */
package com.ralbenex.network.request;

public class ProfileUpdateForm extends SpaceshipRequest {

	private String firstName;
	private String lastName;
	private String gender;

	public ProfileUpdateForm(String firstName, String lastName, String gender) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.gender = gender;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getGender() {
		return gender;
	}
}
