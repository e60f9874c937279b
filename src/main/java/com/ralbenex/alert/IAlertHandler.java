/*
 * A handler specialised to Alert values, so callers can accept any alert handler, such as
 * AlertIntentHandler.
 */
package com.ralbenex.alert;

import com.spacehip.types.Alert;

public interface IAlertHandler extends IHandler<Alert> {

}
