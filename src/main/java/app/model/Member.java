/*
 * Represents a member as exchanged in JSON: identity and contact fields, a birthday both as a Date
 * and as separate year, month and day strings, a password, a point balance, opt-out flags and a
 * verification code. fromJson parses a single member object, not an array, using a plain Gson.
 * Setters and getters move values in and out. clone gives a shallow copy, so a member can be
 * edited apart from the original.
 */
package app.model;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Date;

public
class Member implements Cloneable{

@Expose
@SerializedName ("id")private
Integer id;

@Expose
@SerializedName ("firstName")private
String firstName;

@Expose
@SerializedName ("middleName")private
String middleName;

@Expose
@SerializedName ("lastName")private
String lastName;

/**
 * Birthday is held twice, here and in the year, month and day strings; nothing in this class keeps
 * the two in step, so a setter on one leaves the other unchanged.
 */
@Expose
@SerializedName ("birthday")private
Date birthday;

@Expose
@SerializedName ("mobileNumber")private
String mobileNumber;

@Expose
@SerializedName ("email")private
String email;

@Expose
@SerializedName ("preferredLanguage")private
String preferredLanguage;

@Expose
@SerializedName ("gender")private
String gender;

@Expose
@SerializedName ("password")private
String password;

/**
 * Boxed Double, so JSON without pointBalance leaves null, and unboxing that to double throws
 * NullPointerException.
 */
@Expose
@SerializedName ("pointBalance")private
Double pointBalance;

@Expose
@SerializedName ("memberId")private
String memberId;

@Expose
@SerializedName ("accountId")private
String accountId;

@Expose
@SerializedName ("location")private
String location;

@Expose
@SerializedName ("year")private
String year;

@Expose
@SerializedName ("month")private
String month;

@Expose
@SerializedName ("day")private
String day;

/**
 * The three opt-out flags are strings, not booleans, and are stored exactly as received.
 */
@Expose
@SerializedName ("doNotText")private
String doNotText;

@Expose
@SerializedName ("doNotEmail")private
String doNotEmail;

@Expose
@SerializedName ("doNotCall")private
String doNotCall;

@Expose
@SerializedName ("verificationCode")private
String verificationCode;

	public
	static
	Member fromJson(JsonElement response){
	// A fresh Gson ignores @Expose and parses Date fields with its default format; malformed JSON
	// throws instead of being caught, and null input yields null.
	return
	new Gson().fromJson(response,Member.class);
}
	
	public
	void setDay(String day){
	this.
	day=day;
}
	
	public
	void setDoNotCall(String doNotCall){
	this.
	doNotCall=doNotCall;
}
	
	public
	void setDoNotEmail(String doNotEmail){
	this.
	doNotEmail=doNotEmail;
}
	
	public
	void setDoNotText(String doNotText){
	this.
	doNotText=doNotText;
}
	
	public
	void setEmail(String email){
	this.
	email=email;
}
	
	public
	void setFirstName(String firstName){
	this.
	firstName=firstName;
}
	
	public
	void setGender(String gender){
	this.
	gender=gender;
}
	
	public
	void setId(Integer id){
	this.
	id=id;
}
	
	public
	void setLastName(String lastName){
	this.
	lastName=lastName;
}
	
	public
	void setLocation(String location){
	this.
	location=location;
}
	
	public
	void setPointBalance(Double pointBalance){
	this.
	pointBalance=pointBalance;
}
	
	public
	void setMemberId(String memberId){
	this.
	memberId=memberId;
}
	
	public
	void setMiddleName(String middleName){
	this.
	middleName=middleName;
}
	
	public
	void setMobileNumber(String mobileNumber){
	this.
	mobileNumber=mobileNumber;
}
	
	public
	void setMonth(String month){
	this.
	month=month;
}
	
	public
	void setPassword(String password){
	this.
	password=password;
}
	
	public
	void setPreferredLanguage(String preferredLanguage){
	this.
	preferredLanguage=preferredLanguage;
}
	
	public
	void setVerificationCode(String verificationCode){
	this.
	verificationCode=verificationCode;
}
	
	public
	void setYear(String year){
	this.
	year=year;
}
	
	public
	void setAccountId(String accountId){
	this.
	accountId=accountId;
}
	
	public
	void setBirthday(Date birthday){
	this.
	birthday=birthday;
}
	
	public
	String getAccountId(){
	return
	accountId;
}
	
	public
	Date getBirthday(){
	return
	birthday;
}
	
		@Override
	public
	Object clone() throws CloneNotSupportedException {
		// Object.clone copies fields by reference, so the copy shares the original's birthday Date
		// object. Mutating that Date through one member shows in the other, while calling a setter
		// on either changes only that one.
		return
		super.clone();
	}
	
	public
	String getDay(){
	return
	day;
}
	
	public
	String getDoNotCall(){
	return
	doNotCall;
}
	
	public
	String getDoNotEmail(){
	return
	doNotEmail;
}
	
	public
	String getDoNotText(){
	return
	doNotText;
}
	
	public
	String getEmail(){
	return
	email;
}
	
	public
	String getFirstName(){
	return
	firstName;
}
	
	public
	String getGender(){
	return
	gender;
}
	
	public
	String getLastName(){
	return
	lastName;
}
	
	public
	Double getPointBalance(){
	return
	pointBalance;
}
	
	public
	String getMemberId(){
	return
	memberId;
}
	
	public
	String getMiddleName(){
	return
	middleName;
}
	
	public
	String getMobileNumber(){
	return
	mobileNumber;
}
	
	public
	String getMonth(){
	return
	month;
}
	
	public
	String getPassword(){
	return
	password;
}
	
	public
	String getPreferredLanguage(){
	return
	preferredLanguage;
}
	
	public
	String getYear(){
	return
	year;
}
	
	
}
