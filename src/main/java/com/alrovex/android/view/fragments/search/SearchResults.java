/*
 * A search-results screen that lists four kinds of content (quizzes, sample questions, learning
 * content and lesson plans), filtered by the grade, base, field, book and lesson ids stored in
 * AppController.preferences. Each static loader (getQuiz, getNational, getSample, getContent,
 * getPlans) asks AppController.apiService for one page, installs a results adapter in resultsRv,
 * rebuilds the page-number strip in pagingRv and rewires the previous and next arrows to call that
 * same loader again. The views, the page counters and the context live in static fields, so the
 * loaders work only after onAttach and onCreateView have filled them. The "pospos" preference
 * carries the page-strip scroll position between requests. getCounts fills the four tab badges,
 * and the nested adapters render page numbers and a quiz list whose rows open a start dialog.
 */
package com.alrovex.android.view.fragments.search;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.alrovex.android.R;
import com.alrovex.android.models.responses.AzmoonMain;
import com.alrovex.android.models.responses.AzmoonsList;
import com.alrovex.android.models.responses.LearnContentsData;
import com.alrovex.android.models.responses.LearnContentsMain;
import com.alrovex.android.models.responses.LessonPlansMain;
import com.alrovex.android.models.responses.SampleQuestionsMain;
import com.alrovex.android.view.AppController;
import com.alrovex.android.view.activities.MainActivity;
import com.alrovex.android.view.adaptors.AzmoonsAdapter;
import com.alrovex.android.view.adaptors.QuestionsContentsPlansAdapter;
import com.alrovex.android.view.fragments.azmoon.Azmoon;
import com.alrovex.android.view.fragments.data_lists.DataDetail;
import com.alrovex.android.view.fragments.data_lists.HomeTarh;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment whose static state is shared by every instance and by the nested adapters; a new
 * instance overwrites the static views and context that any earlier one left behind.
 */
public class SearchResults extends Fragment {

    /**
     * Static so that the static loaders and PagingAdapter click handlers can reach them; they hold
     * the views of the most recently created view hierarchy.
     */
    public static RecyclerView resultsRv, pagingRv;
    public static SwipeRefreshLayout rfrsh;
    public static Context context;
    /**
     * The four tab buttons: quiz, sample questions, learning content and lesson plans, in that
     * order, judged by the loader each one calls.
     */
    LinearLayout t1, t2, t3, t4;
    /**
     * Badges showing the total item count for each tab, filled by getCounts.
     */
    TextView az_count, sq_count, lc_count, lp_count;
    /**
     * Previous-page and next-page arrows; every successful loader response replaces their click
     * listeners so that they re-run the loader that produced the current list.
     */
    public static ImageView last_page_url, next_page_url;
    public static LinearLayoutManager llm;
    /**
     * Page numbers 1..last_page for the active list; each successful response builds a new list
     * rather than clearing the old one.
     */
    public static List<Integer> pages;
    /**
     * current_page and last_page_num come from the latest successful response and bound the arrow
     * navigation; the tab handlers reset both to 0 before loading page 1.
     */
    public static int current_page, last_page_num;
    /**
     * Loading indicator; each loader makes it visible at the start and hides it in both onResponse
     * and onFailure.
     */
    public static AVLoadingIndicatorView R_avi;
    String gradeId, baseId, fieldId, bookId, lessonId;

    public SearchResults() {
    }

    /**
     * Saves the host context in the static field before onCreateView runs, because the adapters
     * and drawables below use it.
     */
    @Override
    public void onAttach(Context cntxt) {
        super.onAttach(cntxt);
        context = cntxt;
    }

