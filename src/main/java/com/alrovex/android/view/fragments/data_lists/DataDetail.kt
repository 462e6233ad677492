/*
 * Shows the detail screen for one item chosen elsewhere and held in AppController: a lesson plan,
 * sample question set or learning content sold as files, or an online quiz. onCreateView branches
 * on AppController.currentFrg, fills one shared layout and starts asynchronous Retrofit calls for
 * file prices, wallet balance and quiz participant count. Tapping a priced file row asks for
 * storage permissions through Dexter. checkFile then leads either to getFile and buyFile for an
 * unpaid file, or straight to downloadDialog for a paid one. The quiz button runs getQuiz, which
 * swaps in the Azmoon fragment, and onComplete posts a notification on each download-complete
 * broadcast.
 */
package com.alrovex.android.view.fragments.data_lists

import android.Manifest
import android.app.Dialog
import android.app.DownloadManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.app.NotificationCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.alrovex.android.R
import com.alrovex.android.models.responses.BalanceResponse
import com.alrovex.android.models.responses.BuyFileResponse
import com.alrovex.android.models.responses.BuyQuizResponse
import com.alrovex.android.models.responses.CheckPayFileResponse
import com.alrovex.android.models.responses.CountQuizResponse
import com.alrovex.android.models.responses.SingleLessonPlan
import com.alrovex.android.utilities.DownloadsManager
import com.alrovex.android.utilities.FailedToaster
import com.alrovex.android.utilities.HelperPrice
import com.alrovex.android.utilities.SuccessToaster
import com.alrovex.android.view.AppController
import com.alrovex.android.view.fragments.azmoon.Azmoon
import com.alrovex.android.view.fragments.dialogs.DialogFragmentReport
import com.google.android.material.button.MaterialButton
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.wang.avi.AVLoadingIndicatorView

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.util.HashMap
import java.util.Locale

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit and Dexter callbacks write these fields long after onCreateView returns. They carry
 * state between the steps of the purchase flow, and each callback reads whatever value the
 * previous step left.
 */
class DataDetail : Fragment() {

    /**
     * rcmn, open, retry, warning, pdf, word and powerpoint are bound only inside downloadDialog,
     * from that dialog's layout, and are rebound on every call. Reading them before the first
     * dialog has been shown throws UninitializedPropertyAccessException.
     */
    lateinit var rcmn: LinearLayout
    /**
     * esi, eni, go and stop are filled only in the online branch, and only when both start_at and
     * end_at are present. esi and eni hold the dateSetter output, and go and stop hold the text
     * after the last space of each raw timestamp; otherwise all four keep their initial values.
     */
    var esi: String = ""
    var eni: String = ""
    var go: String = ""
    var stop: String = ""
    lateinit var open: TextView
    lateinit var retry: TextView
    lateinit var warning: TextView
    lateinit var pdf: AppCompatTextView
    /**
     * Each network method shows this spinner when it starts and hides it in its callback. Several
     * requests run at once (balance plus prices, or balance plus count), so the first answer to
     * arrive hides the spinner while others may still be pending.
     */
    private lateinit var avi: AVLoadingIndicatorView
    lateinit var word: AppCompatTextView
    lateinit var powerpoint: AppCompatTextView
    /**
     * Raw download address from the last successful buyFile response; fileName is cut from it.
     */
    var myString: String = ""
    /**
     * Holds the last path segment of the buy-file address; for example, an address ending in
     * /files/plan12.pdf gives plan12.pdf. Only buyFile writes it. checkFile and downloadDialog
     * take a parameter of the same name that shadows it, so opening an already-paid file leaves it
     * unchanged. onComplete uses its current value for the notification title and text.
     */
    var fileName: String = ""
    /**
     * Set by each onCreateView branch to the title plus base and grade names, and shareIntent puts
     * it first in the shared text. If currentFrg matches no branch, it stays at its initial value.
     */
    var shareText: String = ""
    /**
     * Only getBalance writes this flag, and only the online branch calls getBalance. The file
     * branches call getBalanceJustShow, so on those screens the flag keeps its initial false and
     * the balance test in the file row handlers does not stop the flow. getQuiz and every file
     * click handler read it.
     */
    var hasntBalance:Boolean=false

    /**
     * Set by checkFile to the expected local copy under Download/alroVex before the paid state
     * is read.
     */
    var file: File? = null

