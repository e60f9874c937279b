package com.ralbenex.find;

import com.ralbenex.activity.SpaceshipRideBasedActivity;
import com.ralbenex.alert.IHandler;
import com.ralbenex.network.helper.ISpaceshipCallback;
import com.ralbenex.network.helper.SpaceshipHttpAsync;
import com.ralbenex.utils.SharedPrefsUtil;

import junit.framework.Assert;

/**
 * Handles getting a particular ride from the server. In this handler, it relies
 * on the callback to handle the result.
 */
public class GetRideHandler implements IHandler<Long> {
	private SpaceshipRideBasedActivity activity;
	private ISpaceshipCallback callback;

	/**
	 * Constructor.
	 * 
	 * @param activity
	 *            - The activity that triggered this call
	 * @param callback
	 *            - What to do once a result is gotten
	 */
	public GetRideHandler(SpaceshipRideBasedActivity activity, ISpaceshipCallback callback) {
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void handle(Long rideId) throws Exception {
		// A null id fails here with an AssertionFailedError before any request is sent.
		Assert.assertNotNull("RideId cannot be null", rideId);
		// For example, id 42 requests "/v1/ride/42". The result and a null context go to the
		// callback given by the caller.
		new SpaceshipHttpAsync().get(String.format("/v1/ride/%s", rideId), SharedPrefsUtil.getSessionToken(activity),
				null, callback);
	}
}
