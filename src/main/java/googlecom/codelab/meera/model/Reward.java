/*
 * Models one member reward as received in JSON: its id, name, value and point cost, where and when
 * it was issued and redeemed, its barcode, and its cancelled, expired and redeemed flags.
 * getRewardsFromJson converts a JSON array into Reward objects through Gson, which fills each
 * field by its @SerializedName key. The getters and setters then read or replace those values with
 * no checks or conversion. Flags and amounts stay as the strings that were parsed, so callers
 * compare or parse the text themselves.
 */
package googlecom.codelab.meera.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Reward {

    @SerializedName("isCancelled")
    @Expose
    private String isCancelled;
    /**
     * Declared as Object, so Gson stores whatever JSON type arrives: text becomes a String, any
     * number a Double, a nested object a map, and an explicit null stays null.
     */
    @SerializedName("cancelledTimestampUTC")
    @Expose
    private Object cancelledTimestampUTC;
    @SerializedName("isExpired")
    @Expose
    private String isExpired;
    @SerializedName("isRedeemed")
    @Expose
    private String isRedeemed;
    @SerializedName("expireEndOfDay")
    @Expose
    private Object expireEndOfDay;
    /**
     * Also Object, so the same rule applies: the runtime type depends on what the JSON holds for
     * this key.
     */
    @SerializedName("rewardBarcodePIN")
    @Expose
    private Object rewardBarcodePIN;
    @SerializedName("rewardBarcode")
    @Expose
    private String rewardBarcode;
    @SerializedName("redeemedLocationName")
    @Expose
    private String redeemedLocationName;
    @SerializedName("redeemedLocationExternalReference")
    @Expose
    private String redeemedLocationExternalReference;
    @SerializedName("redeemedTimestampUTC")
    @Expose
    private String redeemedTimestampUTC;
    @SerializedName("issuedLocationName")
    @Expose
    private String issuedLocationName;
    @SerializedName("issuedLocationExternalReference")
    @Expose
    private String issuedLocationExternalReference;
    @SerializedName("issuedTimestampUTC")
    @Expose
    private String issuedTimestampUTC;
    /**
     * Gson's String adapter also accepts a JSON number here and keeps its text, so 250 is stored
     * as "250"; callers must parse it before doing arithmetic.
     */
    @SerializedName("rewardPointCost")
    @Expose
    private String rewardPointCost;
    @SerializedName("rewardValue")
    @Expose
    private String rewardValue;
    @SerializedName("rewardName")
    @Expose
    private String rewardName;
    @SerializedName("rewardTypeExternalReference")
    @Expose
    private String rewardTypeExternalReference;
    @SerializedName("memberRewardId")
    @Expose
    private String memberRewardId;

    public static Reward[] getRewardsFromJson(JsonElement json)
    {
        // A default Gson is built on every call; it does not require @Expose, so those annotations
        // have no effect on this parse.
        Gson gson=new Gson();
        // Nothing is caught here: input that is not an array of objects throws JsonSyntaxException
        // to the caller, a JSON null gives null, and an empty array [] gives a zero-length array.
        Reward[] rewards=gson.fromJson(json,Reward[].class);
        return rewards;
    }

    public String getMemberRewardId() {
        return memberRewardId;
    }

    public void setMemberRewardId(String memberRewardId) {
        this.memberRewardId = memberRewardId;
    }

    public String getRewardTypeExternalReference() {
        return rewardTypeExternalReference;
    }

    public void setRewardTypeExternalReference(String rewardTypeExternalReference) {
        this.rewardTypeExternalReference = rewardTypeExternalReference;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardValue() {
        return rewardValue;
    }

    public void setRewardValue(String rewardValue) {
        this.rewardValue = rewardValue;
    }

    public String getRewardPointCost() {
        return rewardPointCost;
    }

    public void setRewardPointCost(String rewardPointCost) {
        this.rewardPointCost = rewardPointCost;
    }

    public String getIssuedTimestampUTC() {
        return issuedTimestampUTC;
    }

    public void setIssuedTimestampUTC(String issuedTimestampUTC) {
        this.issuedTimestampUTC = issuedTimestampUTC;
    }

    public String getIssuedLocationExternalReference() {
        return issuedLocationExternalReference;
    }

    public void setIssuedLocationExternalReference(String issuedLocationExternalReference) {
        this.issuedLocationExternalReference = issuedLocationExternalReference;
    }

    public String getIssuedLocationName() {
        return issuedLocationName;
    }

    public void setIssuedLocationName(String issuedLocationName) {
        this.issuedLocationName = issuedLocationName;
    }

    public String getRedeemedTimestampUTC() {
        return redeemedTimestampUTC;
    }

    public void setRedeemedTimestampUTC(String redeemedTimestampUTC) {
        this.redeemedTimestampUTC = redeemedTimestampUTC;
    }

    public String getRedeemedLocationExternalReference() {
        return redeemedLocationExternalReference;
    }

    public void setRedeemedLocationExternalReference(String redeemedLocationExternalReference) {
        this.redeemedLocationExternalReference = redeemedLocationExternalReference;
    }

    public String getRedeemedLocationName() {
        return redeemedLocationName;
    }

    public void setRedeemedLocationName(String redeemedLocationName) {
        this.redeemedLocationName = redeemedLocationName;
    }

    /**
     * Returns the raw parsed Object, so callers check its runtime type, such as String or Double,
     * before casting.
     */
    public Object getCancelledTimestampUTC() {
        return cancelledTimestampUTC;
    }

    /**
     * Accepts any object; if the reward is later written out with Gson, the value is serialized
     * according to its runtime type.
     */
    public void setCancelledTimestampUTC(Object cancelledTimestampUTC) {
        this.cancelledTimestampUTC = cancelledTimestampUTC;
    }

    public String getRewardBarcode() {
        return rewardBarcode;
    }

    public void setRewardBarcode(String rewardBarcode) {
        this.rewardBarcode = rewardBarcode;
    }

    /**
     * Same raw-Object rule as the cancelled timestamp: check the runtime type before use.
     */
    public Object getRewardBarcodePIN() {
        return rewardBarcodePIN;
    }

    public void setRewardBarcodePIN(Object rewardBarcodePIN) {
        this.rewardBarcodePIN = rewardBarcodePIN;
    }

    /**
     * Raw Object as parsed; a missing or null key returns null.
     */
    public Object getExpireEndOfDay() {
        return expireEndOfDay;
    }

    public void setExpireEndOfDay(Object expireEndOfDay) {
        this.expireEndOfDay = expireEndOfDay;
    }

    /**
     * The flag comes back as text, so tests compare strings rather than read a boolean.
     */
    public String getIsCancelled() {
        return isCancelled;
    }

    public void setIsCancelled(String isCancelled) {
        this.isCancelled = isCancelled;
    }

    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public String getIsRedeemed() {
        return isRedeemed;
    }

    public void setIsRedeemed(String isRedeemed) {
        this.isRedeemed = isRedeemed;
    }

}
