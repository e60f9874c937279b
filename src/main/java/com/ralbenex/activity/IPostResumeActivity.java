/*
 * Generic callback contract: implementers receive one result of type T.
 */
package com.ralbenex.activity;

public interface IPostResumeActivity<T> {

    void postResumeTasks(T result);

}
