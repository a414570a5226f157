/*
 * Holds a card number and expiry month and year, all strings, read from a JSON array; with no
 * setters, parsing is the only way values get in.
 */
package app.model;

import app.helpers.AppState;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public
class PaymentCard{

@Expose
@SerializedName ("cardNumber")private
String cardNumber;

@Expose
@SerializedName ("expiryMonth")private
String expiryMonth;

@Expose
@SerializedName ("expiryYear")private
String expiryYear;

	public
	static
	PaymentCard[] fromJson(JsonElement response){
	try{
	// Parse failures are printed and give an empty array.
	return
	AppState.gsonBuilder.create().fromJson(response, PaymentCard[].class);
}
catch(Exception e){
e.printStackTrace();
	return new PaymentCard[]{};
}
}
	
	public
	String getCardNumber(){
	return
	cardNumber;
}
	
	public
	String getExpiryMonth(){
	return
	expiryMonth;
}
	
	public
	String getExpiryYear(){
	return
	expiryYear;
}
}