    /**
     * Recomputed as the Download/alroVex folder in checkFile on each successful response; file is
     * then built inside it.
     */
    var applicationFileLocation: File? = null
    /**
     * Replaced by a new Dialog on every downloadDialog call; the retry handler dismisses whichever
     * instance is current at that moment.
     */
    lateinit var downloadDialog: Dialog

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Fills the layout from global AppController state instead of fragment arguments, so the
     * caller must set currentFrg and the matching currentTarh or currentAzmoon before this
     * fragment is shown. A currentFrg value that matches none of the four branches leaves every
     * view at its layout default and starts no request.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.frg_home_azmoon_detail, container, false)

        // Stored globally so getQuiz can later replace the main container through the same manager
        // once its network answer arrives.
        AppController.fm = requireActivity().supportFragmentManager

        AppController.alphaAnim(view)

        // Bound before the branch below because every get* helper shows the spinner as its first
        // step.
        avi = view.findViewById(R.id.avi)

        val tvHeaderTitle = view.findViewById<TextView>(R.id.tvHeaderTitle)
        val tvGrade = view.findViewById<TextView>(R.id.tvGrade)
        val tvDate = view.findViewById<TextView>(R.id.tvDate)
        val tvCountOfQuestionTitle = view.findViewById<TextView>(R.id.tvCountOfQuestionTitle)
        val tvCountOfQuestionQty = view.findViewById<TextView>(R.id.tvCountOfQuestionQty)
        val tvLevelTitle = view.findViewById<TextView>(R.id.tvLevelTitle)
        val tvLevelDetail = view.findViewById<TextView>(R.id.tvLevelDetail)
        val tvTypeTitle = view.findViewById<TextView>(R.id.tvTypeTitle)
        val tvTypeDetail = view.findViewById<TextView>(R.id.tvTypeDetail)
        val tvStartEndTitle = view.findViewById<TextView>(R.id.tvStartEndTitle)
        val tvStartEndDetail = view.findViewById<TextView>(R.id.tvStartEndDetail)
        val imgBook = view.findViewById<ImageView>(R.id.imgBook)
        val tvDetailTicket = view.findViewById<TextView>(R.id.tvDetailTicket)
        val tvWalletCount = view.findViewById<TextView>(R.id.tvWalletCount)
        val tvCounters = view.findViewById<TextView>(R.id.tvCounters)
        val tvCountersSize = view.findViewById<TextView>(R.id.tvCountersSize)
        val linDownloadTwoBox = view.findViewById<LinearLayout>(R.id.linDownloadTwoBox)
        val tvWordPrice = view.findViewById<TextView>(R.id.tvWordPrice)
        val tvPdfPrice = view.findViewById<TextView>(R.id.tvPdfPrice)
        val relPdf = view.findViewById<RelativeLayout>(R.id.relPdf)
        val relWord = view.findViewById<RelativeLayout>(R.id.relWord)
        val linDownloadOneBox = view.findViewById<LinearLayout>(R.id.linDownloadOneBox)
        val tvPowerOneFilePrice = view.findViewById<TextView>(R.id.tvPowerOneFilePrice)
        val relPower = view.findViewById<RelativeLayout>(R.id.relPower)

        val imgTelegram = view.findViewById<ImageView>(R.id.imgTelegram)
        val imgInstagram = view.findViewById<ImageView>(R.id.imgInstagram)
        val imgWhatsup = view.findViewById<ImageView>(R.id.imgWhatsup)

        val btnStartAzmoon = view.findViewById<MaterialButton>(R.id.btnStartAzmoon)

        // The three file branches read AppController.currentTarh and differ in four things: the
        // report type string, the title/detail label pairs, the price loader they call and the
        // download box they reveal. Lesson plans and sample questions use the two-row PDF/Word
        // box, and learning content uses the one-row box.
        when {
            AppController.currentFrg == "tarh" -> {
                val lessonPlanData = AppController.currentTarh

                // The report dialog gets the item id and the branch name as its report type. Its
                // onDismiss callback is empty, so nothing on this screen changes after a report.
                view.findViewById<TextView>(R.id.tvReport).setOnClickListener {
                    DialogFragmentReport.newInstance(
                        lessonPlanData.id, "tarh", object : DialogFragmentReport.Interaction {
                            override fun onDismiss() {}
                        }).show(
                        this.childFragmentManager,
                        "reportDialog"
                    )
                }

                tvHeaderTitle.text = lessonPlanData.title
                tvGrade.text = "مقطع " + lessonPlanData.base.name + " | " + lessonPlanData.grade.name
                tvDate.text = "ایجاد شده در: " + AppController.dateSetter(lessonPlanData.created_at)
                // Same base and grade wording as tvGrade, placed on a new line after the title;
                // kept only for shareIntent.
                shareText =
                    lessonPlanData.title + " " + "\n \u0645\u0642\u0637\u0639 ${lessonPlanData.base.name} | ${lessonPlanData.grade.name}"
                tvCountOfQuestionTitle.text = "مقطع"
                tvCountOfQuestionQty.text = lessonPlanData.base.name
                tvLevelTitle.text = "پایه"
                tvLevelDetail.text = lessonPlanData.grade.name
                tvTypeTitle.text = "کتاب"
                tvTypeDetail.text = lessonPlanData.book.name
                tvStartEndTitle.text = "نوع"
                tvStartEndDetail.text = lessonPlanData.kind

                // The cover image is requested by the book's image name under the site's books
                // path, and the app logo drawable is shown while it loads.
                Glide.with(AppController.gContext).load("https://edu-portal.example/images/books/${lessonPlanData.book.image}").placeholder(
                    R.drawable.fmlogo
                ).into(imgBook)

                // The ticket/status label is used only by the online branch, where getBalance
                // writes the sufficient or insufficient text into it.
                tvDetailTicket.visibility = View.GONE
                // Shows the wallet amount only; unlike getBalance, it sets no status text and
                // leaves hasntBalance untouched.
                getBalanceJustShow(tvWalletCount)

                tvCounters.text = "تعداد بازدید:"
                tvCountersSize.text = lessonPlanData.views.toString()

                linDownloadTwoBox.visibility = View.VISIBLE
                // The PDF and Word rows get their prices and click listeners only when this
                // request answers. Until then, or if it fails, tapping them does nothing.
                getTarhPrice(lessonPlanData.id, tvWordPrice, tvPdfPrice, relPdf, relWord)

                // The download-complete receiver is registered on the shared context and only in
                // the three file branches, and released in onDestroy. The online branch sells a
                // quiz, not a file.
                AppController.gContext.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))

            }
            // Fills the layout like the lesson-plan branch, but the label pairs describe answer
            // sheet, page count, kind and start/end, and prices come from the sample-question
            // endpoint.
            AppController.currentFrg == "question" -> {
                val lessonPlanData = AppController.currentTarh

                view.findViewById<TextView>(R.id.tvReport).setOnClickListener {
                    DialogFragmentReport.newInstance(
                        lessonPlanData.id, "question", object : DialogFragmentReport.Interaction {
                            override fun onDismiss() {}
                        }).show(
                        this.childFragmentManager,
                        "reportDialog"
                    )
                }

                tvHeaderTitle.text = lessonPlanData.title
                tvGrade.text = "مقطع " + lessonPlanData.base.name + " | " + lessonPlanData.grade.name
                tvDate.text = "ایجاد شده در: " + AppController.dateSetter(lessonPlanData.created_at)
                shareText =
                    lessonPlanData.title + " " + "\n \u0645\u0642\u0637\u0639 ${lessonPlanData.base.name} | ${lessonPlanData.grade.name}"
                tvCountOfQuestionTitle.text = "پاسخنامه"
                // has_answer is read as a number: any value above zero shows the first label, and
                // zero or below shows the second.
                tvCountOfQuestionQty.text =
                    if (lessonPlanData.has_answer > 0) "دارد" else "ندارد"
                tvLevelTitle.text = "تعداد صفحات"
                tvLevelDetail.text = "-"
                tvTypeTitle.text = "نوع"
                tvTypeDetail.text = lessonPlanData.kind
                tvStartEndTitle.text = "شروع و پایان"
                tvStartEndDetail.text = "آزاد"


                Glide.with(AppController.gContext).load("https://edu-portal.example/images/books/${lessonPlanData.book.image}").placeholder(
                    R.drawable.fmlogo
                ).into(imgBook)

                tvDetailTicket.visibility = View.GONE
                getBalanceJustShow(tvWalletCount)

                tvCounters.text = "تعداد بازدید:"
                tvCountersSize.text = lessonPlanData.views.toString()

                linDownloadTwoBox.visibility = View.VISIBLE
                getQuestionPrice(lessonPlanData.id, tvWordPrice, tvPdfPrice, relPdf, relWord)

                // Registered in the same way as in the lesson-plan branch, so a finished download
                // triggers the onComplete notification here too.
                AppController.gContext.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            }
            // Learning content shows the single-file box and wires only PowerPoint files; its
            // labels match the lesson-plan branch.
            AppController.currentFrg == "learn" -> {
                val lessonPlanData = AppController.currentTarh

                view.findViewById<TextView>(R.id.tvReport).setOnClickListener {
                    DialogFragmentReport.newInstance(
                        lessonPlanData.id, "learn", object : DialogFragmentReport.Interaction {
                            override fun onDismiss() {}
                        }).show(
                        this.childFragmentManager,
                        "reportDialog"
                    )
                }

                tvHeaderTitle.text = lessonPlanData.title
                tvGrade.text = "مقطع " + lessonPlanData.base.name + " | " + lessonPlanData.grade.name
                tvDate.text = "ایجاد شده در: " + AppController.dateSetter(lessonPlanData.created_at)
                shareText =
                    lessonPlanData.title + " " + "\n \u0645\u0642\u0637\u0639 ${lessonPlanData.base.name} | ${lessonPlanData.grade.name}"
                tvCountOfQuestionTitle.text = "مقطع"
                tvCountOfQuestionQty.text = lessonPlanData.base.name
                tvLevelTitle.text = "پایه"
                tvLevelDetail.text = lessonPlanData.grade.name
                tvTypeTitle.text = "کتاب"
                tvTypeDetail.text = lessonPlanData.book.name
                tvStartEndTitle.text = "نوع"
                tvStartEndDetail.text = lessonPlanData.kind

                Glide.with(AppController.gContext).load("https://edu-portal.example/images/books/${lessonPlanData.book.image}").placeholder(
                    R.drawable.fmlogo
                ).into(imgBook)

                tvDetailTicket.visibility = View.GONE
                getBalanceJustShow(tvWalletCount)

                tvCounters.text = "تعداد بازدید:"
                tvCountersSize.text = lessonPlanData.views.toString()

                linDownloadOneBox.visibility = View.VISIBLE
                getContentLearnPrice(lessonPlanData.id, tvPowerOneFilePrice, relPower)
                AppController.gContext.registerReceiver(onComplete, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
            }
            // The quiz branch takes base and grade names from AppController.currentBase and
            // currentGrade rather than from the quiz object. It is the only branch that shows the
            // start button and computes hasntBalance.
            AppController.currentFrg == "online" -> {
                val azmoonData = AppController.currentAzmoon

                view.findViewById<TextView>(R.id.tvReport).setOnClickListener {
                    DialogFragmentReport.newInstance(
                        azmoonData.id, "online", object : DialogFragmentReport.Interaction {
                            override fun onDismiss() {}
                        }).show(
                        this.childFragmentManager,
                        "reportDialog"
                    )
                }

                tvHeaderTitle.text = azmoonData.name
                tvGrade.text =
                    "مقطع " + AppController.currentBase + " | " + AppController.currentGrade
                tvDate.text = "ایجاد شده در: " + AppController.dateSetter(azmoonData.created_at)
                shareText =
                    azmoonData.name + " " + "\n \u0645\u0642\u0637\u0639 ${AppController.currentBase} | ${AppController.currentGrade}"
                tvCountOfQuestionTitle.text = "تعداد سوالات"
                tvCountOfQuestionQty.text = azmoonData.questionNumber.toString()
                tvLevelTitle.text = "سطح"
                // Any status other than the three known values, including an unexpected spelling,
                // falls back to the same label as easy.
                tvLevelDetail.text = when (azmoonData.status) {
                    "easy" -> "آسان"
                    "medium" -> "متوسط"
                    "hard" -> "سخت"
                    else -> "آسان"
                }
                tvTypeTitle.text = "قیمت"
                tvTypeDetail.text = HelperPrice.getFormattedPrice(
                    azmoonData.price.toString()
                ) + " تومان"
                tvStartEndTitle.text = "شروع و پایان"

                // Start and end are shown only when both are present; if either is null, the fixed
                // text of the else branch is shown instead.
                if (azmoonData.start_at != null && azmoonData.end_at != null) {
                    esi = AppController.dateSetter(azmoonData.start_at)
                    eni = AppController.dateSetter(azmoonData.end_at)
                    // keep only the time part after the last space
                    go = azmoonData.start_at.substring(
                        azmoonData.start_at.lastIndexOf(" ") + 1
                    )
                    // If a timestamp has no space, lastIndexOf returns -1, so the substring starts
                    // at index 0 and the whole string is kept as the time part.
                    stop = azmoonData.end_at.substring(
                        azmoonData.end_at.lastIndexOf(" ") + 1
                    )
                    tvStartEndDetail.text =
                        " شروع : " + esi + " " + go + " -  پایان : " + eni + " " + stop
                } else {
                    tvStartEndDetail.text = "آزاد"
                }

                // Only the first source entry decides the cover. When its book is null, the image
                // keeps the layout default and no Glide request is made.
                if (azmoonData.source[0].book != null) {
                    Glide.with(AppController.gContext)
                        .load("https://edu-portal.example/images/books/${azmoonData.source[0].book.image}")
                        .placeholder(
                            R.drawable.fmlogo
                        ).into(imgBook)
                }


                // The quiz price is passed as a string and parsed back to a number inside
                // getBalance, which compares it with the wallet and sets hasntBalance for getQuiz.
                getBalance(tvWalletCount, tvDetailTicket, azmoonData.price.toString())

                tvCounters.text = "تعداد افراد شرکت کننده در آزمون:"
                // The participant count comes from a separate request; tvCountersSize keeps its
                // layout text until that request answers, or for good if it fails.
                getCount(tvCountersSize, azmoonData.id)

                btnStartAzmoon.visibility = View.VISIBLE
                // The start button hands the quiz id, name and negative value to getQuiz. getQuiz
                // forwards them unchanged as the Azmoon fragment's arguments, but only after the
                // server confirms the quiz.
                btnStartAzmoon.setOnClickListener {
                    getQuiz(azmoonData.id, azmoonData.name, azmoonData.negative)
                }
            }
        }

        // All three icons run the same generic chooser; none of them targets a particular app.
        imgTelegram.setOnClickListener {
            shareIntent()
        }

        imgInstagram.setOnClickListener {
            shareIntent()
        }

        imgWhatsup.setOnClickListener {
            shareIntent()
        }

        return view
    }

    /**
     * Loads the learning content by id. For every file whose mime mentions ppt, it writes that
     * file's price and sets the click handler of the single row. Each match overwrites the
     * previous text and listener, so with several PowerPoint files the last one in the list is the
     * one offered.
     */
    private fun getContentLearnPrice(id: Int, tvPptPrice: TextView, relPPt: RelativeLayout) {
        avi.visibility = View.VISIBLE
        val api = AppController.apiService
        val p = api.SINGLE_LESSON_PLAN_CALL("learn-content/$id")
        p.enqueue(object : Callback<SingleLessonPlan> {
            override fun onResponse(
                call: Call<SingleLessonPlan>,
                response: Response<SingleLessonPlan>
            ) {
                avi.visibility = View.GONE
                if (response.isSuccessful) {
                    val r = response.body()!!
                    // Files whose mime matches nothing here are skipped, and an empty list leaves
                    // the row without a price or a listener.
                    for (i in r.data.learnContent.file) {
                        if (i.mime.contains("ppt", true) || i.mime.contains("pptx", true)) {
                            tvPptPrice.text =
                                HelperPrice.getFormattedPrice(i.price.toString()) + " تومان "
                            relPPt.setOnClickListener {
                                // Permissions are requested at tap time, not when the screen
                                // opens. The flow goes on only when the report grants all of them;
                                // a null report or any denial shows the permission toast.
                                Dexter.withActivity(activity)
                                    .withPermissions(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .withListener(object : MultiplePermissionsListener {
                                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                                            if (report != null && report.areAllPermissionsGranted()) {
                                                // Read at tap time, so the value reflects whatever
                                                // balance request has answered by then.
                                                if (hasntBalance){
                                                    FailedToaster.notify(
                                                        AppController.gContext,
                                                        "موجودی حساب کافی نمی باشد ، کیف پول خود را شارژ نمایید."
                                                    )
                                                }else{
                                                    // Passes the file's own id and server file name, not
                                                    // the content id used for the request above.
                                                    checkFile(i.id, i.file_name)
                                                }
                                            } else {
                                                FailedToaster.notify(
                                                    AppController.gContext,
                                                    "قادر به دانلود فایل نیستیم ، با توجه به اینکه مجوزهای لازمه را تایید نکردید."
                                                )
                                            }

                                        }

                                        // Left empty: no rationale is shown, and the token is
                                        // never continued or cancelled.
                                        override fun onPermissionRationaleShouldBeShown(
                                            permissions: MutableList<PermissionRequest>?,
                                            token: PermissionToken?
                                        ) {
                                        }
                                    }).check()
                            }

                        }
                    }
                }
            }

            // On network failure the row gets no price and no listener; the only trace is the
            // printed stack.
            override fun onFailure(call: Call<SingleLessonPlan>, t: Throwable) {
                avi.visibility = View.GONE
                t.printStackTrace()

            }
        })
    }

    /**
     * Loads the lesson plan by id and wires its files to the two rows. A mime is tested for pdf
     * first, so one mentioning both pdf and doc goes to the PDF row. Otherwise doc or docx goes to
     * the Word row, and any other type is ignored. A later matching file overwrites the earlier
     * price and listener of the same row.
     */
    private fun getTarhPrice(
        id: Int,
        tvWordPrice: TextView,
        tvPdfPrice: TextView,
        relPdf: RelativeLayout,
        relWord: RelativeLayout
    ) {
        avi.visibility = View.VISIBLE
        val api = AppController.apiService
        val p = api.SINGLE_LESSON_PLAN_CALL("lesson-plan/$id")
        p.enqueue(object : Callback<SingleLessonPlan> {
            override fun onResponse(
                call: Call<SingleLessonPlan>,
                response: Response<SingleLessonPlan>
            ) {
                avi.visibility = View.GONE
                if (response.isSuccessful) {
                    val r = response.body()!!
                    for (i in r.data.lessonPlan.file) {
                        if (i.mime.contains("pdf", true)) {
                            tvPdfPrice.text =
                                HelperPrice.getFormattedPrice(i.price.toString()) + " تومان "
                            relPdf.setOnClickListener {
                                Dexter.withActivity(activity)
                                    .withPermissions(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .withListener(object : MultiplePermissionsListener {
                                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                                            if (report != null && report.areAllPermissionsGranted()) {
                                                if (hasntBalance){
                                                    FailedToaster.notify(
                                                        AppController.gContext,
                                                        "موجودی حساب کافی نمی باشد ، کیف پول خود را شارژ نمایید."
                                                    )
                                                }else{
                                                    checkFile(i.id, i.file_name)
                                                }
                                            } else {
                                                FailedToaster.notify(
                                                    AppController.gContext,
                                                    "قادر به دانلود فایل نیستیم ، با توجه به اینکه مجوزهای لازمه را تایید نکردید."
                                                )
                                            }


                                        }

                                        override fun onPermissionRationaleShouldBeShown(
                                            permissions: MutableList<PermissionRequest>?,
                                            token: PermissionToken?
                                        ) {
                                        }
                                    }).check()
                            }
                        } else if (i.mime.contains(
                                "docx",
                                true
                            ) || i.mime.contains("doc", true)
                        ) {
                            // The Word row repeats the PDF row's permission, balance and checkFile
                            // sequence with this file's id and name.
                            tvWordPrice.text =
                                HelperPrice.getFormattedPrice(i.price.toString()) + " تومان "
                            relWord.setOnClickListener {
                                Dexter.withActivity(activity)
                                    .withPermissions(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .withListener(object : MultiplePermissionsListener {
                                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                                            if (report != null && report.areAllPermissionsGranted()) {
                                                if (hasntBalance){
                                                    FailedToaster.notify(
                                                        AppController.gContext,
                                                        "موجودی حساب کافی نمی باشد ، کیف پول خود را شارژ نمایید."
                                                    )
                                                }else{
                                                    checkFile(i.id, i.file_name)
                                                }
                                            } else {
                                                FailedToaster.notify(
                                                    AppController.gContext,
                                                    "قادر به دانلود فایل نیستیم ، با توجه به اینکه مجوزهای لازمه را تایید نکردید."
                                                )
                                            }

                                        }

                                        override fun onPermissionRationaleShouldBeShown(
                                            permissions: MutableList<PermissionRequest>?,
                                            token: PermissionToken?
                                        ) {
                                        }
                                    }).check()
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<SingleLessonPlan>, t: Throwable) {
                avi.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }

    /**
     * Same wiring as getTarhPrice, but against the sample-question endpoint and the sampleQuestion
     * file list of the response.
     */
    private fun getQuestionPrice(
        id: Int,
        tvWordPrice: TextView,
        tvPdfPrice: TextView,
        relPdf: RelativeLayout,
        relWord: RelativeLayout
    ) {
        avi.visibility = View.VISIBLE
        val api = AppController.apiService
        val p = api.SINGLE_LESSON_PLAN_CALL("sample-question/$id")
        p.enqueue(object : Callback<SingleLessonPlan> {
            override fun onResponse(
                call: Call<SingleLessonPlan>,
                response: Response<SingleLessonPlan>
            ) {
                avi.visibility = View.GONE
                if (response.isSuccessful) {
                    val r = response.body()!!
                    // For example, a list holding one application/pdf file and one docx file fills
                    // both rows, while a list with only a pdf leaves the Word row without a price
                    // or a listener.
                    for (i in r.data.sampleQuestion.file) {
                        if (i.mime.contains("pdf", true)) {
                            tvPdfPrice.text =
                                HelperPrice.getFormattedPrice(i.price.toString()) + " تومان "
                            relPdf.setOnClickListener {
                                Dexter.withActivity(activity)
                                    .withPermissions(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .withListener(object : MultiplePermissionsListener {
                                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                                            if (report != null && report.areAllPermissionsGranted()) {
                                                if (hasntBalance){
                                                    FailedToaster.notify(
                                                        AppController.gContext,
                                                        "موجودی حساب کافی نمی باشد ، کیف پول خود را شارژ نمایید."
                                                    )
                                                }else{
                                                    checkFile(i.id, i.file_name)
                                                }
                                            } else {
                                                FailedToaster.notify(
                                                    AppController.gContext,
                                                    "قادر به دانلود فایل نیستیم ، با توجه به اینکه مجوزهای لازمه را تایید نکردید."
                                                )
                                            }

                                        }

                                        override fun onPermissionRationaleShouldBeShown(
                                            permissions: MutableList<PermissionRequest>?,
                                            token: PermissionToken?
                                        ) {
                                        }
                                    }).check()
                            }
                        } else if (i.mime.contains(
                                "docx",
                                true
                            ) || i.mime.contains("doc", true)
                        ) {
                            tvWordPrice.text =
                                HelperPrice.getFormattedPrice(i.price.toString()) + " تومان "
                            relWord.setOnClickListener {
                                Dexter.withActivity(activity)
                                    .withPermissions(
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                        Manifest.permission.READ_EXTERNAL_STORAGE
                                    )
                                    .withListener(object : MultiplePermissionsListener {
                                        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {

                                            if (report != null && report.areAllPermissionsGranted()) {
                                                if (hasntBalance){
                                                    FailedToaster.notify(
                                                        AppController.gContext,
                                                        "موجودی حساب کافی نمی باشد ، کیف پول خود را شارژ نمایید."
                                                    )
                                                }else{
                                                    checkFile(i.id, i.file_name)
                                                }
                                            } else {
                                                FailedToaster.notify(
                                                    AppController.gContext,
                                                    "قادر به دانلود فایل نیستیم ، با توجه به اینکه مجوزهای لازمه را تایید نکردید."
                                                )
                                            }

                                        }

                                        override fun onPermissionRationaleShouldBeShown(
                                            permissions: MutableList<PermissionRequest>?,
                                            token: PermissionToken?
                                        ) {
                                        }
                                    }).check()
                            }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<SingleLessonPlan>, t: Throwable) {
                avi.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }


    /**
     * Asks the server, with the stored token as Authorization header, about the last payment for
     * this file id. It builds the expected local path first, then branches on the returned state.
     * dontpaid starts the purchase through getFile. paid opens downloadDialog in open or retry
     * mode, depending on whether the local file exists. Any other state shows the not-found toast,
     * and a non-success HTTP status only hides the spinner.
     */
    fun checkFile(id: Int, fileName: String) {

        avi.visibility = View.VISIBLE
        val headerMap = HashMap<String, String>()
        // getString falls back to the given default when no token is stored, so the !! only
        // satisfies the platform's nullable return type.
        headerMap["Authorization"] = AppController.preferences.getString("authToken", "")!!
        val api = AppController.apiService
        val r = api.CHECK_PAY_FILE_RESPONSE_CALL(headerMap, "profile/check-last-pay-file/" + id)
        r.enqueue(object : Callback<CheckPayFileResponse> {
            override fun onResponse(
                call: Call<CheckPayFileResponse>,
                response: Response<CheckPayFileResponse>
            ) {
                // The answer can come back after the user has left the screen. Stopping here keeps
                // downloadDialog's requireContext from throwing IllegalStateException on a
                // detached fragment.
                if (!isAdded) return
                avi.visibility = View.GONE
                if (response.isSuccessful) {

                    // Target folder is Download/alroVex under the external storage root. mkdir
                    // creates only this last level, so it fails if Download itself is missing.
                    applicationFileLocation = File(
                        Environment.getExternalStorageDirectory().absolutePath + "/" + Environment.DIRECTORY_DOWNLOADS,
                        "/alroVex"
                    )

                    // Both branches build the same path; the first only creates the missing folder
                    // beforehand. mkdir's boolean result is not read, so the flow continues either
                    // way and the exists test below decides.
                    if (!applicationFileLocation!!.exists()) {
                        applicationFileLocation!!.mkdir()

                        file =
                            File(
                                applicationFileLocation!!.absolutePath
                                    .toString() + "/" + fileName
                            )
                    } else {

                        file =
                            File(
                                applicationFileLocation!!.absolutePath
                                    .toString() + "/" + fileName
                            )

                    }

                    Log.v("file",file.toString())
                    val r = response.body()!!
                    // States are compared as exact, case-sensitive strings, so any other spelling
                    // lands in the final else.
                    if (r.data.state == "dontpaid") {
                        getFile(id)
                    } else if (r.data.state == "paid") {
                        // The local copy sets the dialog mode: 1 when Download/alroVex already
                        // holds the file, 0 when it was paid for but is missing.
                        if (file!!.exists()) {
                            Log.v("filee","true")
                            downloadDialog(id, fileName,1)
                        } else {
                            Log.v("filee","false")
                            downloadDialog(id, fileName,0)
                        }
                    } else FailedToaster.notify(
                        AppController.gContext,
                        "چنین فایلی وجود ندارد"
                    )
                }
            }

            // On failure no dialog or toast appears; the user only sees the spinner disappear.
            override fun onFailure(call: Call<CheckPayFileResponse>, t: Throwable) {
                avi.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }

    /**
     * Creates a new dialog on every call and rebinds the dialog view fields from it. exists works
     * as a mode flag: 1 shows the open button and the viewer app links, and 0 shows the retry
     * button. Any other value shows only the close icon with the layout's default warning text.
     */
    private fun downloadDialog(id: Int, fileName: String,exists:Int) {
        downloadDialog = Dialog(requireContext())
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // The window is taken with !! to make its background transparent, so only the layout's own
        // shape shows.
        downloadDialog.window!!
            .setBackgroundDrawableResource(android.R.color.transparent)
        downloadDialog.setContentView(R.layout.dialog_download)

        // When the default locale's display language equals this literal, the decor view is forced
        // left-to-right, overriding the direction that locale would otherwise give.
        if (Locale.getDefault().displayLanguage == "فارسی") {
            downloadDialog.window!!.decorView.layoutDirection = View.LAYOUT_DIRECTION_LTR
        }

        // The dialog is shown before its views are bound, but setContentView has already inflated
        // them, so the findViewById calls below still find them.
        downloadDialog.show()

        downloadDialog.findViewById<ImageView>(R.id.close).setOnClickListener {
            downloadDialog.dismiss()
        }

        rcmn = downloadDialog.findViewById(R.id.rcmn)
        open = downloadDialog.findViewById(R.id.open)
        retry = downloadDialog.findViewById(R.id.retry)
        warning = downloadDialog.findViewById(R.id.warning)
        pdf = downloadDialog.findViewById(R.id.pdf)
        word = downloadDialog.findViewById(R.id.word)
        powerpoint = downloadDialog.findViewById(R.id.powerpoint)
        if (exists==1){
            warning.text =  "فایل "+fileName+" آماده باز کردن می باشد. "
            open.visibility=View.VISIBLE
            rcmn.visibility=View.VISIBLE
            // The three viewer links each open a store listing through ACTION_VIEW with this
            // fragment's startActivity; they do not touch the downloaded file.
            word.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://play.google.com/store/apps/details?id=com.microsoft.office.word")
                startActivity(intent)
            }

            powerpoint.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://play.google.com/store/apps/details?id=com.microsoft.office.powerpoint")
                startActivity(intent)
            }

            pdf.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data =
                    Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.apps.pdfviewer")
                startActivity(intent)
            }

            // Open copies the stored file into the cache, wraps it in a content Uri and hands it
            // to any app that handles the guessed mime type.
            open.setOnClickListener {
                val intent = Intent(Intent.ACTION_VIEW)
                // NEW_TASK lets the intent start from AppController.gContext below, which is not
                // this fragment's activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // Rebuilds the same folder checkFile creates from DIRECTORY_DOWNLOADS and
                // "alroVex", this time as a literal string. Both paths must stay in sync or
                // Open reads a different location.
                val storedFile = File(
                    (Environment.getExternalStorageDirectory()
                        .toString() + "/Download/" + "alroVex").toString() + "/" + fileName
                )


                var mime = "*/*"
                if (fileName.contains(".pdf", true)){
                    mime = "application/pdf"
                }else if (fileName.contains(".doc",true) || fileName.contains(".docx",true)){
                    mime = "application/msword"
                } else if (fileName.contains(".ppt",true) || fileName.contains(".pptx",true)){
                    mime = "application/vnd.ms-powerpoint"
                }
                // Each tap copies the file into the cache again, overwriting any earlier copy with
                // the same name.
                intent.setDataAndType(getCacheFilePath(fileName,storedFile),mime)

                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                AppController.gContext.startActivity(intent)
            }
        }else if (exists==0){
            // Retry mode: the server says the file was paid for, but the expected local copy is
            // missing.
            warning.text = "فایل "+ fileName+" قبلا خریداری شده اما روی حافظه دستگاه شما موجود نمی باشد. مجددا دانلود نمایید "
            retry.visibility = View.VISIBLE
            // Retry re-enters the purchase chain at getFile with a fresh check-pay-file request
            // and closes this dialog at once, without waiting for the answer. If that chain
            // reaches buyFile, buyFile opens a new dialog.
            retry.setOnClickListener {
                getFile(id)
                downloadDialog.dismiss()
            }
        }


    }

    // Copies the file into the external cache so it can be shared through the FileProvider
    private fun getCacheFilePath(fileName: String?,f:File?): Uri? {
        // Every copy lands in the same cache subfolder, camera. FileProvider.getUriForFile throws
        // IllegalArgumentException unless the provider's path configuration covers that folder.
        val path = File(AppController.gContext.externalCacheDir, "camera")
        if (!path.exists()) {
            path.mkdirs()
        }
        // The copy keeps the original name, so the receiving app sees the same file name and
        // extension.
        var res = File(path, fileName)
        // When f is null nothing is copied, yet a Uri for res is still returned, pointing at
        // whatever the cache already holds under that name.
        if (f != null) {
            var fIn: FileInputStream? = null
            var fOut: FileOutputStream? = null
            // On IOException the stack is printed and the method still returns a Uri for res,
            // whether or not the copy finished.
            try {
                fIn = FileInputStream(f)
                fOut = FileOutputStream(res)
                val fic = fIn.channel
                val toc = fOut.channel
                fic.transferTo(0, fic.size(), toc)
                fIn.close()
                fOut.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
        // The authority is the package name plus .provider and must match the provider declared in
        // the manifest, or getUriForFile throws.
        return FileProvider.getUriForFile(
            AppController.gContext,
            AppController.gContext.applicationContext.packageName + ".provider",
            res
        )
    }

    /**
     * Handles every ACTION_DOWNLOAD_COMPLETE broadcast that reaches the registration made in
     * onCreateView. It does not read the download id from the intent, so the notification text
     * always comes from the current fileName field.
     */
    var onComplete: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(ctxt: Context, intent: Intent) {
            val nm =
                AppController.gContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26 onward; creating channel 02 again on later downloads
            // does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val ch = NotificationChannel(
                    "02", "My Notifications",
                    NotificationManager.IMPORTANCE_MAX
                )
                ch.description = fileName
                ch.enableLights(true)
                ch.lightColor = Color.RED
                ch.vibrationPattern = longArrayOf(0, 1000, 500, 1000)
                ch.enableVibration(true)
                nm.createNotificationChannel(ch)
            }
            // The builder names channel 02 on every version; below API 26, NotificationCompat
            // ignores the id.
            val notification = NotificationCompat.Builder(AppController.gContext,"02")
            notification
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setContentTitle(fileName)
                .setContentText(" دانلود شد. $fileName")
                .setContentInfo("دانلود شده از دانشیار")
            // The fixed id 1 means each completed download replaces the previous notification
            // instead of adding another.
            nm.notify(1, notification.build())
        }
    }

    /**
     * Runs in onDestroy rather than onDestroyView, so the receiver stays registered while the
     * fragment instance lives, even when it has no view.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Only the file branches registered the receiver; the others have none to release.
        try { AppController.gContext.unregisterReceiver(onComplete) } catch (e: IllegalArgumentException) {}
    }

    /**
     * Second step for an unpaid file, using check-pay-file rather than checkFile's
     * check-last-pay-file. A donthavebalance state shows the balance toast and stops. Any other
     * state, including ones this code does not name, shows the ready toast and calls buyFile. This
     * gives the chain checkFile, getFile, buyFile.
     */
    private fun getFile(id: Int) {
        avi.visibility = View.VISIBLE
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = AppController.preferences.getString("authToken", "")!!
        val api = AppController.apiService
        val r =
            api.CHECK_PAY_FILE_RESPONSE_CALL(headerMap, "profile/check-pay-file/" + id)
        r.enqueue(object : Callback<CheckPayFileResponse> {
            override fun onResponse(
                call: Call<CheckPayFileResponse>,
                response: Response<CheckPayFileResponse>
            ) {
                avi.visibility = View.GONE
                // A non-success status only hides the spinner; no toast is shown and buyFile is
                // not called.
                if (response.isSuccessful) {
                    val r = response.body()!!
                    if (r.data.state == "donthavebalance") {
                        FailedToaster.notify(
                            AppController.gContext,
                            "موجودی حساب کافی نمی باشد ، کیف پول خود را شارژ نمایید."
                        )
                    } else {
                        SuccessToaster.notify(
                            AppController.gContext,
                            "فایل جهت دانلود آماده می باشد."
                        )

                        buyFile(id)
                    }
                }
            }

            override fun onFailure(call: Call<CheckPayFileResponse>, t: Throwable) {
                Log.e(
                    "fara",
                    "ERROR:" + t.message
                )
                avi.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }


    /**
     * Last purchase step: the response address is both the download source and, through its final
     * path segment, the local file name. It starts the download and then opens the dialog in open
     * mode at once, before the download has completed.
     */
    private fun buyFile(id: Int) {
        avi.visibility = View.VISIBLE
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = AppController.preferences.getString("authToken", "")!!
        val api = AppController.apiService
        val r = api.BUY_FILE_RESPONSE_CALL(headerMap, "profile/buy-file/$id")
        r.enqueue(object : Callback<BuyFileResponse> {
            override fun onResponse(
                call: Call<BuyFileResponse>,
                response: Response<BuyFileResponse>
            ) {
                // Returns early on a detached fragment, because requireContext below would
                // otherwise throw IllegalStateException.
                if (!isAdded) return
                avi.visibility = View.GONE
                if (response.isSuccessful) {

                    myString = response.body()!!.data.address

                    // If the address has no slash, lastIndexOf gives -1 and the whole address
                    // becomes the name.
                    fileName = myString.substring(myString.lastIndexOf("/") + 1)

                    val dm = DownloadsManager(requireContext())
                    // checkFile later looks for this name under Download/alroVex, and finds the
                    // file there only if DownloadsManager saves it to that folder.
                    dm.StartNewDownload(response.body()!!.data.address, fileName)
                    downloadDialog(id, fileName,1)
                }
            }

            override fun onFailure(call: Call<BuyFileResponse>, t: Throwable) {
                Log.e("fara", "ERROR: " + t.message)
                avi.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }

    /**
     * Checks the quiz through check-pay-azmon with the stored token. The server's donthavebalance
     * state or the local hasntBalance flag from getBalance blocks it with the balance toast.
     * Otherwise the Azmoon fragment replaces myFrame and receives the quiz id, negative value and
     * name under the keys azId, manfi and naam.
     */
    private fun getQuiz(id: Int, naam: String?, neg: Int) {
        avi.visibility = View.VISIBLE
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = AppController.preferences.getString("authToken", "")!!

        val api = AppController.apiService
        val r = api.BUY_QUIZ_RESPONSE_CALL(headerMap, "profile/check-pay-azmon/$id")
        r.enqueue(object : Callback<BuyQuizResponse> {
            override fun onResponse(
                call: Call<BuyQuizResponse>,
                response: Response<BuyQuizResponse>
            ) {
                avi.visibility = View.GONE
                if (response.isSuccessful) {
                    val r = response.body()!!
                    // Either source blocks. For example, the server may allow the quiz, yet a
                    // balance of 4000 against a price of 5000 still stops it here, because
                    // getBalance has already set hasntBalance.
                    if (r.data.state == "donthavebalance" || hasntBalance) {
                        FailedToaster.notify(
                            AppController.gContext,
                            "موجودی حساب کافی نمی باشد ، لطفا از طریق پروفایل کیف پول خود را شارژ نمایید."
                        )
                    } else {

                        SuccessToaster.notify(
                            AppController.gContext,
                            "آزمون آماده می باشد."
                        )

                        val bundle = Bundle()
                        val f = Azmoon()
                        bundle.putInt(
                            "azId",
                            id
                        )
                        bundle.putInt(
                            "manfi",
                            neg
                        )
                        bundle.putString(
                            "naam",
                            naam
                        )

                        f.arguments = bundle

                        // There is no addToBackStack call, so pressing back does not return to
                        // this detail screen; the manager is the one stored in onCreateView.
                        AppController.fm.beginTransaction()
                            .replace(R.id.myFrame, f).commit()
                    }
                }
            }

            override fun onFailure(call: Call<BuyQuizResponse>, t: Throwable) {
                avi.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }

    /**
     * Builds a plain-text share from shareText, a fixed line about the app, and then the site's
     * agent path followed by the stored agent_code. It is offered through a chooser with a fixed
     * subject.
     */
    private fun shareIntent() {
        val intent = Intent(Intent.ACTION_SEND)
        val shareBody =
            "https://edu-portal.example/agent/" + AppController.preferences.getString("agent_code", "")
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_SUBJECT, "دانشیار")
        intent.putExtra(
            Intent.EXTRA_TEXT,
            shareText + " " + "\n" + " نرم افزار دانشیار :: نصب از طریق بازار و یا سایت دانشیار " + " \n " + shareBody
        )
        startActivity(Intent.createChooser(intent, "ارسال توسط"))
    }

    /**
     * Fetches the participant count for the quiz id without an auth header and writes it as plain
     * text into counter.
     */
    private fun getCount(counter: TextView, id: Int) {
        avi.visibility = View.VISIBLE
        val api = AppController.apiService
        val r = api.COUNT_QUIZ_RESPONSE_CALL("azmon/$id")
        r.enqueue(object : Callback<CountQuizResponse> {
            override fun onResponse(
                call: Call<CountQuizResponse>,
                response: Response<CountQuizResponse>
            ) {
                avi.visibility = View.GONE
                if (response.isSuccessful) {
                    val r = response.body()!!
                    counter.text = r.data.countUserAzmon.toString()
                }
            }

            override fun onFailure(call: Call<CountQuizResponse>, t: Throwable) {
                avi.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }

    /**
     * Fetches the wallet balance with the stored token, passing a full address where the other
     * calls pass a relative path. The data field is turned into text and parsed as a Double. The
     * result is shown formatted and compared with price to set hasntBalance and the status label.
     */
    private fun getBalance(walletPrice: TextView, tvWalletStatus: TextView, price: String) {
        avi.visibility = View.VISIBLE
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = AppController.preferences.getString("authToken", "")!!
        val api = AppController.apiService
        val r =
            api.BALANCE_RESPONSE_CALL(
                headerMap,
                "https://edu-portal.example/api/m/v1/profile/get-user-balance"
            )
        r.enqueue(object : Callback<BalanceResponse> {
            override fun onResponse(
                call: Call<BalanceResponse>,
                response: Response<BalanceResponse>
            ) {
                avi.visibility = View.GONE
                if (response.isSuccessful) {
                    val r = response.body()!!
                    val balance = r.data.toString().toDouble()

                    // The comparison is strict: with a price of 5000, a balance of 5000.0 counts
                    // as insufficient and sets hasntBalance, while 5001.0 counts as enough.
                    if (balance > price.toDouble()) {
                        tvWalletStatus.text = "(کافی)"
                        hasntBalance=false
                    } else {
                        hasntBalance=true
                        tvWalletStatus.text = "(عدم موجودی)"
                    }
                    // The amount is formatted from the Double's text form, so the helper receives
                    // a string such as 5000.0 rather than 5000.
                    walletPrice.text =
                        HelperPrice.getFormattedPrice(balance.toString()) + " تومان "
                }
            }

            // On failure neither the label nor hasntBalance changes, so the flag keeps its
            // previous value, which is false on first load.
            override fun onFailure(call: Call<BalanceResponse>, t: Throwable) {
                avi.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }

    /**
     * Sends the same balance request as getBalance but only writes the formatted amount; it never
     * sets a status label or hasntBalance.
     */
    private fun getBalanceJustShow(walletPrice: TextView) {
        avi.visibility = View.VISIBLE
        val headerMap = HashMap<String, String>()
        headerMap["Authorization"] = AppController.preferences.getString("authToken", "")!!
        val api = AppController.apiService
        val r =
            api.BALANCE_RESPONSE_CALL(
                headerMap,
                "https://edu-portal.example/api/m/v1/profile/get-user-balance"
            )
        r.enqueue(object : Callback<BalanceResponse> {
            override fun onResponse(
                call: Call<BalanceResponse>,
                response: Response<BalanceResponse>
            ) {
                avi.visibility = View.GONE
                if (response.isSuccessful) {
                    val r = response.body()!!
                    val balance = r.data.toString().toDouble()
                    walletPrice.text =
                        HelperPrice.getFormattedPrice(balance.toString()) + " تومان "
                }
            }

            // On failure the wallet label keeps its layout text.
            override fun onFailure(call: Call<BalanceResponse>, t: Throwable) {
                avi.visibility = View.GONE
                t.printStackTrace()
            }
        })
    }
}
