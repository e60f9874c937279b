/*
 * A single-method callback that takes one value of type T and may throw any exception to its
 * caller.
 */
package com.ralbenex.alert;

public interface IHandler<T> {

	void handle(T context) throws Exception;

}
