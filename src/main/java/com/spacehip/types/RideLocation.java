/*
 * A point with a name and a flag for the user's own location, read as JSON with unknown properties
 * ignored. The no-argument constructor leaves every field null, so a fresh location is invalid
 * until it is filled.
 */
package com.spacehip.types;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A named point. It is valid only with both coordinates and a name, so a field that was reset or
 * cleared holds an invalid location.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RideLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Double latitude;
	private Double longitude;
	private String locationName;
	/**
	 * Boxed, so it can be null as well as true or false.
	 */
	private Boolean isMyLocation;

	public RideLocation() {
	}

	public RideLocation(Double latitude, Double longitude, String locationName, Boolean isMyLocation) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.locationName = locationName;
		this.isMyLocation = isMyLocation;
	}

	@JsonIgnore
	public boolean isValid() {
		// isNotBlank rejects null, empty and whitespace-only names, so a name made only of spaces
		// still leaves the location invalid.
		return latitude != null && longitude != null && StringUtils.isNotBlank(locationName);
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public Boolean getIsMyLocation() {
		return isMyLocation;
	}

	public void setIsMyLocation(Boolean isMyLocation) {
		this.isMyLocation = isMyLocation;
	}
}
