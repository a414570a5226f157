package app.model;

import app.helpers.AppState;
import j4.ApiResponse;
import jsonannotations.Expose;
import jsonannotations.SerializedName;

/**
 * Holds the contact text plus working hours in both languages. There are no setters, so values
 * only arrive through JSON.
 */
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
	ContactInfo[] fromJson(ApiResponse response){
	// A parse failure is printed and returns an empty array.
	try{
	return
	AppState.gson.getMapper().fromJson(response, ContactInfo[].class);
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
	// Here Arabic is the special case: only "ar" selects Arabic and anything else gets English.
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
