/*
 * Models one transaction record as received in JSON: its app and external references, member id,
 * location, type names, timestamps, value and point amounts, audit users and cancellation details.
 * getTransactionsFromJson turns a JSON array into Transaction objects through a plain Gson, which
 * matches each JSON key to a field by @SerializedName. The accessors then expose those values
 * unchanged. Amounts and flags are held as strings and a few fields as Object, so any arithmetic,
 * comparison or type check is left to the caller.
 */
package googlecom.codelab.meera.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Transaction {

    /**
     * The annotation, not the Java field name, decides which JSON key fills the field; a key
     * absent from the JSON leaves the field null.
     */
    @SerializedName("appTransactionId")
    @Expose
    private String appTransactionId;
    /**
     * The key starts with a lower-case "sB" and must match exactly, because Gson compares keys
     * case-sensitively; the accessors spell it SB.
     */
    @SerializedName("sBInternalMemberId")
    @Expose
    private String sBInternalMemberId;
    @SerializedName("locationExternalReference")
    @Expose
    private String locationExternalReference;
    @SerializedName("transactionTypeName")
    @Expose
    private String transactionTypeName;
    @SerializedName("transactionTypePublicName")
    @Expose
    private String transactionTypePublicName;
    @SerializedName("transactionTypeExternalReference")
    @Expose
    private String transactionTypeExternalReference;
    @SerializedName("transactionTimestampUTC")
    @Expose
    private String transactionTimestampUTC;
    @SerializedName("activityTimestampUTC")
    @Expose
    private String activityTimestampUTC;
    /**
     * Money and point amounts are kept as strings; a JSON number is accepted and kept as text, so
     * 12.5 is stored as "12.5" and must be parsed before summing.
     */
    @SerializedName("transactionRetailValue")
    @Expose
    private String transactionRetailValue;
    @SerializedName("transactionProfitValue")
    @Expose
    private String transactionProfitValue;
    @SerializedName("transactionBasePointValue")
    @Expose
    private String transactionBasePointValue;
    @SerializedName("transactionPointValue")
    @Expose
    private String transactionPointValue;
    @SerializedName("transactionWonValue")
    @Expose
    private String transactionWonValue;
    /**
     * Object-typed: Gson stores a String for text, a Double for any number, a Boolean, a map or
     * list for nested JSON, or null.
     */
    @SerializedName("eventName")
    @Expose
    private Object eventName;
    @SerializedName("issueAuditUser")
    @Expose
    private String issueAuditUser;
    @SerializedName("transactionExternalReference")
    @Expose
    private String transactionExternalReference;
    /**
     * Held as text rather than a boolean, so callers compare the string value.
     */
    @SerializedName("hasProductBasket")
    @Expose
    private String hasProductBasket;
    /**
     * The cancellation flag is also text; the matching timestamp and audit user below are Object
     * and may be null when the JSON gives no value.
     */
    @SerializedName("transactionIsCancelled")
    @Expose
    private String transactionIsCancelled;
    @SerializedName("cancelledTimestampUTC")
    @Expose
    private Object cancelledTimestampUTC;
    /**
     * Object-typed like the other cancellation details, so its runtime type follows the JSON
     * value.
     */
    @SerializedName("cancelledAuditUser")
    @Expose
    private Object cancelledAuditUser;

    public static Transaction[] getTransactionsFromJson(JsonElement json)
    {
        // A default Gson is built per call and ignores @Expose, so every field is read regardless
        // of that annotation.
        Gson gson=new Gson();
        // Not wrapped in a try, so malformed or non-array JSON throws JsonSyntaxException to the
        // caller; a JSON null returns null, and [] returns an empty array.
        Transaction[] transactions=gson.fromJson(json,Transaction[].class);
        return transactions;
    }

    public String getAppTransactionId() {
        return appTransactionId;
    }

    public void setAppTransactionId(String appTransactionId) {
        this.appTransactionId = appTransactionId;
    }

    /**
     * Returns the value read from the "sBInternalMemberId" key unchanged.
     */
    public String getSBInternalMemberId() {
        return sBInternalMemberId;
    }

    public void setSBInternalMemberId(String sBInternalMemberId) {
        this.sBInternalMemberId = sBInternalMemberId;
    }

    public String getLocationExternalReference() {
        return locationExternalReference;
    }

    public void setLocationExternalReference(String locationExternalReference) {
        this.locationExternalReference = locationExternalReference;
    }

    public String getTransactionTypeName() {
        return transactionTypeName;
    }

    public void setTransactionTypeName(String transactionTypeName) {
        this.transactionTypeName = transactionTypeName;
    }

    public String getTransactionTypePublicName() {
        return transactionTypePublicName;
    }

    public void setTransactionTypePublicName(String transactionTypePublicName) {
        this.transactionTypePublicName = transactionTypePublicName;
    }

    public String getTransactionTypeExternalReference() {
        return transactionTypeExternalReference;
    }

    public void setTransactionTypeExternalReference(String transactionTypeExternalReference) {
        this.transactionTypeExternalReference = transactionTypeExternalReference;
    }

    public String getTransactionTimestampUTC() {
        return transactionTimestampUTC;
    }

    public void setTransactionTimestampUTC(String transactionTimestampUTC) {
        this.transactionTimestampUTC = transactionTimestampUTC;
    }

    public String getActivityTimestampUTC() {
        return activityTimestampUTC;
    }

    public void setActivityTimestampUTC(String activityTimestampUTC) {
        this.activityTimestampUTC = activityTimestampUTC;
    }

    public String getTransactionRetailValue() {
        return transactionRetailValue;
    }

    public void setTransactionRetailValue(String transactionRetailValue) {
        this.transactionRetailValue = transactionRetailValue;
    }

    public String getTransactionProfitValue() {
        return transactionProfitValue;
    }

    public void setTransactionProfitValue(String transactionProfitValue) {
        this.transactionProfitValue = transactionProfitValue;
    }

    public String getTransactionBasePointValue() {
        return transactionBasePointValue;
    }

    public void setTransactionBasePointValue(String transactionBasePointValue) {
        this.transactionBasePointValue = transactionBasePointValue;
    }

    public String getTransactionPointValue() {
        return transactionPointValue;
    }

    public void setTransactionPointValue(String transactionPointValue) {
        this.transactionPointValue = transactionPointValue;
    }

    public String getTransactionWonValue() {
        return transactionWonValue;
    }

    public void setTransactionWonValue(String transactionWonValue) {
        this.transactionWonValue = transactionWonValue;
    }

    /**
     * Returns the Object as parsed; check its runtime type before casting it.
     */
    public Object getEventName() {
        return eventName;
    }

    /**
     * Accepts any object; when the transaction is serialized with Gson, the value is written
     * according to its runtime type.
     */
    public void setEventName(Object eventName) {
        this.eventName = eventName;
    }

    public String getIssueAuditUser() {
        return issueAuditUser;
    }

    public void setIssueAuditUser(String issueAuditUser) {
        this.issueAuditUser = issueAuditUser;
    }

    public String getTransactionExternalReference() {
        return transactionExternalReference;
    }

    public void setTransactionExternalReference(String transactionExternalReference) {
        this.transactionExternalReference = transactionExternalReference;
    }

    public String getHasProductBasket() {
        return hasProductBasket;
    }

    public void setHasProductBasket(String hasProductBasket) {
        this.hasProductBasket = hasProductBasket;
    }

    public String getTransactionIsCancelled() {
        return transactionIsCancelled;
    }

    public void setTransactionIsCancelled(String transactionIsCancelled) {
        this.transactionIsCancelled = transactionIsCancelled;
    }

    /**
     * Raw Object as parsed, so it may be a String, a Double or null depending on the JSON.
     */
    public Object getCancelledTimestampUTC() {
        return cancelledTimestampUTC;
    }

    public void setCancelledTimestampUTC(Object cancelledTimestampUTC) {
        this.cancelledTimestampUTC = cancelledTimestampUTC;
    }

    /**
     * Same as the cancelled timestamp: the runtime type depends on the JSON value, and a missing
     * key gives null.
     */
    public Object getCancelledAuditUser() {
        return cancelledAuditUser;
    }

    public void setCancelledAuditUser(Object cancelledAuditUser) {
        this.cancelledAuditUser = cancelledAuditUser;
    }

}
