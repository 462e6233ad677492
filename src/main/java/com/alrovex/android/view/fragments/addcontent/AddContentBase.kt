package com.alrovex.android.view.fragments.addcontent

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrovex.android.R
import com.alrovex.android.models.ContentModel
import com.alrovex.android.models.SourceModel
import com.alrovex.android.models.UploadModel
import com.alrovex.android.models.FileModel
import com.alrovex.android.models.responses.Datum
import com.alrovex.android.models.responses.Fields
import com.alrovex.android.models.responses.UploadResponse
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.MyBase64
import com.alrovex.android.utilities.RealPathUtil
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.activities.MainActivity
import com.alrovex.android.view.fragments.auth.Login
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.karumi.dexter.Dexter
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.File

/**
 * The screen the three add-content fragments share: title, description, a price for each file,
 * the grade, base, field, book and lesson chosen from the server's lists, the picked files, and
 * the upload of all of it as one UploadModel. A subclass gives the content type and heading and
 * its own listener classes.
 */
abstract class AddContentBase : Fragment() {

    /** Sent as content.type: "learnContent", "lessonPlan" or "sampleQuestion". */
    protected abstract val contentType: String

    protected abstract val heading: String

    protected abstract fun newAdapter(list: ArrayList<FileModel>): FilesAdapter

    /** Opens the file selector once the storage permissions are granted. */
    protected abstract fun permissionListener(): MultiplePermissionsListener

    /** Set on the root so that taps do not reach what lies beneath. */
    protected abstract fun rootClickListener(): View.OnClickListener

    private var files: ArrayList<FileModel> = ArrayList()
    private lateinit var adapter: FilesAdapter
    private lateinit var etTitle: TextInputEditText
    private lateinit var etDescription: TextInputEditText
    private lateinit var etPrice: TextInputEditText
    private lateinit var loading: ProgressBar
    private lateinit var submit: MaterialButton

