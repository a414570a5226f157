/*
 * Declares Retrofit endpoints for the account flows: OTP confirmation, registration, login,
 * password OTP confirmation and saving a new password. Each sends a multipart POST with one Member
 * part and returns the raw JSON reply for the caller to parse.
 */
package googlecom.codelab.meera.services;

import com.google.gson.JsonElement;

import app.model.Member;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface AuthenticationsService {
    @POST("request/confirm-otp")
    @Multipart
    Call<JsonElement> confirmOtp(@Part("userInfo") Member user);

    @POST("request/register")
    @Multipart
    Call<JsonElement> register(@Part("userInfo") Member user);

    /**
     * Login names its part "user", not "userInfo" as the other calls here do.
     */
    @POST("request/login")
    @Multipart
    Call<JsonElement> login(@Part("user") Member user);

    @POST("request/confirm-password-otp")
    @Multipart
    Call<JsonElement> confirmPasswordOtp(@Part("userInfo") Member user);


    @POST("request/save-password")
    @Multipart
    Call<JsonElement> forgot(@Part("userInfo") Member user);
}
