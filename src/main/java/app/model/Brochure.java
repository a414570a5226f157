/*
 * Represents a brochure read from a JSON array: an id, PDF and image paths, names and descriptions
 * in English and Arabic, a status, start and end dates and creator details. fromJson parses
 * through the shared AppState.gsonBuilder, and getName and getDescription pick a language from
 * AppState.language. Setters let code build or adjust a brochure. id can be set but has no getter.
 */
package app.model;

import app.helpers.AppState;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Date;

public
class Brochure{

@Expose
@SerializedName("id")private
Integer id;

@Expose
@SerializedName("pdfPath")private
String pdfPath;

@Expose
@SerializedName("englishName")private
String englishName;

@Expose
@SerializedName("imagePath")private
String imagePath;

@Expose
@SerializedName("arabicName")private
String arabicName;

@Expose
@SerializedName("englishDescription")private
String englishDescription;

@Expose
@SerializedName("arabicDescription")private
String arabicDescription;

/**
 * Boxed, so a brochure whose JSON omits status holds null; unboxing that to int would throw
 * NullPointerException.
 */
@Expose
@SerializedName("status")private
Integer status;

/**
 * How date strings become Date values is set by the Gson that AppState.gsonBuilder creates, not by
 * this class.
 */
@Expose
@SerializedName("startDate")private
Date startDate;

@Expose
@SerializedName("endDate")private
Date endDate;

@Expose
@SerializedName("creator")private
String creator;

@Expose
@SerializedName("creationDate")private
Date creationDate;

	public
	static
	Brochure[] fromJson(JsonElement response){
	try{
	// Any parse exception is printed and swallowed, and an empty array is returned instead.
	return
	AppState.gsonBuilder.create().fromJson(response, Brochure[].class);
}
catch(Exception e){
e.printStackTrace();
	return new Brochure[]{};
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
	String getDescription(){
	// Here English is the case tested for: only exactly "en" gives English, and any other value,
	// "fr" included, gets Arabic.
	if(AppState.language.equals(
	"en"))
		return
		getEnglishDescription();
	else
		return
		getArabicDescription();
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
	String getName(){
	if(AppState.language.equals(
	"en"))
		return
		getEnglishName();
	else
		return
		getArabicName();
}
	
	public
	String getPdfPath(){
	return
	pdfPath;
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
	void setPdfPath(String pdfPath){
	this.
	pdfPath=pdfPath;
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
