/*
 * Builds a cascading search filter: spinners for grade, base, field, book and lesson, plus a types
 * spinner, where each list is loaded from a server path built from the choices above it. Grades
 * load in onCreateView and on every swipe refresh. Each item-selected listener saves its id
 * through AppController.editor and, depending on the grade and base ids, requests the lists
 * further down. Each loader allocates parallel name, id and Datum lists, fills them in its
 * Retrofit callback and installs a new ArrayAdapter, showing AppController.dialogLoading while the
 * call is pending. The search button opens SearchResults without arguments, so the chosen ids are
 * left in the saved preference keys.
 */
package com.alrovex.android.view.fragments.search;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrovex.android.R;
import com.alrovex.android.models.responses.Datum;
import com.alrovex.android.models.responses.Fields;
import com.alrovex.android.view.AppController;
import com.alrovex.android.view.activities.MainActivity;
import com.alrovex.android.view.fragments.data_lists.HomeAzmoon;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Search extends Fragment {

    /**
     * Set in onAttach and used as the context of every ArrayAdapter built in the network
     * callbacks, which run after the view exists.
     */
    Context context;
    SwipeRefreshLayout rfrsh;
    /**
     * For grades and bases, spinner position 0 is a prompt row with id 0 and server rows start at
     * position 1. For fields, books and lessons, positions match the server order directly.
     */
    Spinner grades, bases, fields, books, lessons, types;

    TextView search;

    ArrayAdapter<String> gradesArrayAdapter, basesArrayAdapter, fieldsArrayAdapter, booksArrayAdapter, lessonsArrayAdapter, TypeArrayAdapter;
    /**
     * Name and id lists run in parallel: index i of a name list is the text shown at spinner
     * position i, and index i of the matching id list is that row's id. The listeners turn a
     * position into an id this way.
     */
    ArrayList<String> gradesName, basesName, fieldsName, booksName, lessonsName;
    ArrayList<Integer> gradesId, basesId, fieldsId, booksId, lessonsId;
    /**
     * Raw server rows. Because of the prompt row, gradesList and basesList index i appears at
     * spinner position i + 1, which foundGrade and foundBase account for.
     */
    ArrayList<Datum> gradesList, basesList, fieldsList, booksList, lessonsList, typeId;
    RelativeLayout fieldy;
    TextView reshteh;
    /**
     * The selected ids are kept as decimal text because they are joined straight into request
     * paths. "0" means the prompt row was chosen. The grade prompt blanks all five to "". fieldId,
     * bookId and lessonId stay null until a choice or a bases_listener branch sets them.
     */
    String gradeId;
    String baseId;
    String fieldId;
    String bookId;
    String lessonId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored so that adapters created later, inside callbacks, have a context to inflate rows
        // with.
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_search_filter, container, false);
        // Sets the shared fragment manager and loading indicator on AppController. getGrades,
        // which runs further down, shows and hides this indicator, so both must be assigned first.
        AppController.fm = getActivity().getSupportFragmentManager();
        AppController.alphaAnim(v);
        AppController.dialogLoading = v.findViewById(R.id.avi);
        rfrsh = v.findViewById(R.id.rfrsh);
        bases = v.findViewById(R.id.bases);
        books = v.findViewById(R.id.books);
        fieldy = v.findViewById(R.id.fieldy);
        fields = v.findViewById(R.id.fields);
        types = v.findViewById(R.id.type);
        grades = v.findViewById(R.id.grades);
        reshteh = v.findViewById(R.id.reshteh);
        lessons = v.findViewById(R.id.lessons);
        search = v.findViewById(R.id.search);
        // Toolbar views held statically on MainActivity are toggled for this screen.
        MainActivity.q_back.setVisibility(View.GONE);
        MainActivity.imgNotif.setVisibility(View.VISIBLE);
        // The listeners are attached before any adapter exists. When a loader installs an adapter,
        // the spinner reports its first row as selected, and that report moves the cascade to the
        // next level.
        bases.setOnItemSelectedListener(bases_listener);
        books.setOnItemSelectedListener(books_listener);
        grades.setOnItemSelectedListener(grades_listener);
        fields.setOnItemSelectedListener(fields_listener);
        lessons.setOnItemSelectedListener(lessons_listener);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces the content of myFrame with SearchResults. The back-stack entry is
                // named after HomeAzmoon, and Back returns to this filter.
                AppController.fm.beginTransaction().replace(R.id.myFrame, new SearchResults()).addToBackStack(HomeAzmoon.class.getName()).commit();
            }
        });
        // Only grades are loaded up front. The other lists follow once the grade spinner reports a
        // selection after this adapter is installed.
        getGrades();
        rfrsh.setColorSchemeColors(Color.BLUE, Color.BLUE, Color.BLUE);
        rfrsh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads grades only. The new adapter resets the grade spinner, and its
                // selection report rebuilds the lower levels.
                getGrades();
            }
        });
        return v;
    }

    /**
     * Requests the top-level list from the "grades" path. Adds a prompt row with id 0 and then
     * each server row in order. For example, server ids 18 and 19 give gradesId [0, 18, 19], so
     * position 2 maps to 19.
     */
    void getGrades() {
        gradesId = new ArrayList<>();
        gradesName = new ArrayList<>();
        gradesList = new ArrayList<>();
        // Hidden again in both callbacks. The refresh spinner is also stopped in both, so a failed
        // request does not leave it spinning.
        AppController.dialogLoading.setVisibility(View.VISIBLE);
        AppController.apiService.GRADES_CALL("grades").enqueue(new Callback<Fields>() {
            @Override
            public void onResponse(Call<Fields> call, Response<Fields> response) {
                if (response.isSuccessful()) {
                    // Emptied here too: a load still pending when the next one went out fills
                    // these same lists, and would leave every entry twice. The other loads below
                    // do the same.
                    gradesList.clear();
                    gradesId.clear();
                    gradesName.clear();
                    gradesList.addAll(response.body().getData());
                    // The id 0 at position 0 is what grades_listener treats as "nothing chosen".
                    gradesId.add(0);
                    gradesName.add("برای انتخاب مقطع 'اینجا' ضربه بزنید.");
                    for (int i = 0; i < gradesList.size(); i++) {
                        gradesId.add(gradesList.get(i).getId());
                        gradesName.add(gradesList.get(i).getName());
                    }
                    // A new adapter is created on each load instead of changing the old one, so
                    // the spinner always shows exactly the rows from this response.
                    gradesArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, gradesName);
                    gradesArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                    grades.setAdapter(gradesArrayAdapter);
                }
                // Runs whether or not the response was successful. An unsuccessful response leaves
                // the previous adapter in place.
                AppController.dialogLoading.setVisibility(View.GONE);
                rfrsh.setRefreshing(false);
            }

            @Override
            public void onFailure(Call<Fields> call, Throwable t) {
                // On failure, only the stack trace is printed; the spinners keep whatever they
                // showed before.
                t.printStackTrace();
                AppController.dialogLoading.setVisibility(View.GONE);
                rfrsh.setRefreshing(false);
            }
        });
    }

    /**
     * Finds the spinner position of a grade id by adding 1 for the prompt row, and returns -1 when
     * no row has that id. For example, with gradesList ids [18, 19], x = 19 is found at i = 1 and
     * gives position 2.
     */
    int foundGrade(int x) {
        for (int i = 0; i < gradesList.size(); i++) {
            if (gradesList.get(i).getId() == x) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Loads the bases for one grade from the path "bases/<grade>", for example "bases/20". Like
     * grades, the list gets a prompt row with id 0 before the server rows.
     */
    void getBases(String x) {
        basesId = new ArrayList<>();
        basesName = new ArrayList<>();
        basesList = new ArrayList<>();
        AppController.dialogLoading.setVisibility(View.VISIBLE);
        AppController.apiService.BASES_CALL("bases" + "/" + x).enqueue(new Callback<Fields>() {
            @Override
            public void onResponse(Call<Fields> call, Response<Fields> response) {
                if (response.isSuccessful()) {
                    basesList.clear();
                    basesId.clear();
                    basesName.clear();
                    basesList.addAll(response.body().getData());
                    basesId.add(0);
                    basesName.add("برای انتخاب پایه 'اینجا' ضربه بزنید.");
                    for (int i = 0; i < basesList.size(); i++) {
                        basesId.add(basesList.get(i).getId());
                        basesName.add(basesList.get(i).getName());
                    }
                    basesArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, basesName);
                    basesArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                    bases.setAdapter(basesArrayAdapter);
                    // Restores the base saved under the preference key "baseId". The key is read
                    // only when it is non-empty and matches the id of a returned row, and then
                    // foundBase converts that id into a spinner position that includes the prompt
                    // offset. Selecting it makes bases_listener run for the restored base.
                    for (int i = 0; i < basesList.size(); i++)
                        if (!AppController.preferences.getString("baseId", "").isEmpty())
                            if ((Integer.parseInt(AppController.preferences.getString("baseId", "")) == basesList.get(i).getId()))
                                bases.setSelection(foundBase(Integer.parseInt(AppController.preferences.getString("baseId", ""))));
                }
                // The base loader does not touch the refresh indicator; only getGrades stops it.
                AppController.dialogLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Fields> call, Throwable t) {
                t.printStackTrace();
                AppController.dialogLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Same mapping as foundGrade, applied to the bases: row index i is spinner position i + 1, and
     * -1 means the id is absent.
     */
    int foundBase(int x) {
        for (int i = 0; i < basesList.size(); i++) {
            if (basesList.get(i).getId() == x) {
                return i + 1;
            }
        }
        return -1;
    }

    /**
     * Loads fields from "fields/<grade>/<base>". There is no prompt row, so fieldsId index equals
     * spinner position, and installing the adapter reports the first real field to
     * fields_listener.
     */
    void getFields(String grade, String base) {
        fieldsId = new ArrayList<>();
        fieldsName = new ArrayList<>();
        fieldsList = new ArrayList<>();
        AppController.dialogLoading.setVisibility(View.VISIBLE);
        AppController.apiService.FIELDS_CALL("fields" + "/" + grade + "/" + base).enqueue(new Callback<Fields>() {
            @Override
            public void onResponse(Call<Fields> call, Response<Fields> response) {
                if (response.isSuccessful()) {
                    fieldsList.clear();
                    fieldsId.clear();
                    fieldsName.clear();
                    fieldsList.addAll(response.body().getData());
                    for (int i = 0; i < fieldsList.size(); i++) {
                        fieldsId.add(fieldsList.get(i).getId());
                        fieldsName.add(fieldsList.get(i).getName());
                    }
                    fieldsArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, fieldsName);
                    fieldsArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                    fields.setAdapter(fieldsArrayAdapter);
                }
                AppController.dialogLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Fields> call, Throwable t) {
                t.printStackTrace();
                AppController.dialogLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads books from "books/<grade>/<base>/<field>". The field segment is either a field id or
     * the literal "all", which bases_listener passes for grades where the field row is hidden.
     */
    void getBooks(String grade, String base, String field) {
        booksId = new ArrayList<>();
        booksName = new ArrayList<>();
        booksList = new ArrayList<>();
        AppController.dialogLoading.setVisibility(View.VISIBLE);
        AppController.apiService.BOOKS_CALL("books" + "/" + grade + "/" + base + "/" + field).enqueue(new Callback<Fields>() {
            @Override
            public void onResponse(Call<Fields> call, Response<Fields> response) {
                if (response.isSuccessful()) {
                    booksList.clear();
                    booksId.clear();
                    booksName.clear();
                    booksList.addAll(response.body().getData());
                    // Logs the received rows as JSON through AppController.gson, under the tag
                    // "booksList".
                    Log.v("booksList", AppController.gson.toJson(booksList));
                    for (int i = 0; i < booksList.size(); i++) {
                        booksId.add(booksList.get(i).getId());
                        booksName.add(booksList.get(i).getName());
                    }
                    booksArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, booksName);
                    booksArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                    books.setAdapter(booksArrayAdapter);
                }
                AppController.dialogLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Fields> call, Throwable t) {
                t.printStackTrace();
                AppController.dialogLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads lessons from "lessons/<grade>/<base>/<field>/<book>", with no prompt row. The first
     * lesson is then reported to lessons_listener as selected.
     */
    void getLessons(String grade, String base, String field, String book) {
        lessonsId = new ArrayList<>();
        lessonsName = new ArrayList<>();
        lessonsList = new ArrayList<>();
        AppController.dialogLoading.setVisibility(View.VISIBLE);
        AppController.apiService.LESSONS_CALL("lessons" + "/" + grade + "/" + base + "/" + field + "/" + book).enqueue(new Callback<Fields>() {
            @Override
            public void onResponse(Call<Fields> call, Response<Fields> response) {
                if (response.isSuccessful()) {
                    lessonsList.clear();
                    lessonsId.clear();
                    lessonsName.clear();
                    lessonsList.addAll(response.body().getData());
                    for (int i = 0; i < lessonsList.size(); i++) {
                        lessonsId.add(lessonsList.get(i).getId());
                        lessonsName.add(lessonsList.get(i).getName());
                    }

                    lessonsArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, lessonsName);
                    lessonsArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                    lessons.setAdapter(lessonsArrayAdapter);
                }
                AppController.dialogLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Fields> call, Throwable t) {
                t.printStackTrace();
                AppController.dialogLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Requests the same book-level lessons path as getLessons and fills the same lesson fields,
     * then shows those names in the types spinner. The lesson argument does not appear in the
     * path. Because it reassigns lessonsId and lessonsList, lessons_listener also reads from the
     * lists this method fills.
     */
    void getTypes(String grade, String base, String field, String book, String lesson) {
        lessonsId = new ArrayList<>();
        lessonsName = new ArrayList<>();
        lessonsList = new ArrayList<>();
        AppController.dialogLoading.setVisibility(View.VISIBLE);
        AppController.apiService.LESSONS_CALL("lessons" + "/" + grade + "/" + base + "/" + field + "/" + book).enqueue(new Callback<Fields>() {
            @Override
            public void onResponse(Call<Fields> call, Response<Fields> response) {
                if (response.isSuccessful()) {
                    lessonsList.clear();
                    lessonsId.clear();
                    lessonsName.clear();
                    lessonsList.addAll(response.body().getData());
                    for (int i = 0; i < lessonsList.size(); i++) {
                        lessonsId.add(lessonsList.get(i).getId());
                        lessonsName.add(lessonsList.get(i).getName());
                    }


                    // The types spinner has no listener in onCreateView, so a choice here is not
                    // saved to preferences.
                    TypeArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, lessonsName);
                    TypeArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);

                    types.setAdapter(TypeArrayAdapter);
                }
                AppController.dialogLoading.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<Fields> call, Throwable t) {
                t.printStackTrace();
                AppController.dialogLoading.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Handles a grade choice in three ways. Id 0, the prompt, clears every lower level. Id 17 gets
     * a single placeholder base. Ids above 17 load bases from the server. For example, picking id
     * 20 stores "20" under "gradeId" and calls getBases("20").
     */
    AdapterView.OnItemSelectedListener grades_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            gradeId = "" + gradesId.get(position);
            Log.v("grades_listener", gradeId);
            // Saved right away. Even the prompt's "0" is written here before the branch below
            // blanks the in-memory copy.
            AppController.editor.putString("gradeId", gradeId);
            AppController.editor.apply();

            // After this branch, gradeId is "", so the check for "17" further down cannot match.
            // The final check reads the numeric id from the list instead of this string.
            if (gradeId.equals("0")) {
                //اگر مقطعی انتخاب نشده بود پایه و رشته و کتاب و مبحث را خالی کن
                gradeId = "";
                baseId = "";
                fieldId = "";
                bookId = "";
                lessonId = "";
                // Logs the five blanked ids, separated by tabs.
                Log.v("hhh", gradeId + "\t" + baseId + "\t" + fieldId + "\t" + bookId + "\t" + lessonId);
                // پاک کردن ویتای مربوط به پایه
                basesId = new ArrayList<>();
                basesName = new ArrayList<>();
                // Installing an adapter over an empty list clears the spinner. With no rows to
                // report, no listener further down fires.
                basesArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, basesName);
                basesArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                bases.setAdapter(basesArrayAdapter);
                //بک ارایه لیست رشته ها
                fieldsId = new ArrayList<>();
                fieldsName = new ArrayList<>();
                fieldsArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, fieldsName);
                fieldsArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                fields.setAdapter(fieldsArrayAdapter);

                //بک ارایه لیست کتاب ها
                booksId = new ArrayList<>();
                booksName = new ArrayList<>();
                booksArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, booksName);
                booksArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                books.setAdapter(booksArrayAdapter);

                //بک ارایه لیست مبحث
                lessonsId = new ArrayList<>();
                lessonsName = new ArrayList<>();
                lessonsArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, lessonsName);
                lessonsArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                lessons.setAdapter(lessonsArrayAdapter);


                // On a SharedPreferences editor, putString with a null value removes the key. Each
                // apply commits the batch asynchronously, so later reads of these keys return the
                // default.
                AppController.editor.putString("baseId", null);
                AppController.editor.apply();
                AppController.editor.putString("fieldId", null);
                AppController.editor.apply();
                AppController.editor.putString("bookId", null);
                AppController.editor.apply();
                AppController.editor.putString("lessonId", null);
                AppController.editor.apply();

            }
            // Grade 17 gets a single base row, "0" in basesId with fixed text. Its selection
            // reaches bases_listener with gradeId "17", which matches none of that listener's
            // grade checks, so nothing further loads.
            if (gradeId.equals("17")) {
                //بک ارایه لیست پایه
                basesId = new ArrayList<>();
                basesName = new ArrayList<>();
                basesId.add(0);
                basesName.add("وجود ندارد");
                basesArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, basesName);
                basesArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                bases.setAdapter(basesArrayAdapter);

                //بک ارایه لیست رشته ها
                fieldsId = new ArrayList<>();
                fieldsName = new ArrayList<>();
                fieldsArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, fieldsName);
                fieldsArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                fields.setAdapter(fieldsArrayAdapter);

                //بک ارایه لیست کتاب ها
                booksId = new ArrayList<>();
                booksName = new ArrayList<>();
                booksArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, booksName);
                booksArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                books.setAdapter(booksArrayAdapter);

                //بک ارایه لیست مبحث
                lessonsId = new ArrayList<>();
                lessonsName = new ArrayList<>();
                lessonsArrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_ui_simple_spinner_dropdown_item, lessonsName);
                lessonsArrayAdapter.setDropDownViewResource(R.layout.custom_ui_simple_spinner_dropdown_item);
                lessons.setAdapter(lessonsArrayAdapter);


                AppController.editor.putString("baseId", null);
                AppController.editor.apply();
                AppController.editor.putString("fieldId", null);
                AppController.editor.apply();
                AppController.editor.putString("bookId", null);
                AppController.editor.apply();
                AppController.editor.putString("lessonId", null);
                AppController.editor.apply();

            }
            // Compares the numeric id from gradesId, because gradeId may have been blanked above.
            // The prompt (0) and 17 fail this test, so only higher ids request bases.
            if (gradesId.get(position) > 17) {
                // This removal is only queued on the shared editor and is committed by the next
                // apply call on it. getBases, which runs immediately after, reads the already
                // committed "baseId".
                AppController.editor.putString("baseId", null);
                getBases(gradeId);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Saves the base and then branches on the grade id. Grades 18 and 19 hide the field row and
     * load books for field "all". Grades 20 to 23 with a real base show the field row and load
     * fields. Any of 18 to 23 with base "0", the prompt, triggers loads further down the chain.
     * When gradeId is "" or "17", no branch matches.
     */
    AdapterView.OnItemSelectedListener bases_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // basesId holds the prompt's 0 followed by server ids, so baseId is always the decimal
            // text of an int here. This is what lets the parseInt calls below succeed.
            baseId = String.valueOf(basesId.get(position));
            Log.v("bases_listener", gradeId + "\t" + baseId);
            AppController.editor.putString("baseId", baseId);
            AppController.editor.apply();

            // For grade 18 with base "0", both this block and the next one run, so books, lessons
            // and types are all requested.
            if(gradeId.equals("18")) {
                getBooks(gradeId, baseId, "all");
                fieldy.setVisibility(View.GONE);
                reshteh.setVisibility(View.GONE);
                // The field level does not apply to this grade, so any saved field id is removed
                // when the batch is applied.
                AppController.editor.putString("fieldId", null);
                AppController.editor.apply();
                Log.v("here", "اینجا");

            }
            if (gradeId.equals("18") && baseId.equals("0")) {
                // bookId is whatever the last book choice left, or null if none was made, and is
                // joined into the path as text.
                getLessons(gradeId, baseId, "all", bookId);
                getTypes(gradeId, baseId, "all", bookId, "all");
                fieldy.setVisibility(View.GONE);
                reshteh.setVisibility(View.GONE);
                AppController.editor.putString("fieldId", null);
                AppController.editor.apply();
            }
            if(gradeId.equals("19")) {
                getBooks(gradeId, baseId, "all");
                fieldy.setVisibility(View.GONE);
                reshteh.setVisibility(View.GONE);

            }
            if (gradeId.equals("19") && baseId.equals("0")) {
                getLessons(gradeId, baseId, "all", bookId);
                getTypes(gradeId, baseId, "all", bookId, "all");
                fieldy.setVisibility(View.GONE);
                reshteh.setVisibility(View.GONE);
                AppController.editor.putString("fieldId", null);
                AppController.editor.apply();
            }


            // Grades 20 to 23 use the field level, so the row is shown and fields are requested
            // for the chosen base.
            if (gradeId.equals("20") && (Integer.parseInt(baseId) > 0)) {
                fieldy.setVisibility(View.VISIBLE);
                reshteh.setVisibility(View.VISIBLE);
                getFields(gradeId, baseId);

                // fieldId is null only until some field or branch has set it during this
                // fragment's life. The first time, books are loaded for "all" fields. Afterwards,
                // the books for the new base come through fields_listener once getFields installs
                // its adapter.
                if (fieldId == null) {
                    fieldId = "all";
                    getBooks(gradeId, baseId, fieldId);
                }
            }
            // The prompt base for these grades requests fields, books, lessons and types in the
            // same pass, using the current fieldId and bookId.
            if (gradeId.equals("20") && baseId.equals("0")) {
                getFields(gradeId, baseId);
                getBooks(gradeId, baseId, fieldId);
                getLessons(gradeId, baseId, fieldId, bookId);
                getTypes(gradeId, baseId, fieldId, bookId, "all");

            }

            // Same handling as grade 20: a real base shows the field row and loads fields, and
            // books are loaded for "all" only while fieldId is still null.
            if (gradeId.equals("21") && (Integer.parseInt(baseId) > 0)) {
                fieldy.setVisibility(View.VISIBLE);
                reshteh.setVisibility(View.VISIBLE);
                getFields(gradeId, baseId);

                if (fieldId == null) {
                    fieldId = "all";
                    getBooks(gradeId, baseId, fieldId);
                }
            }
            // Same as the prompt-base case for grade 20, repeated for grade 21.
            if (gradeId.equals("21") && baseId.equals("0")) {
                getFields(gradeId, baseId);
                getBooks(gradeId, baseId, fieldId);
                getLessons(gradeId, baseId, fieldId, bookId);
                getTypes(gradeId, baseId, fieldId, bookId, "all");

            }
            // Same handling as grade 20, repeated for grade 22.
            if (gradeId.equals("22") && (Integer.parseInt(baseId) > 0)) {
                fieldy.setVisibility(View.VISIBLE);
                reshteh.setVisibility(View.VISIBLE);
                getFields(gradeId, baseId);

                if (fieldId == null) {
                    fieldId = "all";
                    getBooks(gradeId, baseId, fieldId);
                }
            }
            // Same as the prompt-base case for grade 20, repeated for grade 22.
            if (gradeId.equals("22") && baseId.equals("0")) {
                getFields(gradeId, baseId);
                getBooks(gradeId, baseId, fieldId);
                getLessons(gradeId, baseId, fieldId, bookId);
                getTypes(gradeId, baseId, fieldId, bookId, "all");

            }
            // Same handling as grade 20, repeated for grade 23.
            if (gradeId.equals("23") && (Integer.parseInt(baseId) > 0)) {
                fieldy.setVisibility(View.VISIBLE);
                reshteh.setVisibility(View.VISIBLE);
                getFields(gradeId, baseId);

                if (fieldId == null) {
                    fieldId = "all";
                    getBooks(gradeId, baseId, fieldId);
                }
            }
            // Same as the prompt-base case for grade 20, repeated for grade 23.
            if (gradeId.equals("23") && baseId.equals("0")) {
                getFields(gradeId, baseId);
                getBooks(gradeId, baseId, fieldId);
                getLessons(gradeId, baseId, fieldId, bookId);
                getTypes(gradeId, baseId, fieldId, bookId, "all");

            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Fields have no prompt row, so the position indexes fieldsId directly. Every field choice,
     * including the automatic first-row report after getFields, saves the id and reloads books for
     * the current grade and base.
     */
    AdapterView.OnItemSelectedListener fields_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            fieldId = String.valueOf(fieldsId.get(position));
            Log.v("fields_listener", fieldId);
            AppController.editor.putString("fieldId", fieldId);
            AppController.editor.apply();
            Log.v("getBooks", gradeId + "\t" + baseId + "\t" + fieldId);
            getBooks(gradeId, baseId, fieldId);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
    /**
     * Saves the chosen book and then asks for lessons only for the base ids listed under each
     * grade. Grades 18 and 19 pass "all" as the field, and the others pass fieldId.
     */
    AdapterView.OnItemSelectedListener books_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Skips the selection when the last book load returned no rows. Otherwise position is
            // used as an index into booksId, which has no prompt row.
            if (booksList.size() > 0) {
                bookId = String.valueOf(booksId.get(position));
                Log.v("books_listener", gradeId + "\n" + baseId + "\n" + fieldId + "\n" + bookId);
                AppController.editor.putString("bookId", bookId);
                AppController.editor.apply();
                // baseId was set from basesId in bases_listener, so it holds an int's decimal text
                // once a base has been reported.
                int i = Integer.parseInt(baseId);

                if (gradeId.equals("18") && i == 60 || i == 61 || i == 62 || i == 63 || i == 64 || i == 65) {
                    getLessons(gradeId, baseId, "all", bookId);
                }

                if (gradeId.equals("19") && i == 66 || i == 67 || i == 68) getLessons(gradeId, baseId, "all", bookId);

                if (gradeId.equals("20") && i == 69 || i == 70 || i == 71) getLessons(gradeId, baseId, fieldId, bookId);

                if (gradeId.equals("21") && i == 72 || i == 73 || i == 74) getLessons(gradeId, baseId, fieldId, bookId);

                if (gradeId.equals("22") && i == 75 || i == 76 || i == 77) getLessons(gradeId, baseId, fieldId, bookId);

                if ((gradeId.equals("23")) && i == 78) getLessons(gradeId, baseId, fieldId, bookId);

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * Saves only the lesson id; a lesson choice triggers no further loads. The size check skips
     * reports that arrive when the most recent lesson load returned no rows.
     */
    AdapterView.OnItemSelectedListener lessons_listener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (lessonsList.size() > 0) {
                lessonId = String.valueOf(lessonsId.get(position));
                AppController.editor.putString("lessonId", lessonId);
                AppController.editor.apply();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };
}
