/*
 * Holds contact details read from a JSON array: one contact string plus working hours in English
 * and Arabic, with getWorkingHours choosing between them by AppState.language.
 */
package app.model;

import app.helpers.AppState;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public
class ContactInfo{


@Expose
@SerializedName ("contact")private
String contact;


@Expose
@SerializedName ("englishWorkingHours")private
String englishWorkingHours;

@Expose
@SerializedName ("arabicWorkingHours")private
String arabicWorkingHours;

	public
	static
	ContactInfo[] fromJson(JsonElement response){
	try{
	// Failures print a stack trace and give an empty array.
	return
	AppState.gsonBuilder.create().fromJson(response, ContactInfo[].class);
}
catch(Exception e){
e.printStackTrace();
	return new ContactInfo[]{};
}
}
	
	public
	String getArabicWorkingHours(){
	return
	arabicWorkingHours;
}
	
	public
	String getContact(){
	return
	contact;
}
	
	public
	String getEnglishWorkingHours(){
	return
	englishWorkingHours;
}
	
	public
	String getWorkingHours(){
	// Exactly "ar" returns the Arabic hours; every other language value returns the English hours.
	if(AppState.language.
	equals(
	"ar"))
		return
		getArabicWorkingHours();
	else
		return
		getEnglishWorkingHours();
}
}
