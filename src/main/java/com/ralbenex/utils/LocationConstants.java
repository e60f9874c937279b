/*
 * Declares an empty class with no fields or methods at all.
 */
package com.ralbenex.utils;

public class LocationConstants {
}
