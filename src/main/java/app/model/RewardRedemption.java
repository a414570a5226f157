package app.model;

import j4.ApiResponse;
import json.JsonMapper;
import jsonannotations.Expose;
import jsonannotations.SerializedName;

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
	 * Builds a fresh JsonMapper each call and has no catch, so parse errors reach the caller
	 * instead of becoming an empty array.
	 */
	public
	static
	RewardRedemption[] fromJson(ApiResponse response){
	return
	new JsonMapper().fromJson(response,RewardRedemption[].class);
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
