/*
 * Empty base type for the request bodies that SpaceshipHttpAsync serializes to JSON.
 */
package com.ralbenex.network.request;

public class SpaceshipRequest {

}
