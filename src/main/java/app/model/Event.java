/*
 * Represents an event read from a JSON array, with an id, image path, English and Arabic names and
 * descriptions, a status, start, end and creation dates, a creator and a url. Parsing goes through
 * the shared AppState.gsonBuilder. No getter here picks a language, so callers choose between the
 * English and Arabic getters themselves.
 */
package app.model;

import app.helpers.AppState;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Date;

public
class Event{

@Expose
@SerializedName ("id")private
Integer id;

@Expose
@SerializedName ("imagePath")private
String imagePath;

@Expose
@SerializedName ("englishName")private
String englishName;

@Expose
@SerializedName ("arabicName")private
String arabicName;

@Expose
@SerializedName ("englishDescription")private
String englishDescription;

@Expose
@SerializedName ("arabicDescription")private
String arabicDescription;

/**
 * Boxed Integer; left null when the JSON lacks status.
 */
@Expose
@SerializedName ("status")private
Integer status;

/**
 * Date conversion follows the configuration of the Gson built from AppState.gsonBuilder.
 */
@Expose
@SerializedName ("startDate")private
Date startDate;

@Expose
@SerializedName ("endDate")private
Date endDate;

@Expose
@SerializedName ("creator")private
String creator;

@Expose
@SerializedName ("creationDate")private
Date creationDate;

/**
 * url can be read but has no setter, so only parsing fills it; id is the reverse, settable with no
 * getter.
 */
@Expose
@SerializedName ("url")private
String url;

	public
	static
	Event[] fromJson(JsonElement response){
	try{
	// Any exception is printed and an empty array is returned, so bad JSON and an empty list look
	// the same to callers.
	return
	AppState.gsonBuilder.create().fromJson(response, Event[].class);
	}
	catch(Exception e){
		e.printStackTrace();
		return new Event[]{};
	}
}
	
	public
	String getArabicDescription(){
		return
		arabicDescription;
		}
	
	public
	String getArabicName(){
	return
	arabicName;
}
	
	public
	Date getCreationDate(){
	return
	creationDate;
}
	
	public
	String getCreator(){
	return
	creator;
}
	
	public
	Date getEndDate(){
	return
	endDate;
}
	
	public
	String getEnglishDescription(){
	return
	englishDescription;
}
	
	public
	String getEnglishName(){
	return
	englishName;
}
	
	public
	String getImagePath(){
	return
	imagePath;
}
	
	public
	Date getStartDate(){
	return
	startDate;
}
	
	
	public
	Integer getStatus(){
	return
	status;
}
	
	public
	String getUrl(){
	return
	url;
}
	
	
	public
	void setArabicDescription(String arabicDescription){
		this.
		arabicDescription=arabicDescription;
}
	
	public
	void setArabicName(String arabicName){
	this.
	arabicName=arabicName;
}
	
	public
	void setCreationDate(Date creationDate){
	this.
	creationDate=creationDate;
}
	
	public
	void setCreator(String creator){
	this.
	creator=creator;
}
	
	public
	void setEndDate(Date endDate){
	this.
	endDate=endDate;
}
	
	public
	void setEnglishDescription(String englishDescription){
	this.
	englishDescription=englishDescription;
}
	
	public
	void setEnglishName(String englishName){
	this.
	englishName=englishName;
}
	
	public
	void setId(Integer id){
	this.
	id=id;
}
	
	public
	void setImagePath(String imagePath){
	this.
	imagePath=imagePath;
}
	
	public
	void setStartDate(Date startDate){
	this.
	startDate=startDate;
}
	
	public
	void setStatus(Integer status){
	this.
	status=status;
}
}
