/*
 * Asks for XML content by app ID and XML version, with a language code. Both constructors pass
 * null as the app item ID to BaseRequest.
 */
package com.calrario.appsplash.model.net;

public class GetXMLContentRequest extends BaseRequest {
	private String XMLVersion;
	private String appID;
	/**
	 * The three-argument constructor leaves this default of "en", while the four-argument one
	 * overwrites it with whatever it is given, null included.
	 */
	private String languageCode = "en";

	public GetXMLContentRequest(Integer sessionID, String appID, String XMLVersion) {
		super(sessionID, null);

		this.XMLVersion = XMLVersion;
		this.appID = appID;
	}

	public GetXMLContentRequest(Integer sessionID, String appID, String XMLVersion, String languageCode) {
		super(sessionID, null);

		this.XMLVersion = XMLVersion;
		this.appID = appID;
		this.languageCode = languageCode;
	}

	public String getXMLVersion() {
		return XMLVersion;
	}

	public void setXMLVersion(String XMLVersion) {
		this.XMLVersion = XMLVersion;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getLanguageCode() {

		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}
}
