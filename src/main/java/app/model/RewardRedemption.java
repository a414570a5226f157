package app.model;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public
class RewardRedemption{

@Expose
@SerializedName("memberRewardId")private
String memberRewardId;

@Expose
@SerializedName ("rewardPointCost")private
String rewardPointCost;

/**
 * Kept as the raw string. No parsing or time-zone conversion happens here.
 */
@Expose
@SerializedName ("issuedTimestampUTC")private
String issuedTimestampUTC;

@Expose
@SerializedName ("issuedLocationName")private
String issuedLocationName;

	/**
	 * Builds a fresh Gson each call and has no catch, so parse errors reach the caller
	 * instead of becoming an empty array.
	 */
	public
	static
	RewardRedemption[] fromJson(JsonElement response){
	return
	new Gson().fromJson(response,RewardRedemption[].class);
}
	
	public
	String getIssuedLocationName(){
	return
	issuedLocationName;
}
	
	public
	String getIssuedTimestampUTC(){
	return
	issuedTimestampUTC;
}
	
	public
	String getMemberRewardId(){
	return
	memberRewardId;
}
	
	public
	String getRewardPointCost(){
	return
	rewardPointCost;
}
}