    /**
     * Inflates the layout, binds the views to the static fields, normalizes the stored filter ids,
     * wires the tabs and refresh, then starts the first page load and the count requests.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frg_search_results, parent, false);
        // Shares this activity's fragment manager through AppController so that the adapters'
        // select handlers can replace the content of myFrame.
        AppController.fm = getActivity().getSupportFragmentManager();
        AppController.alphaAnim(rootView);

        t1 = rootView.findViewById(R.id.t1);
        t2 = rootView.findViewById(R.id.t2);
        t3 = rootView.findViewById(R.id.t3);
        t4 = rootView.findViewById(R.id.t4);
        rfrsh = rootView.findViewById(R.id.rfrsh);
        az_count = rootView.findViewById(R.id.az_count);
        sq_count = rootView.findViewById(R.id.sq_count);
        lc_count = rootView.findViewById(R.id.lc_count);
        lp_count = rootView.findViewById(R.id.lp_count);
        last_page_url = rootView.findViewById(R.id.last_page_url);
        next_page_url = rootView.findViewById(R.id.next_page_url);
        R_avi = rootView.findViewById(R.id.R_avi);

        // Vertical list for the results; the adapter is set later, each time a loader gets a
        // successful response.
        resultsRv = rootView.findViewById(R.id.resultsRv);
        resultsRv.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        resultsRv.setItemAnimator(new DefaultItemAnimator());

        pagingRv = rootView.findViewById(R.id.pagingRv);
        // Horizontal with reverseLayout set to true, so the page strip lays out from the end side
        // rather than from the start.
        llm = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, true);
        pagingRv.setLayoutManager(llm);
        pagingRv.setItemAnimator(new DefaultItemAnimator());


        // Shows the activity's back control and hides its notification icon while this screen is
        // visible; the back handler below restores both.
        MainActivity.q_back.setVisibility(View.VISIBLE);
        MainActivity.imgNotif.setVisibility(View.GONE);
        MainActivity.q_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.q_back.setVisibility(View.GONE);
                MainActivity.imgNotif.setVisibility(View.VISIBLE);
                // Pops only when the back stack has an entry, which avoids a pop on an empty
                // stack; popBackStackImmediate runs the pop right away instead of scheduling it.
                if (AppController.fm.getBackStackEntryCount() > 0) {
                    AppController.fm.popBackStackImmediate();
                }
            }
        });


        // A stored baseId of "0" is rewritten to "", so the requests send an empty base filter
        // instead of "0".
        if (AppController.preferences.getString("baseId", "").equals("0")) {
            AppController.editor.putString("baseId", "");
            AppController.editor.apply();
        }

        // When gradeId is non-empty and above 19 and no field is stored, the field filter becomes
        // "all"; for example, gradeId "21" with fieldId "" stores "all". A non-numeric non-empty
        // gradeId makes parseInt throw NumberFormatException. This check runs before the "0" reset
        // below, and "0" parses to 0, which never passes the test.
        if (!AppController.preferences.getString("gradeId", "").equals("") && Integer.parseInt(AppController.preferences.getString("gradeId", "")) > 19 && AppController.preferences.getString("fieldId", "").equals("")) {
            AppController.editor.putString("fieldId", "all");
            AppController.editor.apply();
        }

        // A gradeId of "0" is rewritten to "", the same way as baseId above.
        if (AppController.preferences.getString("gradeId", "").equals("0")) {
            AppController.editor.putString("gradeId", "");
            AppController.editor.apply();
        }

        // Clears the saved page-strip position so that the first load does not scroll to a page
        // kept from an earlier visit.
        AppController.editor.remove("pospos");
        AppController.editor.apply();

        // Quiz tab: plays the reveal animation, gives this tab the green background and the other
        // three grey, clears pospos, resets both page counters and loads page 1 of quizzes.
        t1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                circularAnim(t1);
                t1.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_green));
                t2.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                t3.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                t4.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                AppController.editor.remove("pospos");
                AppController.editor.apply();
                // Resetting the counters before the request means the arrows do nothing until the
                // new response sets real values, because current_page 0 fails both the "> 1" and
                // the "< last_page_num" checks.
                last_page_num = 0;
                current_page = 0;
                getQuiz(1);
            }
        });

        // Sample-questions tab: same steps as the quiz tab, but it highlights t2 and loads
        // getSample(1).
        t2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                circularAnim(t2);
                t1.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                t2.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_green));
                t3.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                t4.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                AppController.editor.remove("pospos");
                AppController.editor.apply();
                last_page_num = 0;
                current_page = 0;
                getSample(1);
            }
        });

        // Learning-content tab: same steps, highlighting t3 and loading getContent(1).
        t3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                circularAnim(t3);
                t1.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                t2.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                t3.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_green));
                t4.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                AppController.editor.remove("pospos");
                AppController.editor.apply();
                last_page_num = 0;
                current_page = 0;
                getContent(1);
            }
        });

        // Lesson-plan tab: same steps, highlighting t4 and loading getPlans(1).
        t4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                circularAnim(t4);
                t1.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                t2.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                t3.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_grey));
                t4.setBackground(ContextCompat.getDrawable(context, R.drawable.btn_green));
                AppController.editor.remove("pospos");
                AppController.editor.apply();
                last_page_num = 0;
                current_page = 0;
                getPlans(1);
            }
        });

        // A stored gradeId of exactly "23" opens the national quiz list instead of the regular
        // one; any other value, empty included, loads the regular quiz list.
        if (AppController.preferences.getString("gradeId", "").equals("23")) {
            getNational(1);
        } else {
            getQuiz(1);
        }

        // Runs in parallel with the first page load; the five requests are queued without waiting
        // for one another.
        getCounts();

        // The same colour is given for every step of the spinner animation, so it shows a single
        // colour.
        rfrsh.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE);
        // A pull-to-refresh repeats the initial choice between national and regular quizzes and
        // reloads the counts, whatever tab is selected. The spinner is stopped by the quiz
        // loader's callback or by the lesson-plan count callback.
        rfrsh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (AppController.preferences.getString("gradeId", "").equals("23")) {
                    getNational(1);
                } else {
                    getQuiz(1);
                }
                getCounts();
            }
        });

        return rootView;
    }

    /**
     * Sends four unpaged requests, one per content type, with the same five filter ids, and writes
     * each response's total into its badge. Badges keep their previous text when a request fails
     * or returns an unsuccessful status.
     */
    void getCounts() {
        AppController.apiService.AZMOON_MAIN_CALL("https://school-portal.example/api/m/v1/main?type=azmon&grade=" + AppController.preferences.getString("gradeId", "") + "&base=" + AppController.preferences.getString("baseId", "") + "&field=" + AppController.preferences.getString("fieldId", "") + "&book=" + AppController.preferences.getString("bookId", "") + "&lesson=" + AppController.preferences.getString("lessonId", "")).enqueue(new Callback<AzmoonMain>() {
            @Override
            public void onResponse(Call<AzmoonMain> call, Response<AzmoonMain> response) {

                // Only a successful HTTP status updates the badge; the total is read through
                // nested getters on the response body.
                if (response.isSuccessful()) {
                    az_count.setText(String.valueOf(response.body().getAzmoonMainData().getAzmons().getTotal()));
                }
            }

            @Override
            public void onFailure(Call<AzmoonMain> call, Throwable t) {
                t.printStackTrace();
            }
        });
        // Same pattern for the sample-question count, with type=samplequestion.
        AppController.apiService.SAMPLE_QUESTIONS_MAIN_CALL("https://school-portal.example/api/m/v1/main?type=samplequestion&grade=" + AppController.preferences.getString("gradeId", "") + "&base=" + AppController.preferences.getString("baseId", "") + "&field=" + AppController.preferences.getString("fieldId", "") + "&book=" + AppController.preferences.getString("bookId", "") + "&lesson=" + AppController.preferences.getString("lessonId", "")).enqueue(new Callback<SampleQuestionsMain>() {
            @Override
            public void onResponse(Call<SampleQuestionsMain> call, Response<SampleQuestionsMain> response) {

                if (response.isSuccessful()) {
                    sq_count.setText(String.valueOf(response.body().getSampleQuestionsMainData().getSampleQuestions().getTotal()));
                }
            }

            @Override
            public void onFailure(Call<SampleQuestionsMain> call, Throwable t) {
                t.printStackTrace();
            }
        });
        // Same pattern for the learning-content count, with type=learncontent.
        AppController.apiService.LEARN_CONTENTS_MAIN_CALL("https://school-portal.example/api/m/v1/main?type=learncontent&grade=" + AppController.preferences.getString("gradeId", "") + "&base=" + AppController.preferences.getString("baseId", "") + "&field=" + AppController.preferences.getString("fieldId", "") + "&book=" + AppController.preferences.getString("bookId", "") + "&lesson=" + AppController.preferences.getString("lessonId", "")).enqueue(new Callback<LearnContentsMain>() {
            @Override
            public void onResponse(Call<LearnContentsMain> call, Response<LearnContentsMain> response) {

                if (response.isSuccessful()) {
                    lc_count.setText(String.valueOf(response.body().getLearnContentsMainData().getLearnContents().getTotal()));
                }
            }

            @Override
            public void onFailure(Call<LearnContentsMain> call, Throwable t) {
                t.printStackTrace();
            }
        });
        // Same pattern for the lesson-plan count, with type=lessonplan; only this callback ends
        // the swipe-refresh.
        AppController.apiService.LESSON_PLAN_MAIN_CALL("https://school-portal.example/api/m/v1/main?type=lessonplan&grade=" + AppController.preferences.getString("gradeId", "") + "&base=" + AppController.preferences.getString("baseId", "") + "&field=" + AppController.preferences.getString("fieldId", "") + "&book=" + AppController.preferences.getString("bookId", "") + "&lesson=" + AppController.preferences.getString("lessonId", "")).enqueue(new Callback<LessonPlansMain>() {
            @Override
            public void onResponse(Call<LessonPlansMain> call, Response<LessonPlansMain> response) {

                if (response.isSuccessful()) {
                    lp_count.setText(String.valueOf(response.body().getLessonPlansMainData().getLessonPlans().getTotal()));

                }
                // Runs for any HTTP status, but not in onFailure, so a network error on this call
                // leaves the stop to the quiz loader's callbacks.
                rfrsh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<LessonPlansMain> call, Throwable t) {
                t.printStackTrace();
            }
        });

    }


