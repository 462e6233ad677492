/*
 * Declares the Retrofit endpoints the app calls, each returning a Call that the caller must
 * enqueue or execute before any request is sent. Most methods take the full address through @Url,
 * which replaces the base URL when absolute or resolves against it when relative. Login, OTP, role
 * change, profile update, quiz answers and content upload use a fixed path relative to the base
 * URL instead. Calls tied to the user take a @HeaderMap built by the caller, while lookups such as
 * years, grades, books and packages take none.
 */
package com.alrovex.android.utilities

import com.alrovex.android.models.ChangeRoleModel
import com.alrovex.android.models.LoginWithOtpModel
import com.alrovex.android.models.OtpModel
import com.alrovex.android.models.ProfileModel
import com.alrovex.android.models.SendAnswer
import com.alrovex.android.models.UploadModel
import com.alrovex.android.models.responses.AddTeacherResponse
import com.alrovex.android.models.responses.AppCrashResponse
import com.alrovex.android.models.responses.AzmoonInformation
import com.alrovex.android.models.responses.AzmoonMain
import com.alrovex.android.models.responses.BalanceResponse
import com.alrovex.android.models.responses.BaseTypes
import com.alrovex.android.models.responses.Bases
import com.alrovex.android.models.responses.Books
import com.alrovex.android.models.responses.BuyFileResponse
import com.alrovex.android.models.responses.BuyQuizResponse
import com.alrovex.android.models.responses.ChangeRoleResponse
import com.alrovex.android.models.responses.CheckPayFileResponse
import com.alrovex.android.models.responses.CheckRequest
import com.alrovex.android.models.responses.CountQuizResponse
import com.alrovex.android.models.responses.CrashResponse
import com.alrovex.android.models.responses.CreateAzmoons
import com.alrovex.android.models.responses.EditProfileResponse
import com.alrovex.android.models.responses.Fields
import com.alrovex.android.models.responses.FriendsResponse
import com.alrovex.android.models.responses.GetQuizResponse
import com.alrovex.android.models.responses.Grades
import com.alrovex.android.models.responses.LearnContentsMain
import com.alrovex.android.models.responses.LessonPlansMain
import com.alrovex.android.models.responses.Lessons
import com.alrovex.android.models.responses.LoginResponse
import com.alrovex.android.models.responses.MainHomeResponse
import com.alrovex.android.models.responses.NewSchoolsResponse
import com.alrovex.android.models.responses.PackageVerifyResponse
import com.alrovex.android.models.responses.PackagesResponse
import com.alrovex.android.models.responses.PayResponse
import com.alrovex.android.models.responses.PointsResponse
import com.alrovex.android.models.responses.ProfileResponse
import com.alrovex.android.models.responses.ProvinceResponse
import com.alrovex.android.models.responses.ReferalResponse
import com.alrovex.android.models.responses.ReportResponse
import com.alrovex.android.models.responses.SampleQuestionsMain
import com.alrovex.android.models.responses.SchoolsResponse
import com.alrovex.android.models.responses.SearchResponse
import com.alrovex.android.models.responses.SelectionResponse
import com.alrovex.android.models.responses.SellsResponse
import com.alrovex.android.models.responses.SendAzmoon
import com.alrovex.android.models.responses.SingleLessonPlan
import com.alrovex.android.models.responses.StudentsResponse
import com.alrovex.android.models.responses.TeacherResponse
import com.alrovex.android.models.responses.TicketAdd
import com.alrovex.android.models.responses.TicketAdminsResponse
import com.alrovex.android.models.responses.TicketOneResponse
import com.alrovex.android.models.responses.TicketResponse
import com.alrovex.android.models.responses.TopTenResponse
import com.alrovex.android.models.responses.TransactionsResponse
import com.alrovex.android.models.responses.TransfersResponse
import com.alrovex.android.models.responses.UpdateResponse
import com.alrovex.android.models.responses.UploadResponse
import com.alrovex.android.models.responses.YearType
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiService {

    // request login OTP
    @POST("bk-login")
    fun LOGIN_GET_OTP(@Body data: LoginWithOtpModel): Call<LoginResponse>

    // Login normal
    @POST("login")
    fun OTP(@Body data: OtpModel): Call<LoginResponse>

    //change role when user logged in
    @POST("update-user-role")
    fun changeUserRole(@HeaderMap header: Map<String, String>, @Body data: ChangeRoleModel): Call<ChangeRoleResponse>


    // main page api
    @FormUrlEncoded
    @POST
    fun MAIN_HOME_API(
        @HeaderMap header: Map<String, String>,
        @Field("fcm_token") fcm : String,
        @Url url: String
    ): Call<MainHomeResponse>

    // add-teacher
    @FormUrlEncoded
    @POST
    fun ADD_TEACHER_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Field("mainTeacher") mainTeacher: Int?,
        @Field("customTeacher") customTeacher: String,
        @Url url: String
    ): Call<AddTeacherResponse>

    // score's
    @GET
    fun POINTS_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<PointsResponse>

    // students
    @GET
    fun STUDENTS_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<StudentsResponse>

    // profile
    @GET
    fun PROFILE_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<ProfileResponse>

    //  edit profile info
    @POST("profile/update")
    fun META_CALL(
        @HeaderMap header: Map<String, String>,
        @Body data: ProfileModel
    ): Call<EditProfileResponse>

    //  teacher
    @GET
    fun TEACHER_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<TeacherResponse>

    //  friends
    @GET
    fun FRIENDS_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<FriendsResponse>

    //  tickets
    @GET
    fun ONE_TICKET_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<TicketOneResponse>

    //  tickets
    @GET
    fun ADMINS_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<TicketAdminsResponse>

    //  tickets
    @GET
    fun TICKET_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<TicketResponse>

    //  tickets
    @FormUrlEncoded
    @POST
    fun TICKET_UPDATE_CALL(
        @HeaderMap header: Map<String, String>,
        @Field("ticket_id") ticketId: Int,
        @Field("description") description: String,
        @Field("ticket_title") title: String,
        @Field("receiver_id") new_receiver : Int,
        @Url url: String
    ): Call<TicketAdd>

    //  tickets
    @FormUrlEncoded
    @POST
    fun TICKET_ADD_CALL(
        @HeaderMap header: Map<String, String>,
        @Field("sender_id") senderId: Int,
        @Field("description") description: String,
        @Field("title") title: String,
        @Field("receiver_id") new_receiver : Int,
        @Url url: String
    ): Call<TicketAdd>

    //  top ten
    @GET
    fun TOP_TEN_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<TopTenResponse>

    //  school
    @GET
    fun SCHOOLS_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<SchoolsResponse>

    //  new school check
    @GET
    fun NEW_SCHOOLS_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<NewSchoolsResponse>

    //  year
    @GET
    fun YEAR_CALL(
        @Url url: String
    ): Call<YearType>

    //  fields
    @GET
    fun FIELDS_CALL(
        @Url url: String
    ): Call<Fields>

    //  baseType
    @GET
    fun BASE_CALL(
        @Url url: String
    ): Call<BaseTypes>

    //  grades
    @GET
    fun GRADES_CALL(
        @Url url: String
    ): Call<Grades>

    //  Lesson Plan
    @GET
    fun LESSON_PLAN_MAIN_CALL(
        @Url url: String
    ): Call<LessonPlansMain>

    //   Single Lesson Plan
    @GET
    fun SINGLE_LESSON_PLAN_CALL(
        @Url url: String
    ): Call<SingleLessonPlan>

    //  Sample Questions
    @GET
    fun SAMPLE_QUESTIONS_MAIN_CALL(
        @Url url: String
    ): Call<SampleQuestionsMain>

    //  Learn Contents
    @GET
    fun LEARN_CONTENTS_MAIN_CALL(
        @Url url: String
    ): Call<LearnContentsMain>

    //  Bases
    @GET
    fun BASES_CALL(
        @Url url: String
    ): Call<Bases>

    //  Lessons
    @GET
    fun LESSONS_CALL(
        @Url url: String
    ): Call<Lessons>

    //  Books
    @GET
    fun BOOKS_CALL(
        @Url url: String
    ): Call<Books>

    // search selection
    @GET
    fun SELECTION_BASE(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<SelectionResponse>

    // search contents
    @GET
    fun SEARCH_DATA(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<SearchResponse>

    // balance
    @GET
    fun BALANCE_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<BalanceResponse>

    // packages
    @GET
    fun PACKAGES_RESPONSE_CALL(
        @Url url: String
    ): Call<PackagesResponse>

    // package verify
    @FormUrlEncoded
    @POST
    fun PACKAGES_VERIFY_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String,
        @Field("product_id") productId: String,
        @Field("purchase_token") purchaseToken: String
    ): Call<PackageVerifyResponse>

    // sells
    @GET
    fun SELLS_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<SellsResponse>

    // transactions
    @GET
    fun TRANSACTIONS_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<TransactionsResponse>

    // transfers
    @GET
    fun TRANSFERS_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<TransfersResponse>

    // send Check Request
    @FormUrlEncoded
    @POST
    fun CHECK_REQUEST_CALL(
        @HeaderMap header: Map<String, String>,
        @Field("amount") amount: Int?,
        @Url url: String
    ): Call<CheckRequest>

    // pay
    @FormUrlEncoded
    @POST
    fun PAY_CALL(
        @HeaderMap header: Map<String, String>,
        @Field("price") amount: Int?,
        @Url url: String
    ): Call<PayResponse>

    // provinces
    @GET
    fun PROVINCE_RESPONSE_CALL(
        @Url url: String
    ): Call<ProvinceResponse>

    // created quizzes
    @GET
    fun CREATE_AZMOONS_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<CreateAzmoons>

    // send quiz answers
    @POST("profile/azmon/get-answer")
    fun SEND_AZMOON_CALL(
        @HeaderMap header: Map<String, String>,
        @Body data: SendAnswer
    ): Call<SendAzmoon>

    // quizzes
    @GET
    fun AZMOON_MAIN_CALL(
        @Url url: String
    ): Call<AzmoonMain>

    // quiz information
    @GET
    fun AZMOON_INFORMATION_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<AzmoonInformation>

    // students' quizzes
    @GET
    fun STUDENTS_QUIZ_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<AzmoonMain>

    // buy quiz
    @GET
    fun BUY_QUIZ_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<BuyQuizResponse>

    // get quiz team questions
    @GET
    fun GET_QUIZ_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<GetQuizResponse>

    // count quiz
    @GET
    fun COUNT_QUIZ_RESPONSE_CALL(
        @Url url: String
    ): Call<CountQuizResponse>

    // update
    @GET
    fun UPDATE_RESPONSE_CALL(
        @Url url: String
    ): Call<UpdateResponse>

    // buy file
    @GET
    fun BUY_FILE_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<BuyFileResponse>

    // check if buy file
    @GET
    fun CHECK_PAY_FILE_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Url url: String
    ): Call<CheckPayFileResponse>

    // referral
    @FormUrlEncoded
    @POST
    fun REFERAL_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Field("referral_code") code: String,
        @Url url: String
    ): Call<ReferalResponse>

    // crash
    @FormUrlEncoded
    @POST
    fun APP_CRASH_REPORT(
        @HeaderMap header: Map<String, String>,
        @Field("report_message") reportMessage: String,
        @Url url: String
    ): Call<AppCrashResponse>

    // report
    @GET
    fun REPORT_RESPONSE_CALL(
        @Url url: String
    ): Call<ReportResponse>

    // report send
    @FormUrlEncoded
    @POST
    fun CRASH_RESPONSE_CALL(
        @HeaderMap header: Map<String, String>,
        @Field("user_description") description: String,
        @Field("state") state: String,
        @Field("selected_report") report: String,
        @Field("type") type: String,
        @Field("type_id") id: Int,
        @Url url: String
    ): Call<CrashResponse>

    /**
     * Unlike the form posts, the upload is sent as one body converted from UploadModel rather than
     * as multipart parts, so whatever it sends must be held in that model's fields. Its path is
     * relative, so it is appended to the Retrofit base URL.
     */
    @POST("profile/add-content")
    fun UPLOAD_RESPONSE_CALL(@HeaderMap header: Map<String, String>, @Body data: UploadModel): Call<UploadResponse>


}
