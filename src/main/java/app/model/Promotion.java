/*
 * Represents a promotion read from a JSON array, carrying an id, PDF and image paths, English and
 * Arabic names and descriptions, a status, a date window, a creator and a creation date. The
 * shared AppState.gsonBuilder drives parsing, and getName and getDescription resolve text through
 * AppState.language. The setters let a promotion be built or edited in code; id is writable but
 * has no getter.
 */
package app.model;

import app.helpers.AppState;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.Date;

public
class Promotion{

@Expose
@SerializedName ("id")private
Integer id;

/**
 * pdfPath and imagePath are stored as strings just as received; nothing here checks or resolves
 * them.
 */
@Expose
@SerializedName ("pdfPath")private
String pdfPath;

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
 * status is an Integer and stays null when the JSON lacks it.
 */
@Expose
@SerializedName ("status")private
Integer status;

@Expose
@SerializedName ("startDate")private
Date startDate;

/**
 * Date parsing depends on how AppState.gsonBuilder is set up.
 */
@Expose
@SerializedName ("endDate")private
Date endDate;

@Expose
@SerializedName ("creator")private
String creator;

@Expose
@SerializedName ("creationDate")private
Date creationDate;

	public
	static
	Promotion[] fromJson(JsonElement response){
	try{
	// Catching every exception turns a parse failure into an empty array after printing the trace.
	return
	AppState.gsonBuilder.create().fromJson(response, Promotion[].class);
}
catch(Exception e){
e.printStackTrace();
	return new Promotion[]{};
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
	// Same rule as getName: only "en" maps to English.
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
	// Language "en" gives the English name; any other value, for example "ar" or "fr", gives the
	// Arabic one.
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
