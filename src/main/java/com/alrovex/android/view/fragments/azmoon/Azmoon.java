/*
 * Runs a timed multiple-choice quiz screen. It fetches the questions for a quiz id and shows each
 * one on a pager page with a matching tab. It records each choice and bookmark on the question
 * objects, then submits the answers when the user sends them or the countdown ends. Static fields
 * carry state between the outer fragment and its page fragments: the question list, the current
 * index and the counter views that refreshCounts updates. onCreateView must run first, since it
 * binds those views and starts the load; getCreateAzmoon then builds the timer, tabs and pager,
 * and sendAnswers posts the answer list and opens AzmoonInfo.
 */
package com.alrovex.android.view.fragments.azmoon;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ankushgrover.hourglass.Hourglass;
import com.alrovex.android.R;
import com.alrovex.android.models.SendAnswer;
import com.alrovex.android.models.responses.CreateAzmoons;
import com.alrovex.android.models.responses.CreateAzmoonsData;
import com.alrovex.android.models.responses.SendAzmoon;
import com.alrovex.android.utilities.FailedToaster;
import com.alrovex.android.view.AppController;
import com.alrovex.android.view.activities.MainActivity;
import com.alrovex.android.view.adaptors.BookmarkAdapter;
import com.alrovex.android.view.adaptors.UnAnsweredAdapter;
import com.alrovex.android.view.fragments.auth.Login;
import com.google.android.material.tabs.TabLayout;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Azmoon extends Fragment {


    /**
     * Shared by every page and by refreshCounts, and replaced with the server's list on each
     * successful load, so every index used elsewhere is a position in this list.
     */
    public static ArrayList<CreateAzmoonsData> azmoonsDataArrayList;
    /**
     * Static so the static refreshCounts can update the counters; they are bound in onCreateView,
     * so refreshCounts needs that to have run.
     */
    public static TextView booked, unanswered;
    public static TextView tvCountSoal;
    public static Dialog unAnsweredDialog, bookmarkedDialog;
    /**
     * karId and manfi are read from the "azId" and "manfi" arguments, and gereftan comes from the
     * submission response; all three are passed on to AzmoonInfo, and karId is also sent as the
     * azmonUserId of the submission.
     */
    Integer gereftan, karId, manfi;
    /**
     * Countdown started once the questions load; its finish callback submits the answers.
     */
    Hourglass timer;
    public static com.alrovex.android.utilities.NonSwipeableViewPager viewPager;
    /**
     * collecting holds one answer index per question in list order, null for unanswered, and is
     * what sendAnswers sends; bookpos and nullPos hold question positions for the two dialogs. All
     * are replaced, not cleared, on each refreshCounts, so older references keep their earlier
     * contents.
     */
    public static ArrayList<Integer> collecting, bookpos, nullPos;

    /**
     * Holds one null per unanswered question; only its size is used, as the unanswered count.
     */
    public static ArrayList<Integer> nuller;
    TabLayout tabLayout;
    ArrayList<String> tabsNames;
    /**
     * Holds one true per bookmarked question; only its size is used, as the bookmarked count.
     */
    public static ArrayList<Boolean> booker;

    TabAdapter adapter;
    Context context;
    LinearLayout relBookmark, relQuestionNumberBiPasokh;
    ArrayList<String> questionsList, answersList;
    TextView time, send, pre, next;

    /**
     * Index of the selected tab; the answer, delete and bookmark handlers use it to find the
     * question they change. Reset to 0 each time the view is built.
     */
    public static Integer currentQuestion;

    /**
     * Pager adapter with one page per title; each page is a DynamicFragment built for its
     * position.
     */
    public static class TabAdapter extends FragmentStatePagerAdapter {
        ArrayList<String> titles;
        /**
         * Pages are appended in the order the pager creates them, which need not be position order.
         */
        public static ArrayList<DynamicFragment> dynamicFragments = new ArrayList<>();

        public TabAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.titles = titles;
        }

        /**
         * Inflates a tab view showing the title at position, using the application context kept in
         * AppController.
         */
        public View getTabView(int position) {
            View v = View.inflate(AppController.gContext, R.layout.custom_ui_unselected_tab, null);
            AppCompatTextView tv = v.findViewById(R.id.textViewTabItemName);
            tv.setText(titles.get(position));
            return v;
        }

        /**
         * Gives the tab at position the selected background and selects it; a position with no tab
         * is ignored.
         */
        public void setOnSelectedView(TabLayout tabLayout, int position) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);

            if (tab != null) {
                TextView textView = tab.getCustomView().findViewById(R.id.textViewTabItemName);
                textView.setBackground(ContextCompat.getDrawable(AppController.gContext, R.drawable.center));
                tab.select();
            }
        }

        /**
         * Gives the tab the unselected background, and like setOnSelectedView it also selects the
         * tab.
         */
        public void setunSelectedView(TabLayout tabLayout, int position) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);

            if (tab != null) {
                TextView textView = tab.getCustomView().findViewById(R.id.textViewTabItemName);
                textView.setBackground(ContextCompat.getDrawable(AppController.gContext, R.drawable.uncenter));
                tab.select();
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Every created page is recorded in the static list, which getCreateAzmoon clears
            // before building a new adapter.
            DynamicFragment dynamicFragment = DynamicFragment.addFrag(position);
            dynamicFragments.add(dynamicFragment);
            return dynamicFragment;
        }

        @Override
        public int getCount() {

            // Zero pages until titles are given, so the pager shows nothing.
            if (titles != null) return titles.size();
            else return 0;
        }

        /**
         * Left empty, so pages the pager lets go are neither removed nor state-saved and stay in
         * the fragment manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * One question page; its position comes from the "pp" argument and its text and options from
     * azmoonsDataArrayList.
     */
    public static class DynamicFragment extends Fragment {

        MathView q1, q2, q3, q4, mathy;
        ImageView delete, bookmark;
        RadioButton choose1, choose2, choose3, choose4;
        RelativeLayout rel3;
        /**
         * Static and overwritten by each page as it attaches; the bookmark handler loads its
         * drawables through it.
         */
        public static Context context;

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            DynamicFragment.context = context;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.frg_azmon_question, container, false);


            q1 = view.findViewById(R.id.q1);

            q2 = view.findViewById(R.id.q2);
            q3 = view.findViewById(R.id.q3);
            q4 = view.findViewById(R.id.q4);
            rel3 = view.findViewById(R.id.rel3);
            choose1 = view.findViewById(R.id.choose1);
            choose2 = view.findViewById(R.id.choose2);
            choose3 = view.findViewById(R.id.choose3);
            choose4 = view.findViewById(R.id.choose4);
            mathy = view.findViewById(R.id.mathy);
            delete = view.findViewById(R.id.delete);
            bookmark = view.findViewById(R.id.bookmark);
            // The question and option MathViews render in hardware layers.
            mathy.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            q1.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            q2.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            q3.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            q4.setLayerType(View.LAYER_TYPE_HARDWARE, null);


            // The question's position in the shared list is read from the "pp" argument set by
            // addFrag; every lookup below indexes the list with it.
            Log.v("mathy", String.valueOf(azmoonsDataArrayList.get(getArguments().getInt("pp")).getId()));
            Log.v("laTexView", azmoonsDataArrayList.get(getArguments().getInt("pp")).getText());
            // When the question id equals one of two fixed values, its text is stored in
            // preferences with that id as the key, then read back for the log.
            if (azmoonsDataArrayList.get(getArguments().getInt("pp")).getId() == 26376) {
                AppController.editor.putString("26376", azmoonsDataArrayList.get(getArguments().getInt("pp")).getText());
                AppController.editor.apply();
                Log.v("26376", AppController.preferences.getString("26376", ""));
            }
            if( azmoonsDataArrayList.get(getArguments().getInt("pp")).getId() == 26369) {

                AppController.editor.putString("26369",  azmoonsDataArrayList.get(getArguments().getInt("pp")).getText());
                AppController.editor.apply();
                Log.v("26369", AppController.preferences.getString( "26369",""));
            }

            mathy.setText(azmoonsDataArrayList.get(getArguments().getInt("pp")).getText());
            // The four option views take answers 0 to 3, so each question needs at least four
            // answers.
            q1.setText(azmoonsDataArrayList.get(getArguments().getInt("pp")).getAnswers().get(0));
            q2.setText(azmoonsDataArrayList.get(getArguments().getInt("pp")).getAnswers().get(1));
            q3.setText(azmoonsDataArrayList.get(getArguments().getInt("pp")).getAnswers().get(2));
            q4.setText(azmoonsDataArrayList.get(getArguments().getInt("pp")).getAnswers().get(3));


            // The handlers write to currentQuestion (the selected tab), not to "pp". This works because
            // the shown page is always the selected tab: tab selection drives the pager, and pager
            // moves reselect the tab.
            choose1.setOnClickListener(view1 -> {
                // Stores the chosen option as index 0 to 3 together with the button name, which
                // the delete handler uses to know which button to clear; refreshCounts then
                // rebuilds collecting so a submission sees the choice.
                azmoonsDataArrayList.get(currentQuestion).setMyAnswer(0);
                azmoonsDataArrayList.get(currentQuestion).setRb("choose1");
                refreshCounts();
                // The other three buttons are cleared by hand so only one choice shows as checked.
                choose2.setChecked(false);
                choose3.setChecked(false);
                choose4.setChecked(false);
            });
            choose2.setOnClickListener(view12 -> {
                azmoonsDataArrayList.get(currentQuestion).setMyAnswer(1);
                azmoonsDataArrayList.get(currentQuestion).setRb("choose2");
                refreshCounts();
                choose1.setChecked(false);
                choose3.setChecked(false);
                choose4.setChecked(false);
            });
            choose3.setOnClickListener(view13 -> {
                azmoonsDataArrayList.get(currentQuestion).setMyAnswer(2);
                azmoonsDataArrayList.get(currentQuestion).setRb("choose3");
                refreshCounts();
                choose1.setChecked(false);
                choose2.setChecked(false);
                choose4.setChecked(false);
            });
            choose4.setOnClickListener(view14 -> {
                azmoonsDataArrayList.get(currentQuestion).setMyAnswer(3);
                azmoonsDataArrayList.get(currentQuestion).setRb("choose4");
                refreshCounts();

                choose1.setChecked(false);
                choose2.setChecked(false);
                choose3.setChecked(false);
            });
            delete.setOnClickListener(view15 -> {
                // Acts only if an answer exists: it clears the answer, recounts, then unchecks the
                // button named by the stored rb value.
                if (azmoonsDataArrayList.get(currentQuestion).getMyAnswer() != null) {
                    azmoonsDataArrayList.get(currentQuestion).setMyAnswer(null);
                    refreshCounts();
                    switch (azmoonsDataArrayList.get(currentQuestion).getRb()) {
                        case "choose1":
                            choose1.setChecked(false);
                            break;
                        case "choose2":
                            choose2.setChecked(false);
                            break;
                        case "choose3":
                            choose3.setChecked(false);
                            break;
                        case "choose4":
                            choose4.setChecked(false);
                            break;
                    }
                }
            });
            bookmark.setOnClickListener(view16 -> {
                Log.v("tempInt", String.valueOf(currentQuestion));
                try {
                    // Toggles the bookmark flag and swaps the icon to match; the load sets the
                    // flag to false for every question, so the unboxing here has a value. Any
                    // exception is printed and the click has no further effect.
                    if (!azmoonsDataArrayList.get(currentQuestion).getBooked()) {
                        azmoonsDataArrayList.get(currentQuestion).setBooked(true);
                        bookmark.setBackground(ContextCompat.getDrawable(context, R.drawable.bookmark));
                        refreshCounts();
                    } else {
                        azmoonsDataArrayList.get(currentQuestion).setBooked(false);
                        bookmark.setBackground(ContextCompat.getDrawable(context, R.drawable.un_bookmark));
                        refreshCounts();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
            return view;
        }

        /**
         * Builds a page for position and passes the position as the "pp" argument, so a recreated
         * page still knows its question.
         */
        public static DynamicFragment addFrag(int position) {
            DynamicFragment fragment = new DynamicFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("pp", position);
            fragment.setArguments(bundle);
            return fragment;
        }

        // Rebuilds the answer, unanswered and bookmarked lists and refreshes their counters.
        public static void refreshCounts() {

            // Fresh lists on each call; anything still holding the previous ones, such as an open
            // dialog's adapter, keeps the older contents.
            nuller = new ArrayList<>();
            booker = new ArrayList<>();
            nullPos = new ArrayList<>();
            bookpos = new ArrayList<>();
            collecting = new ArrayList<>();
            // Copies the current answers in list order; for example answers [0, null, 2, null, 1]
            // give collecting with the same five values.
            for (int i = 0; i < azmoonsDataArrayList.size(); i++) {
                collecting.add(azmoonsDataArrayList.get(i).getMyAnswer());
            }

            // Sets the label that includes the total number of questions.
            tvCountSoal.setText("سوال "+ " از " + azmoonsDataArrayList.size());

            for (int j = 0; j < collecting.size(); j++) {

                // With the example above, nullPos becomes [1, 3] and the unanswered counter shows
                // 2.
                if (collecting.get(j) == null) {
                    nuller.add(collecting.get(j));
                    nullPos.add(j);

                }
            }
            unanswered.setText(String.valueOf(nuller.size()));

            Log.v("azmoonsDataArrayList", String.valueOf(azmoonsDataArrayList.size()));

            Log.v("dynamicFragments", String.valueOf(TabAdapter.dynamicFragments.size()));

            for (int j = 0; j < azmoonsDataArrayList.size(); j++) {

                // Collects positions whose bookmark flag is true; flags [false, true, true] give
                // bookpos [1, 2] and a count of 2.
                if (azmoonsDataArrayList.get(j).getBooked()) {
                    bookpos.add(j);
                    booker.add(azmoonsDataArrayList.get(j).getBooked());
                }
            }
            booked.setText(String.valueOf(booker.size()));


        }
    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frg_azmon, container, false);
        // Keeps the activity's fragment manager in AppController; the pager adapter and every
        // later screen change use it.
        AppController.fm = getActivity().getSupportFragmentManager();
        AppController.alphaAnim(view);
        currentQuestion = 0;
        pre = view.findViewById(R.id.pre);
        // Loading indicator shared through AppController; both network calls show it and hide it
        // when they finish.
        AppController.dialogLoading = view.findViewById(R.id.avi);
        time = view.findViewById(R.id.time);
        send = view.findViewById(R.id.send);
        next = view.findViewById(R.id.next);
        booked = view.findViewById(R.id.booked);
        tvCountSoal = view.findViewById(R.id.tvCountSoal);

        relBookmark = view.findViewById(R.id.relBookmark);
        relQuestionNumberBiPasokh = view.findViewById(R.id.relQuestionNumberBiPasokh);
        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        unanswered = view.findViewById(R.id.unanswered);

        MainActivity.q_back.setVisibility(View.GONE);
        MainActivity.imgNotif.setVisibility(View.VISIBLE);
        // 0 times density is 0, which hides the tab indicator; the selected tab is shown by its
        // background instead.
        tabLayout.setSelectedTabIndicatorHeight((int) (0 * getResources().getDisplayMetrics().density));


        Bundle bundle = getArguments();
        // Without arguments nothing is loaded and the pager stays empty.
        if (bundle != null) {
            karId = bundle.getInt("azId");
            manfi = bundle.getInt("manfi");
            getCreateAzmoon(bundle.getInt("azId"));

        }

        // Moves one page back or forward; ViewPager clamps the index, so these do nothing on the
        // first or last page.
        pre.setOnClickListener(view13 -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true));
        next.setOnClickListener(view13 -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true));
        send.setOnClickListener(view12 -> sendAnswers());


        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Consumes the back key press while this view holds focus, so back does not leave the
        // quiz.
        view.setOnKeyListener((v, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK);
        relQuestionNumberBiPasokh.setOnClickListener(view1 -> {
            // Counts are rebuilt first so the dialog gets the current positions.
            DynamicFragment.refreshCounts();
            unAnsweredDialog(nullPos);
        });
        relBookmark.setOnClickListener(view12 -> {

            DynamicFragment.refreshCounts();

            bookmarkedDialog(bookpos);
        });


        return view;
    }



    /**
     * Loads the questions for a quiz id and sets up the whole quiz; Retrofit's enqueue delivers
     * the result asynchronously on the main thread.
     */
    void getCreateAzmoon(int karId) {
        AppController.dialogLoading.setVisibility(View.VISIBLE);

        Map<String, String> headerMap = new HashMap<>();
        // The header holds an empty token if none is stored.
        headerMap.put("Authorization", AppController.preferences.getString("authToken", ""));

        AppController.apiService.CREATE_AZMOONS_CALL(headerMap, "https://exams.example/api/m/v1/profile/azmon/create/" + karId).enqueue(new Callback<CreateAzmoons>() {
            @Override
            public void onResponse(@NonNull Call<CreateAzmoons> call, @NonNull Response<CreateAzmoons> response) {
                // If the fragment is no longer added, the response is dropped before any view
                // work, including hiding the loading indicator.
                if (!isAdded()) return;
                if (response.isSuccessful()) {
                    collecting = new ArrayList<>();
                    answersList = new ArrayList<>();
                    questionsList = new ArrayList<>();
                    azmoonsDataArrayList = response.body().getData();

                    // Starts the unanswered counter at the total question count.
                    unanswered.setText(String.valueOf(azmoonsDataArrayList.size()));

                    int count = 0;
                    for (int i = 0; i < azmoonsDataArrayList.size(); i++) {
                        questionsList.add(azmoonsDataArrayList.get(i).getText());
                        // Each question's answer list is turned into one string and passed through
                        // Html.fromHtml to build answersList.
                        answersList.add(String.valueOf(Html.fromHtml(String.valueOf(azmoonsDataArrayList.get(i).getAnswers()))));
                        azmoonsDataArrayList.get(i).setQuestionsList(questionsList);
                        azmoonsDataArrayList.get(i).setAnswerList(answersList);
                        azmoonsDataArrayList.get(i).setBooked(false);
                        // Sums each question's time_duration; the sum times 1000 is the countdown
                        // length in milliseconds.
                        count = count + azmoonsDataArrayList.get(i).getTime_duration();
                        collecting.add(azmoonsDataArrayList.get(i).getMyAnswer());
                    }
                    booked.setText("0");
                    // Ticks every 1000 ms. For example, durations 60, 90 and 30 sum to 180, a
                    // 180000 ms countdown, and at 125000 ms left the label reads "2:5", minutes
                    // and seconds without padding.
                    timer = new Hourglass(count * 1000, 1000) {

                        @Override
                        public void onTimerTick(long timeRemaining) {
                            time.setText(timeRemaining / 1000 / 60 + ":" + timeRemaining / 1000 % 60);
                        }

                        @Override
                        public void onTimerFinish() {
                            // When time runs out, answers are submitted as of the last
                            // refreshCounts call.
                            sendAnswers();
                        }
                    };
                    timer.startTimer();

                    tabsNames = new ArrayList<>();
                    for (int i = 0; i < azmoonsDataArrayList.size(); i++) {
                        tabsNames.add(" سوال " + (i + 1));
                    }

                    // Clears pages recorded by an earlier adapter before the new one starts
                    // creating pages.
                    TabAdapter.dynamicFragments.clear();
                    adapter = new TabAdapter(AppController.fm, tabsNames);

                    for (int i = 0; i < azmoonsDataArrayList.size(); i++) {
                        tabLayout.addTab(tabLayout.newTab().setText(" سوال " + (i + 1)).setCustomView(adapter.getTabView(i)));
                    }
                    // Runs before the listener is added, so it only styles and selects tab 0 and
                    // never reaches onTabSelected.
                    adapter.setOnSelectedView(tabLayout, 0);
                    tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(TabLayout.Tab tab) {
                            // A tab choice drives the pager and sets currentQuestion.
                            viewPager.setCurrentItem(tab.getPosition());
                            adapter.setOnSelectedView(tabLayout, tab.getPosition());
                            currentQuestion = tab.getPosition();


                            // Next shows on every tab but the last, and Send only on the last;
                            // with 10 questions, tab 9 shows Send.
                            if (currentQuestion < azmoonsDataArrayList.size() - 1) {
                                next.setVisibility(View.VISIBLE);
                                send.setVisibility(View.GONE);
                            } else {
                                next.setVisibility(View.GONE);
                                send.setVisibility(View.VISIBLE);
                            }
                        }

                        @Override
                        public void onTabUnselected(TabLayout.Tab tab) {
                            // Resets the leaving tab's background and installs its inner text view
                            // as the tab's custom view.
                            TextView textView = tab.getCustomView().findViewById(R.id.textViewTabItemName);

                            textView.setBackground(ContextCompat.getDrawable(AppController.gContext, R.drawable.uncenter));


                            tab.setCustomView(textView);
                        }

                        @Override
                        public void onTabReselected(TabLayout.Tab tab) {

                        }
                    });

                    viewPager.setAdapter(adapter);

                    // Keeps one page on each side of the current one in memory.
                    viewPager.setOffscreenPageLimit(1);
                    // This keeps the selected tab in step with pre and next, which also keeps
                    // currentQuestion in step.
                    viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

                } else if (response.code() == 400) {
                    // A 400 response is treated as an expired login: a toast, then the login
                    // screen replaces this one. Other error codes only hide the loading indicator.
                    FailedToaster.notify(context, "دوباره وارد حساب خود شوید !");
                    AppController.fm.beginTransaction().replace(R.id.myFrame, new Login()).commit();
                }
                AppController.dialogLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<CreateAzmoons> call, @NonNull Throwable t) {
                // Network failures are only printed, and no timer, tabs or pager are built.
                t.printStackTrace();
                AppController.dialogLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts collecting along with karId; collecting is rebuilt in question order at each
     * refreshCounts, with nulls for unanswered questions.
     */
    void sendAnswers() {
        AppController.dialogLoading.setVisibility(View.VISIBLE);

        SendAnswer sendAnswer = new SendAnswer();
        sendAnswer.setSelectAnswer(collecting);
        sendAnswer.setAzmonUserId(karId);
        Log.v("karId", String.valueOf(karId));

        Map<String, String> headerMap = new HashMap<>();
        headerMap.put("Authorization", AppController.preferences.getString("authToken", ""));

        AppController.apiService.SEND_AZMOON_CALL(headerMap, sendAnswer).enqueue(new Callback<SendAzmoon>() {
            @Override
            public void onResponse(@NonNull Call<SendAzmoon> call, @NonNull Response<SendAzmoon> response) {
                if (response.isSuccessful()) {
                    // The id returned by the server is forwarded to AzmoonInfo together with karId
                    // and manfi.
                    gereftan = response.body().getData().getAzmonUserId();

                    Bundle bundle = new Bundle();
                    AzmoonInfo azmoonInfo = new AzmoonInfo();
                    bundle.putInt("karId", karId);
                    bundle.putInt("manfi", manfi);
                    bundle.putInt("gereftan", gereftan);
                    azmoonInfo.setArguments(bundle);
                    // commit throws IllegalStateException once the activity state is saved; the
                    // exception is printed and this screen stays.
                    try {
                        AppController.fm.beginTransaction().replace(R.id.myFrame, azmoonInfo).addToBackStack(AzmoonInfo.class.getName()).commit();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (response.code() == 400) {
                    // Same 400 handling as in getCreateAzmoon.
                    FailedToaster.notify(context, "دوباره وارد حساب خود شوید !");
                    AppController.fm.beginTransaction().replace(R.id.myFrame, new Login()).commit();
                }
                AppController.dialogLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<SendAzmoon> call, @NonNull Throwable t) {
                t.printStackTrace();
                AppController.dialogLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a dialog that lists the given unanswered positions through UnAnsweredAdapter; the
     * close icon dismisses it.
     */
    void unAnsweredDialog(List<Integer> numberUnAnswereds) {
        unAnsweredDialog = new Dialog(context);
        unAnsweredDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        unAnsweredDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        unAnsweredDialog.setContentView(R.layout.dialog_unanswered);
        // When the default locale's display language matches this name, the dialog layout is
        // forced to left to right.
        if (Locale.getDefault().getDisplayLanguage().equals("فارسی")) {
            unAnsweredDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        unAnsweredDialog.show();


        ImageView close = unAnsweredDialog.findViewById(R.id.close);

        RecyclerView recyclerVieww = unAnsweredDialog.findViewById(R.id.sheet_rv);
        recyclerVieww.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerVieww.setItemAnimator(new DefaultItemAnimator());
        UnAnsweredAdapter unAnsweredAdapter = new UnAnsweredAdapter(context, numberUnAnswereds);
        recyclerVieww.setAdapter(unAnsweredAdapter);


        close.setOnClickListener(view -> unAnsweredDialog.dismiss());

    }

    /**
     * Reuses the unanswered dialog layout for the bookmarked positions, with a new header and
     * BookmarkAdapter.
     */
    void bookmarkedDialog(List<Integer> bookednumber) {
        bookmarkedDialog = new Dialog(context);
        bookmarkedDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bookmarkedDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        bookmarkedDialog.setContentView(R.layout.dialog_unanswered);


        if (Locale.getDefault().getDisplayLanguage().equals("فارسی")) {
            bookmarkedDialog.getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        bookmarkedDialog.show();


        TextView heder = bookmarkedDialog.findViewById(R.id.heder);


        ImageView close = bookmarkedDialog.findViewById(R.id.close);
        heder.setText("سوالات نشان شده");
        RecyclerView recyclerVieww = bookmarkedDialog.findViewById(R.id.sheet_rv);
        recyclerVieww.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerVieww.setItemAnimator(new DefaultItemAnimator());
        BookmarkAdapter bookmarkAdapter = new BookmarkAdapter(context, bookednumber);
        recyclerVieww.setAdapter(bookmarkAdapter);


        close.setOnClickListener(view -> bookmarkedDialog.dismiss());


    }

    @Override
    public void onPause() {
        super.onPause();
        // The flag in AppController is true only between this fragment's onResume and onPause.
        AppController.Companion.setOnAzmoonUi(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppController.Companion.setOnAzmoonUi(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Leaving the quiz, by a submission or otherwise, ends its countdown.
        if (timer != null) timer.stopTimer();
    }

    @Override
    public void onStop() {
        super.onStop();


    }

}
