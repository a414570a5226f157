/*
 * Declares Retrofit multipart POST endpoints that fetch a member's earned and redeemed
 * transactions. Each sends the Member and a DateRange as separate parts and returns the raw JSON
 * reply.
 */
package googlecom.codelab.meera.services;

import com.google.gson.JsonElement;

import app.model.DateRange;
import app.model.Member;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface TransactionsService {

    /**
     * Both calls take the same two parts and differ only in the path.
     */
    @POST("request/earned-transactions")
    @Multipart
    Call<JsonElement> getEarnedTransactions(@Part("userInfo") Member user, @Part("dateCriteria") DateRange criteria);

    @POST("request/redeemed-transactions")
    @Multipart
    Call<JsonElement> getRedeemedTransactions(@Part("userInfo") Member user, @Part("dateCriteria") DateRange criteria);
}
