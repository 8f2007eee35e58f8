/*
 * Builds the request that adds a comment to an app item. It passes the session and item to
 * BaseRequest and carries the comment itself.
 */
package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Comment;

public class AddItemCommentRequest extends BaseRequest {
    private Comment comment;

    public AddItemCommentRequest(Integer sessionID, Long appItemID, Comment comment) {
        super(sessionID, appItemID);

        this.comment = comment;
    }
}
