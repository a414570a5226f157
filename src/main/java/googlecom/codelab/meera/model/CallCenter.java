/*
 * Holds one call-center entry read from JSON: a contact, an id, and working hours in English and
 * Arabic. The static factory turns a JSON array into entries, and getWorkingHours picks the hours
 * text that matches the language in Global.lang.
 */
package googlecom.codelab.meera.model;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import googlecom.codelab.meera.utils.Global;

public class CallCenter {
    @SerializedName("contact")
    @Expose
    private String contact;
    @SerializedName("id")
    @Expose
    private Integer id;
    @SerializedName("englishWorkingHours")
    @Expose
    private String englishWorkingHours;

    @SerializedName("arabicWorkingHours")
    @Expose
    private String arabicWorkingHours;

    public String getEnglishWorkingHours() {
        return englishWorkingHours;
    }

    public void setEnglishWorkingHours(String englishWorkingHours) {
        this.englishWorkingHours = englishWorkingHours;
    }

    public String getArabicWorkingHours() {
        return arabicWorkingHours;
    }

    public void setArabicWorkingHours(String arabicWorkingHours) {
        this.arabicWorkingHours = arabicWorkingHours;
    }

    public static CallCenter [] geCallCenterFromJson(JsonElement json)
    {
        // Starts as an empty array, so a parse exception returns zero entries instead of reaching
        // the caller; a null JSON input still returns null from Gson.
        CallCenter[] callCenter=new CallCenter[0];
        try{
            // A new Gson is created from the shared Global.builder on each call, so whatever that
            // builder is configured with applies to this parse.
            callCenter= Global.builder.create().fromJson(json, CallCenter[].class);
        }
        catch (Exception e){e.printStackTrace();}

        return callCenter;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Only the exact value "ar" selects Arabic; "en", "ar-SA" or any other code gets the English
     * hours.
     */
    public String getWorkingHours() {
        if (Global.lang.equals("ar"))
            return getArabicWorkingHours();
        return getEnglishWorkingHours();
    }
}
