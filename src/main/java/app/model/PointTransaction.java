package app.model;

import j4.ApiResponse;
import json.JsonMapper;
import jsonannotations.Expose;
import jsonannotations.SerializedName;

public
class PointTransaction{

@Expose
@SerializedName ("appTransactionId")private
String appTransactionId;

@Expose
@SerializedName ("locationExternalReference")private
String locationExternalReference;

@Expose
@SerializedName ("activityTimestampUTC")private
String activityTimestampUTC;

/**
 * The point value is a string; callers must parse it before doing arithmetic.
 */
@Expose
@SerializedName ("transactionPointValue")private
String transactionPointValue;

	/**
	 * No catch here, and a new mapper is built per call, so parse errors propagate to the caller.
	 */
	public
	static
	PointTransaction[] fromJson(ApiResponse response){
	return
	new JsonMapper().fromJson(response,PointTransaction[].class);
}
	
	public
	String getActivityTimestampUTC(){
	return
	activityTimestampUTC;
}
	
	public
	String getAppTransactionId(){
	return
	appTransactionId;
}
	
	public
	String getLocationExternalReference(){
	return
	locationExternalReference;
}
	
	public
	String getTransactionPointValue(){
	return
	transactionPointValue;
}
}
