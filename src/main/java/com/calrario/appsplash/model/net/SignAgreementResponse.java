/*
 * Reply to signing an agreement, carrying nothing beyond BaseResponse's shared fields.
 */
package com.calrario.appsplash.model.net;

public class SignAgreementResponse extends BaseResponse {
}
