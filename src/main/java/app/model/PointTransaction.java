/*
 * Represents a point transaction row from a JSON array: an app transaction id, a location
 * reference, a UTC timestamp and a point value, all kept as raw strings with getters only.
 */
package app.model;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
 * The point value stays a string, so any arithmetic needs the caller to parse it and handle a
 * non-numeric value.
 */
@Expose
@SerializedName ("transactionPointValue")private
String transactionPointValue;

	/**
	 * No catch here, and a new Gson is built per call, so parse errors propagate to the caller.
	 */
	public
	static
	PointTransaction[] fromJson(JsonElement response){
	return
	new Gson().fromJson(response,PointTransaction[].class);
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
