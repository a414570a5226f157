package app.model;

import jsonannotations.Expose;
import jsonannotations.SerializedName;

/**
 * Dates are kept as strings and sent exactly as given; no format is checked here.
 */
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
