/*
 * Represents a brand read from a JSON array, with English and Arabic names and descriptions and a
 * logo; getName and getDescription choose a language from AppState.language.
 */
package app.model;

import app.helpers.AppState;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public
class Brand{

@Expose
@SerializedName ("englishName")private
String englishName;

@Expose
@SerializedName ("arabicName")private
String arabicName;

@Expose
@SerializedName ("arabicDescription")private
String arabicDescription;

@Expose
@SerializedName ("englishDescription")private
String englishDescription;

@Expose
@SerializedName ("logo")private
String logo;

	public
	static
	Brand[] fromJson(JsonElement response){
	try{
	// On any exception the stack trace is printed and an empty array is returned, so callers see a
	// failed parse as no brands.
	return
	AppState.gsonBuilder.create().fromJson(response, Brand[].class);
}
catch(Exception e){
e.printStackTrace();
	return new Brand[]{};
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
	String getDescription(){
	// Only exactly "ar" picks Arabic; any other value, say "fr", gets English.
	if(AppState.language.equals(
	"ar"))
		return
		getArabicDescription();
	else
		return
		getEnglishDescription();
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
	String getLogo(){
	return
	logo;
}
	
	public
	String getName(){
	if(AppState.language.equals(
	"ar"))
		return
		getArabicName();
	else
		return
		getEnglishName();
}
}
