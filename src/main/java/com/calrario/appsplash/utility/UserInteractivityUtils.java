/*
 * Sends a user's interactivity rating for an item to the server as a create, update or delete
 * call. Each call builds a request carrying the current session ID from Main.application,
 * serializes it to JSON with Utils.getJsonRequest and posts it through the API service. The calls
 * are asynchronous and return nothing to the caller. On success the callback runs
 * GarraRoCallback's own handling and then only logs the server's status message.
 */
package com.calrario.appsplash.utility;

import android.content.Context;
import android.util.Log;

import com.calrario.appsplash.activities.Main;
import com.calrario.appsplash.model.UserInteractivityRating;
import com.calrario.appsplash.model.net.AddUserInteractivityRatingRequest;
import com.calrario.appsplash.model.net.BaseResponse;
import com.calrario.appsplash.model.net.DeleteUserInteractivityRatingRequest;
import com.calrario.appsplash.utility.net.GarraRoCallback;
import com.calrario.appsplash.utility.net.TypedJsonString;

import retrofit.client.Response;

public class UserInteractivityUtils {
	public static void createRating(UserInteractivityRating newUserInteractivityItem, Long currentItemID, final Context context) {
		AddUserInteractivityRatingRequest dataRequest = new AddUserInteractivityRatingRequest(
				Main.application.getSessionID(), currentItemID,
				newUserInteractivityItem);
		String json = Utils.getJsonRequest(dataRequest);
		Utils.getApiService().addUserInteractivityRating(
				new TypedJsonString(json),
				new GarraRoCallback<BaseResponse>(context) {
					@Override
					public void success(BaseResponse baseResponse, Response response) {
						// The parent's success handling runs before the log line. Failures are
						// left entirely to GarraRoCallback.
						super.success(baseResponse, response);
						Log.d("REST API", "addUserInteractivityRating: " +
								baseResponse.getStatusMessage());
					}
				});
	}

	public static void updateRating(
			UserInteractivityRating newUserInteractivityItem, Long currentItemID, final Context context)
	{
		// Update sends the same request shape as create; only the endpoint differs.
		AddUserInteractivityRatingRequest dataRequest = new AddUserInteractivityRatingRequest(
				Main.application.getSessionID(), currentItemID,
				newUserInteractivityItem);
		String json = Utils.getJsonRequest(dataRequest);
		Utils.getApiService().updateUserInteractivityRating(
				new TypedJsonString(json),
				new GarraRoCallback<BaseResponse>(context) {

					@Override
					public void success(BaseResponse baseResponse, Response response) {
						super.success(baseResponse, response);
						Log.d("REST API", "updateUserInteractivityRating: " +
								baseResponse.getStatusMessage());

					}
				});

	}

	public static void deleteRating(UserInteractivityRating newUserInteractivityItem, Long currentItemID, final Context context)
	{
		// Delete sends only the item ID and the rating's interactivity item ID, not the whole
		// rating object.
		DeleteUserInteractivityRatingRequest deleteRequest = new DeleteUserInteractivityRatingRequest(
				Main.application.getSessionID(),
				currentItemID,
				newUserInteractivityItem.getUserInteractivityItemID());

		String json = Utils.getJsonRequest(deleteRequest);

		Utils.getApiService().deleteUserInteractivityRating(
				new TypedJsonString(json),
				new GarraRoCallback<BaseResponse>(context) {

					@Override
					public void success(BaseResponse baseResponse, Response response) {
						super.success(baseResponse, response);
						Log.d("REST API", "deleteUserInteractivityRating: " +
								baseResponse.getStatusMessage());
					}
				});
	}

}
