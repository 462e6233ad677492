/*
 * Lists quizzes and lets a signed-in user buy and open one. Tapping a row only hands its item to
 * the OnAzmoonSelect delegate. Tapping the details label either opens a dialog with the quiz's
 * level, price, time window and question count, or sends a signed-out user to Login. While the
 * dialog is open, two requests fill in the wallet balance and the participant count. The begin
 * button sends a pay check, and only when it passes does the Azmoon fragment replace the main
 * frame. The fields balance, quizPrice, wallet and people are shared between the dialog and these
 * callbacks, so they always hold values from the latest dialog.
 */
package com.alrovex.android.view.adaptors;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.alrovex.android.R;
import com.alrovex.android.models.responses.AzmoonsList;
import com.alrovex.android.models.responses.BalanceResponse;
import com.alrovex.android.models.responses.BuyQuizResponse;
import com.alrovex.android.models.responses.CountQuizResponse;
import com.alrovex.android.utilities.FailedToaster;
import com.alrovex.android.utilities.SuccessToaster;
import com.alrovex.android.view.AppController;
import com.alrovex.android.view.fragments.auth.Login;
import com.alrovex.android.view.fragments.azmoon.Azmoon;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AzmoonsAdapter extends RecyclerView.Adapter<AzmoonsAdapter.MyViewHolder> {

    Context context;
    List<AzmoonsList> itemList;
    /**
     * startEnd, esi, eni, go and stop are rebuilt on each details tap and only used to build the
     * dialog's time line.
     */
    String startEnd = "";
    String esi = "";
    String eni = "";
    String go = "";
    String stop = "";
    boolean isShowDetail = false;
    /**
     * Shared across all binds; each bind overwrites it, which is why the details listener copies
     * it into rowLevel.
     */
    String level;
    OnAzmoonSelect delegate;
    /**
     * Point at the views of the most recently opened dialog so the async callbacks can fill them.
     */
    TextView wallet;
    /**
     * Set only by a successful balance response and stays 0 until then; getQuiz compares it with
     * quizPrice.
     */
    double balance;
    TextView people;
    double quizPrice;


    public AzmoonsAdapter(boolean isShowDetail, Context context, List<AzmoonsList> itemList, OnAzmoonSelect delegate) {
        this.isShowDetail = isShowDetail;
        this.context = context;
        this.delegate = delegate;
        this.itemList = itemList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_item_azmoon, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        final AzmoonsList azmoonsList = itemList.get(position);

        // isShowDetail is fixed per adapter, so every row either shows the details label or hides
        // it.
        if (isShowDetail)

            holder.descs.setVisibility(View.VISIBLE);
        else
            holder.descs.setVisibility(View.GONE);

        holder.relMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate != null)
                    delegate.onSelect(azmoonsList);
            }
        });

        holder.contentName.setText(azmoonsList.getName());
        // Expects at least one source; the cover URL is built from the first source's book image
        // name, with fmlogo shown while it loads.
        if (azmoonsList.getSource().get(0).getBook() != null)

            Glide.with(context).load("https://app.example/images/books/" + azmoonsList.getSource().get(0).getBook().getImage()).placeholder(R.drawable.fmlogo).into(holder.con_img);

        // Maps the status to a Persian label; any other status leaves level as the previous bind
        // set it.
        switch (azmoonsList.getStatus()) {

            case "easy":
                level = "آسان";
                break;
            case "medium":
                level = "متوسط";
                break;
            case "hard":
                level = "سخت";
                break;
        }
        // The click runs after later rows have bound and changed level, so it keeps this row's.
        final String rowLevel = level;

        holder.descs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty stored authToken is treated as being signed in.
                if (!AppController.preferences.getString("authToken", "").isEmpty()) {


                    quizPrice = azmoonsList.getPrice();

                    // Both ends are needed for a time window; otherwise the quiz is labelled as
                    // open without limits.
                    if (azmoonsList.getStart_at() != null && azmoonsList.getEnd_at() != null) {
                        esi = AppController.Companion.dateSetter(azmoonsList.getStart_at());
                        eni = AppController.Companion.dateSetter(azmoonsList.getEnd_at());

                        // Keeps the text after the last space, so a value ending in " 10:30" gives
                        // "10:30"; with no space lastIndexOf returns -1 and the whole string is
                        // kept.
                        go = azmoonsList.getStart_at().substring(azmoonsList.getStart_at().lastIndexOf(" ") + 1);
                        stop = azmoonsList.getEnd_at().substring(azmoonsList.getEnd_at().lastIndexOf(" ") + 1);

                        startEnd = " شروع : " + esi + " " + go + " -  پایان : " + eni + " " + stop;
                    } else
                        startEnd = "آزاد";

                    quizDialog(azmoonsList.getId(), azmoonsList.getName(), String.valueOf(azmoonsList.getQuestionNumber()), rowLevel, azmoonsList.getPrice() + " تومان ", startEnd,azmoonsList.getNegative());

                } else {
                    FailedToaster.notify(context,"برای شرکت در آزمون وارد حساب خود شوید !");
                    AppController.fm.beginTransaction().replace(R.id.myFrame, new Login()).commit();
                }
            }
        });


    }


    @Override
    public int getItemCount() {

        return itemList != null ? itemList.size() : 0;
    }


    /**
     * Builds a title-less dialog on a transparent background, fills its static texts, and starts
     * the two requests that fill the wallet and participant count later.
     */
    void quizDialog(final int azId, final String naam, String questionNumber, String level, String price, String startEndAt,int manfi) {


        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_azmoon);

        // The dialog's decor view is switched to left-to-right only when the display language is
        // Persian.
        if (Locale.getDefault().getDisplayLanguage().equals("فارسی"))
            dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);


        // The dialog is shown before its views are looked up, and findViewById on the dialog
        // searches its content view.
        dialog.show();


        TextView begin = dialog.findViewById(R.id.begin);
        TextView price_ = dialog.findViewById(R.id.price);
        TextView level_ = dialog.findViewById(R.id.status);
        wallet = dialog.findViewById(R.id.wallet);
        people = dialog.findViewById(R.id.people);
        TextView azmoonName = dialog.findViewById(R.id.azmoonName);
        AppCompatTextView startAt_endAt = dialog.findViewById(R.id.startAt_endAt);
        TextView quesNumber = dialog.findViewById(R.id.questionNumber);



        level_.setText(level);
        price_.setText(price);
        azmoonName.setText(naam);
        startAt_endAt.setText(startEndAt);
        quesNumber.setText(questionNumber);

        // Both requests run asynchronously, so begin can be tapped before the balance arrives, and
        // getQuiz then sees the earlier balance.
        getBalance();
        getCount(azId);

        begin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

                getQuiz(azId,naam,manfi);
                Log.v("azId", String.valueOf(azId));

            }
        });

    }

    void getCount(final int id) {

        // The relative path is resolved against apiService's base URL; a non-successful response
        // leaves the people count unchanged.
        AppController.apiService.COUNT_QUIZ_RESPONSE_CALL("azmon/"+id).enqueue(new Callback<CountQuizResponse>() {
            @Override
            public void onResponse(Call<CountQuizResponse> call, Response<CountQuizResponse> response) {

                if (response.isSuccessful()) {

                    Log.v("getCount", AppController.gson.toJson(response.body()) + "\t" + id);
                    people.setText(String.valueOf(response.body().getData().getCountUserAzmon()));

                }
            }

            @Override
            public void onFailure(Call<CountQuizResponse> call, Throwable t) {

                t.printStackTrace();

            }
        });

    }


    void getBalance() {

        Map<String, String> headers = new HashMap<>();
        // The stored token is sent as-is in the Authorization header, with no prefix added.
        headers.put("Authorization", AppController.preferences.getString("authToken", ""));

        // An absolute URL is passed in, so it replaces the base URL for this call.
        AppController.apiService.BALANCE_RESPONSE_CALL(headers, "https://app.example/api/m/v1/profile/get-user-balance").enqueue(new Callback<BalanceResponse>() {
            @Override
            public void onResponse(Call<BalanceResponse> call, Response<BalanceResponse> response) {

                if (response.isSuccessful()) {

                    balance = response.body().getData();
                    wallet.setText(response.body().getData() + " تومان ");

                }


            }

            @Override
            public void onFailure(Call<BalanceResponse> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * Asks the server whether the quiz can be paid for, and opens it with its id, negative-marking
     * value and name as fragment arguments.
     */
    void getQuiz(final int id,final String naam,final int neg) {

        final Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", AppController.preferences.getString("authToken", ""));

        AppController.apiService.BUY_QUIZ_RESPONSE_CALL(headers, "profile/check-pay-azmon/" + id).enqueue(new Callback<BuyQuizResponse>() {
            @Override
            public void onResponse(Call<BuyQuizResponse> call, Response<BuyQuizResponse> response) {

                if (response.isSuccessful()) {

                    // Either check alone rejects: with balance 20000 and quizPrice 25000, the
                    // failure toast shows even if the server state allows the purchase.
                    if (response.body().getData().getState().equals("donthavebalance") || balance < quizPrice) {
                        FailedToaster.notify(context,"موجودی حساب کافی نمی باشد ، لطفا از طریق پروفایل کیف پول خود را شارژ نمایید.");
                    } else {

                        SuccessToaster.notify(context,"آزمون آماده می باشد.");

                        Bundle bundle = new Bundle();

                        Azmoon azmoon = new Azmoon();
                        bundle.putInt("azId", id);
                        bundle.putInt("manfi",neg);
                        bundle.putString("naam", naam);
                        azmoon.setArguments(bundle);
                        // Replaces whatever fragment is in myFrame; the new Azmoon reads azId,
                        // manfi and naam from its arguments.
                        AppController.fm.beginTransaction().replace(R.id.myFrame, azmoon).commit();

                    }
                }

            }

            @Override
            public void onFailure(Call<BuyQuizResponse> call, Throwable t) {

                t.printStackTrace();

            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout relMain;
        TextView gradeName;
        TextView contentName;
        ImageView con_img;
        TextView descs;

        public MyViewHolder(View itemView) {
            super(itemView);

            relMain = itemView.findViewById(R.id.relMain);
            descs = itemView.findViewById(R.id.descs);
            con_img = itemView.findViewById(R.id.con_img);
            gradeName = itemView.findViewById(R.id.gradeName);
            contentName = itemView.findViewById(R.id.contentName);

        }
    }

    /**
     * Implemented by the host screen to react to a row tap; passing null disables row taps.
     */
    public interface OnAzmoonSelect {
        void onSelect(AzmoonsList item);
    }
}
