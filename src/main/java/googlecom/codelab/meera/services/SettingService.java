/*
 * Declares Retrofit multipart POST endpoints for account settings: points balance, profile update,
 * opt-out settings, push registration, household links, contact requests and point expirations.
 * Each returns the raw JSON reply.
 */
package googlecom.codelab.meera.services;

import com.google.gson.JsonElement;

import app.model.SupportTicket;
import app.model.Member;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface SettingService {
    @POST("request/point-balances")
    @Multipart
    Call<JsonElement> updatePointsBalance(@Part("userInfo") Member user);

    /**
     * Both the old and new Member objects are sent, as separate parts.
     */
    @POST("request/update-info")
    @Multipart
    Call<JsonElement> updateInfo(@Part("oldUser") Member oldUser, @Part("newUser") Member newUser);

    @POST("request/save-opt-out-settings")
    @Multipart
    Call<JsonElement> saveOptOut(@Part("userInfo") Member user);

    /**
     * These RequestBody parts carry plain values the caller must build, unlike the Member parts
     * serialized by the converter.
     */
    @POST("notification/register-user")
    @Multipart
    Call<JsonElement> sendToGetNotification(@Part("deviceType") RequestBody deviceType, @Part("deviceToken") RequestBody deviceToken, @Part("memberAccountId") RequestBody memberAccountId);

    /**
     * Links a dependent account to a head account, and removeHouseHold below needs only the
     * dependent id to undo it.
     */
    @POST("request/assign-house-hold")
    @Multipart
    Call<JsonElement> assignHouseHold(@Part("headAccountId") RequestBody headAccountId, @Part("dependentAccountId") RequestBody dependentAccountId);

    @POST("request/delete-house-hold")
    @Multipart
    Call<JsonElement> removeHouseHold(@Part("dependentAccountId") RequestBody dependentAccountId);

    /**
     * A contact request pairs the member with a SupportTicket in the "case" part.
     */
    @POST("request/contact-us")
    @Multipart
    Call<JsonElement> contactUs(@Part("userInfo") Member user, @Part("case") SupportTicket caseRequest);

    @POST("request/member-expirations")
    @Multipart
    Call<JsonElement>  expirationsPoints(@Part("userInfo") Member user);
}
