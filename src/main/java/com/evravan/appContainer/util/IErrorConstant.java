/*
 * Integer status and error codes in the 5000 range, shared by service results, CustomException and
 * Alert's message lookup.
 */
package com.evravan.appContainer.util;

public interface IErrorConstant {
	
	/**
	 * Successful
	 */
	public static final int SUCCESS = 5000;
	
	/**
	 * Exceptions
	 */
	public static final int HTTP_RESPONSE=5002;
	public static final int SOAP_FAULT =5003;
	public static final int IO=5004;
	public static final int WEB_SERVICE_ERROR=5005;
	public static final int WRONG_URL=5006;
	/**
	 * Values need not follow declaration order, but each must stay distinct: Alert uses them as
	 * switch case labels, where duplicates do not compile.
	 */
	public static final int SOCKET_CONNECTION_TIME_OUT=5010;
	/**
	 * Any Error Return Statuses
	 */
	public static final int STATUS_FAILURE = 5007;
	public static final int STATUS_NO_RECORDS = 5008;	
	public static final int LOGIN_SERVICE_ERROR= 5012;
	public static final int ERROR = 5001;
	public static final int INVALID_GOOGLE_ACCOUNT = 5015;
	
	/**
	 * SSL Exception
	 */
	public static final int SSL_ERROR = 5011;

	/**
	 * Unknown Host like unresolved address for URL 
	 */
	public static final int UNKNOWN_HOST = 5014;

    /**
     * Has no case in Alert's lookup, so it shows the generic error text.
     */
    public static final int OAUTH_EXPIRED = 5016;
	
}
