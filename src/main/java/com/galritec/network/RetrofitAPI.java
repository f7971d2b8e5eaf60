/*
 * Declares the app's server calls as a Retrofit service: each method POSTs form-encoded fields to
 * one server script, and the action query parameter picks the operation. Callers pass field maps
 * and get back a Call to execute or enqueue. Login, project, worker and supplier replies, and the
 * expense and income lists, are parsed into model types, while the add, update, delete and balance
 * calls return the raw body as a String.
 */
package com.galritec.network;

import com.galritec.model.BaseRetroResponse;
import com.galritec.model.Expenses;
import com.galritec.model.Income;
import com.galritec.model.Projects_List;
import com.galritec.model.Supplier_List;
import com.galritec.model.User;
import com.galritec.model.Workers_List;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit generates the implementation from these annotations, and each path is relative to the
 * base URL of the Retrofit instance that creates it.
 */
public interface RetrofitAPI {



    /**
     * Every map entry becomes one form field. The server operation comes from the query string,
     * not from the body.
     */
    @POST("MobileApp.php?action=userLogin")
    @FormUrlEncoded
    Call<User> userLogin(@FieldMap Map<String, String> jMap);


    @POST("MobileApp.php?action=getAssignProjetcToContractor")
    @FormUrlEncoded
    Call<Projects_List> getProjects(@FieldMap Map<String, String> data);


    /**
     * Returning Call<String> requires a converter for String on the Retrofit instance; the body is
     * handed back unparsed.
     */
    @POST("MobileApp.php?action=add_expense_details")
    @FormUrlEncoded
    Call<String> add_expense_details(@FieldMap Map<String, String> data);

    @POST("MobileApp.php?action=add_income_details")
    @FormUrlEncoded
    Call<String> addIncomeDetails(@FieldMap Map<String, String> data);

    /**
     * This method alone takes a HashMap rather than a Map, so a caller holding only a Map must
     * copy it into one.
     */
    @POST("MobileApp.php?action=get_income")
    @FormUrlEncoded
    Call<BaseRetroResponse<List<Income>>> getIncome(@FieldMap HashMap<String, String> jMap);


    @POST("MobileApp.php?action=getWorkersList")
    @FormUrlEncoded
    Call<Workers_List> getWorkers(@FieldMap Map<String, String> data);

    @POST("MobileApp.php?action=getContractroAndSupplierList")
    @FormUrlEncoded
    Call<Supplier_List> getContractroAndSupplierList(@FieldMap Map<String, String> data);

    @POST("MobileApp.php?action=addExpences")
    @FormUrlEncoded
    Call<String> placeExpenses(@FieldMap Map<String, String> data);


    /**
     * The reply is unwrapped from BaseRetroResponse, with the generic element type telling the
     * converter to build Expenses objects.
     */
    @POST("MobileApp.php?action=getExpensesnew")
    @FormUrlEncoded
    Call<BaseRetroResponse<ArrayList<Expenses>>> getExpenses(@FieldMap Map<String, String> data);

    @POST("MobileApp.php?action=deleteExpenses")
    @FormUrlEncoded
    Call<String> deleteExpenses(@FieldMap Map<String, String> data);

    @POST("MobileApp.php?action=deleteIncome")
    @FormUrlEncoded
    Call<String> deleteIncome(@FieldMap Map<String, String> data);

    @POST("MobileApp.php?action=updateExpenses")
    @FormUrlEncoded
    Call<String> updateExpenses(@FieldMap Map<String, String> data);

    @POST("MobileApp.php?action=updateIncome")
    @FormUrlEncoded
    Call<String> updateIncome(@FieldMap Map<String, String> data);

    @POST("MobileApp.php?action=getAvailableAmount")
    @FormUrlEncoded
    Call<String> getAvailableAmount(@FieldMap Map<String, String> data);
}
