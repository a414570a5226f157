package app.model;

import jsonannotations.Expose;
import jsonannotations.SerializedName;

/**
 * The single field is only set in code and read by JSON serialization.
 */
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
