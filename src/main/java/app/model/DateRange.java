/*
 * Pairs a start and end date as plain strings, stored unparsed and serialized under the startDate
 * and endDate keys.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public
class DateRange{

@Expose
@SerializedName ("startDate")private
String startDate;

@Expose
@SerializedName ("endDate")private
String endDate;

	public
	DateRange(String startDate,String endDate){
		this.
		startDate=startDate;
		this.
		endDate=endDate;
	}
}