    /**
     * Loads one page of quizzes for the stored filters. On success it shows them in resultsRv,
     * rebuilds the page strip and points the arrows back at getQuiz. R_avi, resultsRv, pagingRv,
     * llm and context must already be set, or the first line throws NullPointerException.
     */
    public static void getQuiz(int page_num) {
        R_avi.setVisibility(View.VISIBLE);

        // page_num is placed before the filter ids; the other values come straight from
        // preferences, with "" for any missing key.
        AppController.apiService.AZMOON_MAIN_CALL("https://school-portal.example/api/m/v1/main?type=azmon&page=" + page_num + "&grade=" + AppController.preferences.getString("gradeId", "") + "&base=" + AppController.preferences.getString("baseId", "") + "&field=" + AppController.preferences.getString("fieldId", "") + "&book=" + AppController.preferences.getString("bookId", "") + "&lesson=" + AppController.preferences.getString("lessonId", "")).enqueue(new Callback<AzmoonMain>() {
            @Override
            public void onResponse(Call<AzmoonMain> call, Response<AzmoonMain> response) {

                if (response.isSuccessful()) {
                    AzmoonMain main = response.body();
                    // A fresh list per response, so the strip shows only this response's pages.
                    pages = new ArrayList<>();
                    // Selecting a quiz records it in AppController and opens DataDetail in
                    // myFrame, adding the transaction to the back stack so that back returns to
                    // this list.
                    resultsRv.setAdapter(new AzmoonsAdapter(true, context, main.getAzmoonMainData().getAzmons().getAzmoonsLists(), new AzmoonsAdapter.OnAzmoonSelect() {
                        @Override
                        public void onSelect(AzmoonsList currentAzmoon) {

                            AppController.currentFrg = "online";
                            AppController.currentAzmoon = currentAzmoon;

                            AppController.fm.beginTransaction().replace(R.id.myFrame, new DataDetail()).addToBackStack(HomeTarh.class.getName()).commit();
                        }
                    }));

                    //PAGINATION
                    current_page = response.body().getAzmoonMainData().getAzmons().getCurrent_page();
                    // Worked case: a response with current_page 2 and last_page 4 sets
                    // current_page=2 and last_page_num=4, and the loop below builds pages [1, 2,
                    // 3, 4]. A last_page of 0 leaves the list empty and the strip blank.
                    last_page_num = response.body().getAzmoonMainData().getAzmons().getLast_page();
                    int page = 0;
                    // Builds the page numbers by counting up to last_page; page always equals i +
                    // 1.
                    for (int i = 0; i < response.body().getAzmoonMainData().getAzmons().getLast_page(); i++) {
                        page = page + 1;
                        pages.add(page);
                    }
                    // The "Quiz" tag tells PagingAdapter which loader a page tap should call.
                    pagingRv.setAdapter(new PagingAdapter(context, pages, current_page, "Quiz"));
                    // Scrolls the strip to the saved pospos minus one; after the key has been
                    // removed, the default 0 yields -1.
                    llm.scrollToPosition(AppController.preferences.getInt("pospos", 0) - 1);

                    // Previous arrow: only acts above page 1. From page 3 it saves 2 as pospos and
                    // requests page 2.
                    last_page_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (current_page > 1) {
                                current_page = current_page - 1;
                                AppController.editor.putInt("pospos", current_page);
                                AppController.editor.apply();
                                getQuiz(current_page);
                            }
                        }
                    });
                    // Next arrow: only acts below last_page_num. With current_page 2 and
                    // last_page_num 4, it moves to 3, saves 3 and requests page 3; on page 4 it
                    // does nothing.
                    next_page_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (current_page < last_page_num) {
                                current_page = current_page + 1;
                                AppController.editor.putInt("pospos", current_page);
                                AppController.editor.apply();
                                getQuiz(current_page);
                            }
                        }
                    });
                }

                // Runs for any HTTP status, so an error response still hides the indicator and
                // stops the swipe-refresh.
                R_avi.setVisibility(View.GONE);
                rfrsh.setRefreshing(false);
            }

            // A network failure keeps the previous adapters, arrows and counters, and only clears
            // the indicators.
            @Override
            public void onFailure(Call<AzmoonMain> call, Throwable t) {
                t.printStackTrace();
                R_avi.setVisibility(View.GONE);
                rfrsh.setRefreshing(false);
            }
        });

    }

    /**
     * National variant of getQuiz: same request flow and pagination, but the grade filter is fixed
     * and the strip and arrows route back to getNational.
     */
    public static void getNational(int page_num) {
        R_avi.setVisibility(View.VISIBLE);

        // The grade query value is fixed to "23" instead of being read from preferences; the other
        // filters still come from preferences.
        AppController.apiService.AZMOON_MAIN_CALL("https://school-portal.example/api/m/v1/main?type=azmon&page=" + page_num + "&grade=" + "23" + "&base=" + AppController.preferences.getString("baseId", "") + "&field=" + AppController.preferences.getString("fieldId", "") + "&book=" + AppController.preferences.getString("bookId", "") + "&lesson=" + AppController.preferences.getString("lessonId", "")).enqueue(new Callback<AzmoonMain>() {
            @Override
            public void onResponse(Call<AzmoonMain> call, Response<AzmoonMain> response) {

                if (response.isSuccessful()) {
                    pages = new ArrayList<>();

                    // Differs from getQuiz's adapter only in passing false as the first argument;
                    // selection behaves the same way.
                    resultsRv.setAdapter(new AzmoonsAdapter(false, context, response.body().getAzmoonMainData().getAzmons().getAzmoonsLists(), new AzmoonsAdapter.OnAzmoonSelect() {
                        @Override
                        public void onSelect(AzmoonsList currentAzmoon) {

                            AppController.currentFrg = "online";
                            AppController.currentAzmoon = currentAzmoon;

                            AppController.fm.beginTransaction().replace(R.id.myFrame, new DataDetail()).addToBackStack(HomeTarh.class.getName()).commit();
                        }
                    }));
                    //PAGINATION
                    current_page = response.body().getAzmoonMainData().getAzmons().getCurrent_page();
                    last_page_num = response.body().getAzmoonMainData().getAzmons().getLast_page();
                    int page = 0;
                    for (int i = 0; i < response.body().getAzmoonMainData().getAzmons().getLast_page(); i++) {
                        page = page + 1;
                        pages.add(page);
                    }
                    // The "Nationals" tag routes page taps back to getNational.
                    pagingRv.setAdapter(new PagingAdapter(context, pages, current_page, "Nationals"));
                    llm.scrollToPosition(AppController.preferences.getInt("pospos", 0) - 1);

                    last_page_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (current_page > 1) {
                                current_page = current_page - 1;
                                AppController.editor.putInt("pospos", current_page);
                                AppController.editor.apply();
                                getNational(current_page);
                            }
                        }
                    });
                    next_page_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (current_page < last_page_num) {
                                current_page = current_page + 1;
                                AppController.editor.putInt("pospos", current_page);
                                AppController.editor.apply();
                                getNational(current_page);
                            }
                        }
                    });
                }

                R_avi.setVisibility(View.GONE);
                rfrsh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<AzmoonMain> call, Throwable t) {
                t.printStackTrace();
                R_avi.setVisibility(View.GONE);
                rfrsh.setRefreshing(false);
            }
        });


    }

    /**
     * Loads one page of sample questions into a QuestionsContentsPlansAdapter, then rebuilds the
     * strip and arrows so that they call getSample.
     */
    public static void getSample(int page_num) {
        R_avi.setVisibility(View.VISIBLE);

        AppController.apiService.SAMPLE_QUESTIONS_MAIN_CALL("https://school-portal.example/api/m/v1/main?type=samplequestion&page=" + page_num + "&grade=" + AppController.preferences.getString("gradeId", "") + "&base=" + AppController.preferences.getString("baseId", "") + "&field=" + AppController.preferences.getString("fieldId", "") + "&book=" + AppController.preferences.getString("bookId", "") + "&lesson=" + AppController.preferences.getString("lessonId", "")).enqueue(new Callback<SampleQuestionsMain>() {
            @Override
            public void onResponse(Call<SampleQuestionsMain> call, Response<SampleQuestionsMain> response) {

                if (response.isSuccessful()) {
                    pages = new ArrayList<>();
                    // Passes the item list, the type tag "Questions" and a label string to the
                    // shared adapter; the adapter takes LearnContentsData items even for sample
                    // questions.
                    resultsRv.setAdapter(new QuestionsContentsPlansAdapter(context, response.body().getSampleQuestionsMainData().getSampleQuestions().getLearnContentsData(), "Questions", "نوع نمونه سوال", new QuestionsContentsPlansAdapter.OnTarhSelect() {
                        @Override
                        public void onSelect(LearnContentsData currentTarh) {

                            // The currentFrg marker stored before opening DataDetail differs per
                            // loader ("question" here, "learn" and "tarh" in the content and plan
                            // loaders), and currentTarh holds the selected item.
                            AppController.currentFrg = "question";
                            AppController.currentTarh = currentTarh;

                            AppController.fm.beginTransaction().replace(R.id.myFrame, new DataDetail()).addToBackStack(HomeTarh.class.getName()).commit();
                        }
                    }));

                    //PAGINATION
                    current_page = response.body().getSampleQuestionsMainData().getSampleQuestions().getCurrent_page();
                    last_page_num = response.body().getSampleQuestionsMainData().getSampleQuestions().getLast_page();
                    int page = 0;
                    for (int i = 0; i < response.body().getSampleQuestionsMainData().getSampleQuestions().getLast_page(); i++) {
                        page = page + 1;
                        pages.add(page);
                    }
                    // The "Questions" tag routes page taps back to getSample.
                    pagingRv.setAdapter(new PagingAdapter(context, pages, current_page, "Questions"));
                    llm.scrollToPosition(AppController.preferences.getInt("pospos", 0) - 1);


                    last_page_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (current_page > 1) {
                                current_page = current_page - 1;
                                AppController.editor.putInt("pospos", current_page);
                                AppController.editor.apply();
                                getSample(current_page);
                            }
                        }
                    });
                    next_page_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (current_page < last_page_num) {
                                current_page = current_page + 1;
                                AppController.editor.putInt("pospos", current_page);
                                AppController.editor.apply();
                                getSample(current_page);
                            }
                        }
                    });
                }

                // Only the loading indicator is hidden here; unlike the quiz loaders, this
                // callback does not stop the swipe-refresh spinner.
                R_avi.setVisibility(View.GONE);
            }

            // On failure the previous list and arrow handlers stay in place.
            @Override
            public void onFailure(Call<SampleQuestionsMain> call, Throwable t) {
                t.printStackTrace();
                R_avi.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Loads one page of learning content; same flow as getSample, with type=learncontent and
     * "Contents" as the tag for the adapter and the strip.
     */
    public static void getContent(int page_num) {
        R_avi.setVisibility(View.VISIBLE);

        AppController.apiService.LEARN_CONTENTS_MAIN_CALL("https://school-portal.example/api/m/v1/main?type=learncontent&page=" + page_num + "&grade=" + AppController.preferences.getString("gradeId", "") + "&base=" + AppController.preferences.getString("baseId", "") + "&field=" + AppController.preferences.getString("fieldId", "") + "&book=" + AppController.preferences.getString("bookId", "") + "&lesson=" + AppController.preferences.getString("lessonId", "")).enqueue(new Callback<LearnContentsMain>() {
            @Override
            public void onResponse(Call<LearnContentsMain> call, Response<LearnContentsMain> response) {

                if (response.isSuccessful()) {
                    pages = new ArrayList<>();

                    // The type tag "Contents" and a label string are passed to the shared adapter.
                    resultsRv.setAdapter(new QuestionsContentsPlansAdapter(context, response.body().getLearnContentsMainData().getLearnContents().getLearnContentsData(), "Contents", "نوع محتوی آموزشی", new QuestionsContentsPlansAdapter.OnTarhSelect() {
                        @Override
                        public void onSelect(LearnContentsData currentTarh) {

                            // Marks the selection as "learn" before DataDetail opens.
                            AppController.currentFrg = "learn";
                            AppController.currentTarh = currentTarh;

                            AppController.fm.beginTransaction().replace(R.id.myFrame, new DataDetail()).addToBackStack(HomeTarh.class.getName()).commit();
                        }
                    }));

                    //PAGINATION
                    current_page = response.body().getLearnContentsMainData().getLearnContents().getCurrent_page();
                    last_page_num = response.body().getLearnContentsMainData().getLearnContents().getLast_page();
                    int page = 0;
                    for (int i = 0; i < response.body().getLearnContentsMainData().getLearnContents().getLast_page(); i++) {
                        page = page + 1;
                        pages.add(page);
                    }
                    pagingRv.setAdapter(new PagingAdapter(context, pages, current_page, "Contents"));
                    llm.scrollToPosition(AppController.preferences.getInt("pospos", 0) - 1);


                    last_page_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (current_page > 1) {
                                current_page = current_page - 1;
                                AppController.editor.putInt("pospos", current_page);
                                AppController.editor.apply();
                                getContent(current_page);
                            }
                        }
                    });
                    next_page_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (current_page < last_page_num) {
                                current_page = current_page + 1;
                                AppController.editor.putInt("pospos", current_page);
                                AppController.editor.apply();
                                getContent(current_page);
                            }
                        }
                    });
                }

                R_avi.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LearnContentsMain> call, Throwable t) {
                t.printStackTrace();
                R_avi.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Loads one page of lesson plans; same flow as getSample, with type=lessonplan and "Plans" as
     * the tag.
     */
    public static void getPlans(int page_num) {
        R_avi.setVisibility(View.VISIBLE);

        AppController.apiService.LESSON_PLAN_MAIN_CALL("https://school-portal.example/api/m/v1/main?type=lessonplan&page=" + page_num + "&grade=" + AppController.preferences.getString("gradeId", "") + "&base=" + AppController.preferences.getString("baseId", "") + "&field=" + AppController.preferences.getString("fieldId", "") + "&book=" + AppController.preferences.getString("bookId", "") + "&lesson=" + AppController.preferences.getString("lessonId", "")).enqueue(new Callback<LessonPlansMain>() {
            @Override
            public void onResponse(Call<LessonPlansMain> call, Response<LessonPlansMain> response) {

                if (response.isSuccessful()) {
                    pages = new ArrayList<>();

                    // The type tag "Plans" and a label string are passed to the shared adapter.
                    resultsRv.setAdapter(new QuestionsContentsPlansAdapter(context, response.body().getLessonPlansMainData().getLessonPlans().getLearnContentsData(), "Plans", "نوع طرح درس", new QuestionsContentsPlansAdapter.OnTarhSelect() {
                        @Override
                        public void onSelect(LearnContentsData currentTarh) {

                            // Marks the selection as "tarh" before DataDetail opens.
                            AppController.currentFrg = "tarh";
                            AppController.currentTarh = currentTarh;

                            AppController.fm.beginTransaction().replace(R.id.myFrame, new DataDetail()).addToBackStack(HomeTarh.class.getName()).commit();
                        }
                    }));

                    //PAGINATION
                    current_page = response.body().getLessonPlansMainData().getLessonPlans().getCurrent_page();
                    last_page_num = response.body().getLessonPlansMainData().getLessonPlans().getLast_page();
                    int page = 0;
                    for (int i = 0; i < response.body().getLessonPlansMainData().getLessonPlans().getLast_page(); i++) {
                        page = page + 1;
                        pages.add(page);
                    }
                    pagingRv.setAdapter(new PagingAdapter(context, pages, current_page, "Plans"));
                    llm.scrollToPosition(AppController.preferences.getInt("pospos", 0) - 1);


                    last_page_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (current_page > 1) {
                                current_page = current_page - 1;
                                AppController.editor.putInt("pospos", current_page);
                                AppController.editor.apply();
                                getPlans(current_page);
                            }
                        }
                    });
                    next_page_url.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (current_page < last_page_num) {
                                current_page = current_page + 1;
                                AppController.editor.putInt("pospos", current_page);
                                AppController.editor.apply();
                                getPlans(current_page);
                            }
                        }
                    });
                }

                // As in getSample and getContent, the swipe-refresh spinner is not stopped here.
                R_avi.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<LessonPlansMain> call, Throwable t) {
                t.printStackTrace();
                R_avi.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Quiz list adapter: shows each quiz's name and book cover, and its descs view opens a dialog
     * that can start the quiz.
     */
    public static class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.MyViewHolder> {
        Context context;
        List<AzmoonsList> itemList;
        String level;
        FragmentActivity activity;

        /**
         * The list is kept by reference; getItemCount treats a null list as empty.
         */
        public QuizAdapter(Context ctx, List<AzmoonsList> ls) {
            context = ctx;
            itemList = ls;
            // The context must be a FragmentActivity, or this cast throws ClassCastException
            // during construction.
            activity = (FragmentActivity) context;

        }

        @NonNull
        @Override
        public QuizAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_azmoon, parent, false);
            return new QuizAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull QuizAdapter.MyViewHolder holder, int position) {
            // Binds the row at this position; the click handler below captures this item.
            AzmoonsList current = itemList.get(position);

            holder.contentName.setText(current.getName());
            // The cover comes from the first source's book image appended to the images path, so
            // an empty source list throws IndexOutOfBoundsException. The placeholder shows while
            // the image loads.
            Glide.with(context).load("https://school-portal.example/images/books/" + current.getSource().get(0).getBook().getImage()).placeholder(R.drawable.fmlogo).into(holder.con_img);

            // Maps the three known status strings to display labels stored in the adapter-wide
            // level field; the click handler reads that field when the dialog opens.
            switch (current.getStatus()) {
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
            // The click handler logs the quiz id, then opens the dialog with the id, name and
            // question count, the price with a fixed suffix, and two more strings.
            holder.descs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.v("queezDialog", String.valueOf(current.getId()));
                    queezDialog(current.getId(), current.getName(), String.valueOf(current.getQuestionNumber()),
                            level, current.getPrice() + " تومان ", "آزاد", "");
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return itemList != null ? itemList.size() : 0;
        }

        /**
         * Holds the row views; gradeName is bound but never written in onBindViewHolder.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView descs, gradeName;
            ImageView con_img;
            TextView contentName;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                descs = itemView.findViewById(R.id.descs);
                con_img = itemView.findViewById(R.id.con_img);
                gradeName = itemView.findViewById(R.id.gradeName);
                contentName = itemView.findViewById(R.id.contentName);

            }
        }

        /**
         * Builds and shows a borderless dialog with transparent background for one quiz. Its begin
         * button dismisses the dialog and opens the Azmoon fragment with the quiz id and name as
         * arguments.
         */
        void queezDialog(int azId, String naam, String qnumber, String level, String price, String wallet, String startAt) {

            final Dialog dialog = new Dialog(context);
            // Must come before setContentView, because window features have to be requested before
            // content is added.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            dialog.setContentView(R.layout.dialog_azmoon);
            // When the default locale's display language equals the given literal, the dialog's
            // decor view is forced to left-to-right layout.
            String language = Locale.getDefault().getDisplayLanguage();
            if (language.equals("فارسی")) {
                dialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
            // The dialog is shown before the views are looked up; findViewById works once
            // setContentView has run.
            dialog.show();
            TextView begin = dialog.findViewById(R.id.begin);
            TextView price_ = dialog.findViewById(R.id.price);
            TextView status = dialog.findViewById(R.id.status);
            TextView wallet_ = dialog.findViewById(R.id.wallet);
            TextView azmoonName = dialog.findViewById(R.id.azmoonName);
            TextView startAt_endAt = dialog.findViewById(R.id.startAt_endAt);
            TextView questionNumber = dialog.findViewById(R.id.questionNumber);

            wallet_.setText(startAt);
            status.setText(level);
            price_.setText(price);
            azmoonName.setText(naam);
            startAt_endAt.setText(wallet);
            questionNumber.setText(qnumber);

            // The quiz opens only after the dialog is dismissed, so it does not stay over the new
            // fragment.
            begin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Azmoon receives the quiz id under "azId" and the name under "naam".
                    Bundle args = new Bundle();
                    Azmoon frg = new Azmoon();
                    args.putInt("azId", azId);
                    args.putString("naam", naam);

                    frg.setArguments(args);
                    // Replaces the content of myFrame and adds the transaction to the back stack,
                    // so back returns to the results.
                    AppController.fm.beginTransaction().replace(R.id.myFrame, frg).addToBackStack(Azmoon.class.getName()).commit();

                }
            });

        }
    }

    /**
     * Page-number strip adapter: shows one button per page, highlights the current one and, when
     * tapped, calls the loader named by viewController.
     */
    public static class PagingAdapter extends RecyclerView.Adapter<PagingAdapter.MyViewHolder> {
        Context context;
        List<Integer> itemList;
        String viewController;
        int current_page;
        FragmentActivity activity;

        /**
         * cp is the page to highlight, and viewCont must be one of the five tags handled in the
         * click switch. The context must be a FragmentActivity, or the cast below throws.
         */
        public PagingAdapter(Context ctx, List<Integer> ls, int cp, String viewCont) {
            context = ctx;
            itemList = ls;
            viewController = viewCont;
            current_page = cp;
            activity = (FragmentActivity) context;

        }

        @NonNull
        @Override
        public PagingAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_item_pagination, parent, false);
            return new PagingAdapter.MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull PagingAdapter.MyViewHolder holder, int position) {

            // Each row shows the page number itself, not its index; for pages [1, 2, 3], position
            // 0 shows "1".
            holder.pgtxt.setText(String.valueOf(itemList.get(position)));

            // The Integer is unboxed for the comparison, so values are compared; the current page
            // gets blue text and one background, and every other page gets white text and another.
            if (itemList.get(position) == current_page) {
                holder.pgtxt.setTextColor(Color.parseColor("#1558b1"));
                holder.pgtxt.setBackground(ContextCompat.getDrawable(context, R.drawable.paging_empty_online));
            } else {
                holder.pgtxt.setTextColor(Color.parseColor("#ffffff"));
                holder.pgtxt.setBackground(ContextCompat.getDrawable(context, R.drawable.paging_empty_tarh));
            }

            // A tap saves the row's position as pospos and requests that row's page from the
            // loader that built the strip.
            holder.pgtxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Tags are compared as exact strings; an unknown tag does nothing on tap.
                    switch (viewController) {
                        case "Quiz":
                            // Stores the zero-based position; tapping page 3 in [1, 2, 3, 4] saves
                            // 2 and calls getQuiz(3).
                            AppController.editor.putInt("pospos", position);
                            AppController.editor.apply();
                            getQuiz(itemList.get(position));
                            break;
                        case "Nationals":
                            AppController.editor.putInt("pospos", position);
                            AppController.editor.apply();
                            getNational(itemList.get(position));
                            break;
                        case "Questions":
                            AppController.editor.putInt("pospos", position);
                            AppController.editor.apply();
                            getSample(itemList.get(position));
                            break;
                        case "Contents":
                            AppController.editor.putInt("pospos", position);
                            AppController.editor.apply();
                            getContent(itemList.get(position));
                            break;
                        case "Plans":
                            AppController.editor.putInt("pospos", position);
                            AppController.editor.apply();
                            getPlans(itemList.get(position));
                            break;
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero buttons.
            return itemList != null ? itemList.size() : 0;
        }

        /**
         * Holds the single text view of a page button.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView pgtxt;

            public MyViewHolder(@NonNull View itemView) {
                super(itemView);

                pgtxt = itemView.findViewById(R.id.pgtxt);

            }
        }
    }

    /**
     * Plays a 250 ms circular reveal from the view's centre on API 21 and up; older versions skip
     * the animation. Worked case: a 200×80 view grows from radius 0 at (100, 40) to radius 200.
     */
    public static void circularAnim(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The centre uses integer division, so an odd width of 201 gives cx 100.
            int cx = view.getWidth() / 2;
            int cy = view.getHeight() / 2;

            int initialRadius = view.getWidth() / 2;
            // The end radius is twice the half-width, which is the full width (integer halving may
            // lose one pixel). This is larger than the distance from centre to corner only for
            // views at least as wide as they are tall.
            Animator circularReveal = ViewAnimationUtils.createCircularReveal(view, cx, cy, 0, initialRadius * 2);
            circularReveal.setDuration(250);
            circularReveal.start();
        }
    }

    /**
     * Clears the field, book and lesson filters when the fragment is destroyed; gradeId and baseId
     * stay stored for the next search.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // apply() writes the three removals in a single batch, without blocking the main thread.
        AppController.editor.remove("fieldId");
        AppController.editor.remove("bookId");
        AppController.editor.remove("lessonId");
        AppController.editor.apply();
    }
}
