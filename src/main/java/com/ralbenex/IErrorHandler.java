/*
 * Declares the two responses to a failed operation: retry it, or cancel it.
 */
package com.ralbenex;

public interface IErrorHandler {
    void tryAgain();

    void cancel();
}