    /** The lists in order: grade, base, field, book, lesson. */
    private lateinit var spinners: List<Spinner>
    private val lists = List(5) { ArrayList<Datum>() }
    private val calls = arrayOfNulls<Call<Fields>>(5)
    private var uploadCall: Call<UploadResponse>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.frg_add_content, container, false)
        view.setOnClickListener(rootClickListener())
        view.findViewById<TextView>(R.id.heading).text = heading
        etTitle = view.findViewById(R.id.etTitle)
        etDescription = view.findViewById(R.id.etDescription)
        etPrice = view.findViewById(R.id.etPrice)
        loading = view.findViewById(R.id.loading)
        submit = view.findViewById(R.id.submit)
        spinners = listOf(R.id.grade, R.id.base, R.id.field, R.id.book, R.id.lesson).map { view.findViewById(it) }

        adapter = newAdapter(files)
        val filesRv = view.findViewById<RecyclerView>(R.id.filesRv)
        filesRv.layoutManager = LinearLayoutManager(AppController.gContext)
        filesRv.adapter = adapter

        // Choosing an item loads the list below it.
        spinners.forEachIndexed { level, spinner ->
            spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                    if (level < 4) loadLevel(level + 1)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        }
        loadLevel(0)

        // Below Android 13 the storage permissions are asked first; from 13 on they are never
        // granted, and picking a document needs none.
        view.findViewById<MaterialButton>(R.id.addFile).setOnClickListener {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) openFileSelector() else Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(permissionListener())
                .check()
        }
        submit.setOnClickListener { upload() }

        MainActivity.q_back.visibility = View.VISIBLE
        MainActivity.imgNotif.visibility = View.GONE
        MainActivity.q_back.setOnClickListener { back() }
        return view
    }

    /** Answers that arrive after the screen is gone are dropped. */
    override fun onDestroyView() {
        super.onDestroyView()
        calls.forEach { it?.cancel() }
        uploadCall?.cancel()
    }

    private fun back() {
        MainActivity.q_back.visibility = View.GONE
        MainActivity.imgNotif.visibility = View.VISIBLE
        if (AppController.fm.backStackEntryCount > 0) AppController.fm.popBackStackImmediate()
    }

    /** The id chosen at a level, or null when that level has no list. */
    private fun selectedId(level: Int): Int? = lists[level].getOrNull(spinners[level].selectedItemPosition)?.id

    /**
     * Empties this level and those below it, then fills it from the server with the ids chosen
     * above: base 0 when the grade has no bases and field "all" when the base has no fields, as
     * the search screens send. A level that comes back empty stays hidden and the next one loads.
     */
    private fun loadLevel(level: Int) {
        for (i in level until 5) {
            calls[i]?.cancel()
            lists[i].clear()
            spinners[i].adapter = null
            (spinners[i].parent as View).visibility = View.GONE
        }
        val grade = selectedId(0)
        val base = selectedId(1) ?: 0
        val field = selectedId(2) ?: "all"
        val call = when (level) {
            0 -> AppController.apiService.GRADES_CALL("grades")
            1 -> AppController.apiService.BASES_CALL("bases/$grade")
            2 -> AppController.apiService.FIELDS_CALL("fields/$grade/$base")
            3 -> AppController.apiService.BOOKS_CALL("books/$grade/$base/$field")
            else -> AppController.apiService.LESSONS_CALL("lessons/$grade/$base/$field/${selectedId(3)}")
        }
        calls[level] = call
        loading.visibility = View.VISIBLE
        call.enqueue(object : Callback<Fields> {
            override fun onResponse(call: Call<Fields>, response: Response<Fields>) {
                loading.visibility = View.GONE
                lists[level].addAll(response.body()?.data ?: return)
                if (lists[level].isEmpty()) {
                    if (level < 4) loadLevel(level + 1)
                    return
                }
                val names = ArrayAdapter(AppController.gContext, R.layout.custom_ui_dropdown, lists[level].map { it.name })
                names.setDropDownViewResource(R.layout.custom_ui_dropdown)
                spinners[level].adapter = names
                (spinners[level].parent as View).visibility = View.VISIBLE
            }

            override fun onFailure(call: Call<Fields>, t: Throwable) {
                if (call.isCanceled) return
                t.printStackTrace()
                loading.visibility = View.GONE
                FailedToaster.notify(AppController.gContext, "خطا در دریافت اطلاعات.")
            }
        })
    }

    /** Keeps the files the upload sends; the row delete listeners call this. */
    fun setFileModelArrayList(list: ArrayList<FileModel>?) {
        files = list ?: ArrayList()
    }

    /** Lets the user pick a PDF, Word or PowerPoint file; the result comes to onActivityResult. */
    fun openFileSelector() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.type = "*/*"
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf(
            "application/pdf",
            "application/msword",
            "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
            "application/vnd.ms-powerpoint",
            "application/vnd.openxmlformats-officedocument.presentationml.presentation"))
        startActivityForResult(Intent.createChooser(intent, "انتخاب فایل"), 0)
    }

    /**
     * Adds the picked file to the list: its name from its path (or the Uri's last segment), its
     * MIME type, and its bytes in Base64.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        if (requestCode != 0 || resultCode != Activity.RESULT_OK || uri == null) return
        val resolver = requireContext().contentResolver
        val bytes = resolver.openInputStream(uri)?.use { it.readBytes() }
        if (bytes == null) {
            FailedToaster.notify(AppController.gContext, "خواندن فایل ممکن نشد.")
            return
        }
        val path = RealPathUtil.getRealPath(requireContext(), uri)
        val file = FileModel()
        file.name = if (path.isNullOrEmpty()) uri.lastPathSegment else File(path).name
        file.mime = resolver.getType(uri)
        file.file = MyBase64.encode(bytes)
        adapter.itemList!!.add(file)
        adapter.notifyItemInserted(adapter.itemList!!.size - 1)
        setFileModelArrayList(adapter.itemList)
    }

    /**
     * Checks the form and sends it. Success returns to the previous screen; 400 means the login
     * has expired.
     */
    private fun upload() {
        val lesson = selectedId(4)
        if (etTitle.text.toString().trim().isEmpty()) {
            etTitle.error = "عنوان نمی تواند خالی باشد"
            return
        }
        if (lesson == null) return FailedToaster.notify(AppController.gContext, "مقطع، پایه، کتاب و درس را انتخاب کنید.")
        if (files.isEmpty()) return FailedToaster.notify(AppController.gContext, "دست کم یک فایل انتخاب کنید.")

        val price = etPrice.text.toString().trim().toIntOrNull() ?: 0
        files.forEach { it.price = price }
        val model = UploadModel()
        model.content = ContentModel()
        model.content.title = etTitle.text.toString().trim()
        model.content.description = etDescription.text.toString().trim()
        model.content.type = contentType
        model.files = files
        val source = SourceModel()
        source.grade_id = selectedId(0) ?: 0
        source.base_id = selectedId(1) ?: 0
        source.field_id = selectedId(2)
        source.book_id = selectedId(3) ?: 0
        source.lesson_id = lesson
        model.sources = listOf(source)

        val headers = HashMap<String, String>()
        headers["Authorization"] = AppController.preferences.getString("authToken", "").orEmpty()
        loading.visibility = View.VISIBLE
        submit.isEnabled = false
        uploadCall = AppController.apiService.UPLOAD_RESPONSE_CALL(headers, model)
        uploadCall!!.enqueue(object : Callback<UploadResponse> {
            override fun onResponse(call: Call<UploadResponse>, response: Response<UploadResponse>) {
                loading.visibility = View.GONE
                submit.isEnabled = true
                if (response.isSuccessful && response.body()?.isSuccess == true) {
                    SuccessToaster.notify(AppController.gContext, "محتوا با موفقیت ارسال شد.")
                    back()
                } else if (response.code() == 400) {
                    FailedToaster.notify(AppController.gContext, "دوباره وارد حساب خود شوید !")
                    AppController.fm.beginTransaction().replace(R.id.myFrame, Login()).commit()
                } else {
                    FailedToaster.notify(AppController.gContext, response.body()?.message ?: "خطا در ارسال محتوا.")
                }
            }

            override fun onFailure(call: Call<UploadResponse>, t: Throwable) {
                if (call.isCanceled) return
                t.printStackTrace()
                loading.visibility = View.GONE
                submit.isEnabled = true
                FailedToaster.notify(AppController.gContext, "خطا در ارسال محتوا.")
            }
        })
    }

    /**
     * Lists the picked files, each row with its name and a delete button whose listener the
     * subclass gives, since each screen's listener names its own adapter type.
     */
    abstract class FilesAdapter(var itemList: ArrayList<FileModel>?) : RecyclerView.Adapter<FilesAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.name)
            val delete: ImageView = view.findViewById(R.id.delete)
        }

        protected abstract fun deleteListener(position: Int): View.OnClickListener

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_item_add_file, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.name.text = itemList!![position].name
            holder.delete.setOnClickListener(deleteListener(position))
        }

        override fun getItemCount(): Int {
            return itemList?.size ?: 0
        }
    }
}
