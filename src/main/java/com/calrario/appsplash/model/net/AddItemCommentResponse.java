package com.calrario.appsplash.model.net;

import com.calrario.appsplash.model.Comment;

/**
 * Carries the comment as the server stored it.
 */
public class AddItemCommentResponse extends BaseResponse {
    private Comment comment;

    public Comment getComment() {
        return comment;
    }
}
