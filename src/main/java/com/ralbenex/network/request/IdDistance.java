/*
 * Holds the pair fixed at construction; only getters exist, so neither value changes afterwards.
 */
package com.ralbenex.network.request;

/**
 * A passenger's booking id and the distance it has travelled, in metres.
 */
public class IdDistance {

	private Long id;
	private double distance;

	public IdDistance(Long id, double distance) {
		this.id = id;
		this.distance = distance;
	}

	public Long getId() {
		return id;
	}

	public double getDistance() {
		return distance;
	}
}
