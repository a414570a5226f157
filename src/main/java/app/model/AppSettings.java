/*
 * Holds app-wide settings as records: an id, a name, a link and text fields for store locations,
 * FAQ, privacy policy, terms and conditions and e-commerce. fromJson turns a JSON array into these
 * records. Getters read the values out, and setters let code fill or change a record. id can be
 * set but has no getter here.
 */
package app.model;

import com.google.gson.JsonElement;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public
class AppSettings{

/**
 * Boxed Integer, so a record whose JSON lacks id keeps null rather than 0.
 */
@Expose
@SerializedName ("id")private
Integer id;

@Expose
@SerializedName ("name")private
String name;

@Expose
@SerializedName ("link")private
String link;

@Expose
@SerializedName ("storesLocations")private
String storesLocations;

@Expose
@SerializedName ("FAQ")private
String FAQ;

@Expose
@SerializedName ("privacyPolicy")private
String privacyPolicy;

@Expose
@SerializedName ("termsAndConditions")private
String termsAndConditions;

@Expose
@SerializedName ("eCommerce")private
String eCommerce;

	/**
	 * Uses a new Gson with no catch, so malformed input raises rather than returning an
	 * empty array.
	 */
	public
	static
	AppSettings[] fromJson(JsonElement response){
	// Null input, or a JSON null, yields null instead of an array.
	return
	new Gson().fromJson(response,AppSettings[].class);
}
	
	public
	String getFAQ(){
	return
	FAQ;
}
	
	public
	String getLink(){
	return
	link;
}
	
	public
	String getName(){
	return
	name;
}
	
	public
	String getPrivacyPolicy(){
	return
	privacyPolicy;
}
	
	public
	String getStoresLocations(){
	return
	storesLocations;
}
	
	public
	String getECommerce(){
	return
	eCommerce;
}
	
	public
	String getTermsAndConditions(){
	return
	termsAndConditions;
}
	
						
	public
	void setFAQ(String FAQ){
	this.
	FAQ=FAQ;
}
	
	public
	void setId(Integer id){
	this.
	id=id;
}
	
	public
	void setLink(String link){
	this.
	link=link;
}
	
	public
	void setName(String name){
	this.
	name=name;
}
	
	public
	void setPrivacyPolicy(String privacyPolicy){
	this.
	privacyPolicy=privacyPolicy;
}
	
	public
	void setStoresLocations(String storesLocations){
	this.
	storesLocations=storesLocations;
}
	
	public
	void setTermsAndConditions(String termsAndConditions){
	this.
	termsAndConditions=termsAndConditions;
}
	
	public
	void setECommerce(String eCommerce){
	this.
	eCommerce=eCommerce;
}
}
