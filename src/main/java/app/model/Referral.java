/*
 * Carries a single reference string for JSON; it has a setter but no getter.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public
class Referral implements Cloneable{
@Expose
@SerializedName ("reference")private
String reference;

	public
	void setReference(String reference){
	this.
	reference=reference;
}
}
