/*
 * Gathers a user's name, email, mobile number, member id and a uuid for serialization to JSON; all
 * five fields have setters and none has a getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public
class UserInfo implements Cloneable{

@Expose
@SerializedName ("name")private
String name;

@Expose
@SerializedName ("email")private
String email;

@Expose
@SerializedName ("mobileNumber")private
String mobileNumber;

@Expose
@SerializedName ("memberId")private
String memberId;

	public
	void setEmail(String email){
	this.
	email=email;
}
	
	public
	void setMemberId(String memberId){
	this.
	memberId=memberId;
}
	
	public
	void setMobileNumber(String mobileNumber){
	this.
	mobileNumber=mobileNumber;
}
	
	public
	void setName(String name){
	this.
	name=name;
}
	
	public
	void setUuid(String uuid){
	// uuid is declared below this setter; Java field order does not affect access, so the
	// assignment works.
	this.
	uuid=uuid;
}

@Expose
@SerializedName ("uuid")private
String uuid;
}
