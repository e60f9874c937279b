/*
 * Narrows IHandler so that its input is a View, and defines two string constants to use as keys.
 */
package com.ralbenex;

import android.view.View;

import com.ralbenex.alert.IHandler;

public interface IViewHandler extends IHandler<View> {

    public static String ACTIVITY = "activity";
    public static String User = "user";
}
