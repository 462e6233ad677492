/*
 * Displays a list of payment transfers, each row showing the item title, a paid or unpaid badge, a
 * formatted date and the transfer id, with an action button chosen by the transfer's target type.
 * Quiz rows call getQuiz, which asks the server whether the quiz may be opened and then swaps in
 * the Azmoon fragment. File rows first request storage permissions and then call checkFile, which
 * either calls buyFile for unpaid files or shows DialogFragmentDownload. buyFile starts the
 * download through DownloadsManager and records its file name in a field that the onComplete
 * receiver later reads for its notification. The receiver is registered when the adapter is
 * attached to a RecyclerView and unregistered when it is detached.
 */
package com.alrovex.android.view.adaptors;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovex.android.R;
import com.alrovex.android.models.responses.BuyFileResponse;
import com.alrovex.android.models.responses.BuyQuizResponse;
import com.alrovex.android.models.responses.CheckPayFileResponse;
import com.alrovex.android.models.responses.Transfers;
import com.alrovex.android.utilities.DownloadsManager;
import com.alrovex.android.utilities.FailedToaster;
import com.alrovex.android.utilities.SuccessToaster;
import com.alrovex.android.view.AppController;
import com.alrovex.android.view.fragments.azmoon.Azmoon;
import com.alrovex.android.view.fragments.dialogs.DialogFragmentDownload;
import com.google.android.material.button.MaterialButton;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransfersAdapter extends RecyclerView.Adapter<TransfersAdapter.MyViewHolder> {

    Context context;
    FragmentActivity activity;
    List<Transfers> itemList;
    /**
     * Download address from the most recent buyFile response; only buyFile writes it.
     */
    String myString = "";
    String paypay = "";
    /**
     * Overwritten on every successful checkFile response; it holds the last folder and the last
     * local file that were checked.
     */
    File sdCard;
    File file;
    /**
     * Last path segment of the most recent buyFile address. onComplete reads it too, so it stays
     * null until a purchase succeeds in this adapter.
     */
    String fileName;
    /**
     * Hosts the download dialogs opened by checkFile and buyFile; the quiz screen is placed
     * through AppController.fm instead.
     */
    FragmentManager manager;

    public TransfersAdapter(FragmentManager manager, Context ctx, List<Transfers> items) {
        this.context = ctx;
        this.manager = manager;
        this.itemList = items;
        // The cast requires ctx to be a FragmentActivity, which Dexter needs as its activity; any
        // other Context throws ClassCastException here.
        activity = (FragmentActivity) context;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_item_transfers, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Listens for DownloadManager completion broadcasts while the list shows this adapter, so
        // that finished downloads post a notification through onComplete.
        context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Must stay paired with the registration in onAttachedToRecyclerView, because
        // unregistering a receiver that is not registered throws IllegalArgumentException.
        context.unregisterReceiver(onComplete);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final Transfers model = itemList.get(position);
        // Every transfer must carry a deposit with meta; a missing one throws NullPointerException
        // while the row is bound.
        holder.name.setText(model.getDeposit().getMeta().getTitle());
        // Only the exact string "paid" gets the green badge; every other status, including other
        // capitalisation, shows as unpaid on the yellow background.
        if (model.getStatus().equals("paid")) {
            holder.status.setText("پرداخت شده");
            holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.ticket_back_green));
            holder.status.setTextColor(Color.WHITE);
        } else {
            holder.status.setText("پرداخت نشده");
            holder.status.setBackground(ContextCompat.getDrawable(context, R.drawable.ticket_back_yellow));
            holder.status.setTextColor(Color.WHITE);
        }
        holder.date.setText(AppController.Companion.dateSetter(model.getCreated_at()));
        holder.shenase.setText(model.getUuid());
        // The quiz check runs first, so a type containing both substrings counts as a quiz. Each
        // branch sets both label and listener because a recycled holder keeps whatever the
        // previous row set.
        if (model.getTo_type().contains("Azmon")) {
            holder.btnRetry.setText("آزمون مجدد");
            holder.btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // This adapter always passes 1, which getQuiz forwards to the quiz fragment
                    // under the manfi key.
                    getQuiz(model.getDeposit().getPayable_id(), model.getDeposit().getMeta().getTitle(), 1);

                }
            });
        } else if (model.getTo_type().contains("File")) {
            holder.btnRetry.setText("مشاهده");
            holder.btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // checkFile runs only when both storage permissions are granted; if either is
                    // denied, the click does nothing.
                    Dexter.withActivity(activity)
                            .withPermissions(
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE
                            ).withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            if (report.areAllPermissionsGranted()) {
                                checkFile(model.getDeposit().getPayable_id(), model.getDeposit().getMeta().getTitle());
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Goes straight on to the system permission dialog without showing the
                            // user any explanation first.
                            token.continuePermissionRequest();
                        }
                    }).check();
                }
            });
        } else {
            // Neither a quiz nor a file: the button is left as a new row has it, with no label and
            // no action.
            holder.btnRetry.setText("");
            holder.btnRetry.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return itemList != null ? itemList.size() : 0;
    }

    /**
     * Looks up the row's views once per inflated item, so onBindViewHolder only sets values when a
     * row is recycled.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name, date, status, shenase;
        MaterialButton btnRetry;

        public MyViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            date = itemView.findViewById(R.id.date);
            btnRetry = itemView.findViewById(R.id.btnRetry);
            status = itemView.findViewById(R.id.status);
            shenase = itemView.findViewById(R.id.shenase);
        }
    }


    /**
     * Sends the stored auth token (an empty string if none is saved) to the check-pay-azmon
     * endpoint for quiz id. The state "donthavebalance" shows a low-balance toast; any other
     * state, not only a positive one, opens the quiz. Unsuccessful HTTP responses and network
     * failures show nothing to the user.
     */
    void getQuiz(int id, String title, int manfi) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", AppController.preferences.getString("authToken", ""));
        AppController.apiService.BUY_QUIZ_RESPONSE_CALL(params, "profile/check-pay-azmon/" + id).enqueue(new Callback<BuyQuizResponse>() {
            @Override
            public void onResponse(Call<BuyQuizResponse> call, Response<BuyQuizResponse> response) {
                if (response.isSuccessful()) {
                    if (response.body().getData().getState().equals("donthavebalance")) {
                        FailedToaster.notify(context, "موجودی حساب کافی نمی باشد ، لطفا از طریق پروفایل کیف پول خود را شارژ نمایید.");
                    } else {
                        SuccessToaster.notify(context, "آزمون آماده می باشد.");
                        Bundle bundle = new Bundle();
                        Azmoon azmoon = new Azmoon();
                        bundle.putInt("azId", id);
                        bundle.putInt("manfi", manfi);
                        bundle.putString("naam", title);
                        azmoon.setArguments(bundle);
                        // replace removes whatever is in myFrame, and since nothing is added to
                        // the back stack, Back does not return to this list.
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

    /**
     * Asks the server about the last payment for file id and branches on the returned state:
     * "dontpaid" starts a purchase through buyFile, "paid" opens the download dialog, and any
     * other state shows a not-found toast. The title serves both as the dialog label and as the
     * local file name to look for.
     */
    void checkFile(int id, String title) {
        Log.v("checkFile", id + "\t" + title);
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", AppController.preferences.getString("authToken", ""));
        AppController.apiService.CHECK_PAY_FILE_RESPONSE_CALL(params, "profile/check-last-pay-file/" + id).enqueue(new Callback<CheckPayFileResponse>() {
            @Override
            public void onResponse(Call<CheckPayFileResponse> call, Response<CheckPayFileResponse> response) {
                if (response.isSuccessful()) {
                    sdCard = new File(Environment.DIRECTORY_DOWNLOADS, "/alroVex");
                    if (!sdCard.exists()) {
                        sdCard.mkdir();
                    }
                    // The local copy is looked up by the item title. For example, title "b.pdf" is
                    // checked at <external storage>/Download/alroVex/b.pdf. A file saved under
                    // any other name is not found here.
                    file = new File(Environment.getExternalStorageDirectory() + "/Download/alroVex/" + title);
                    Log.v("file", file + "");
                    if (response.body().getData().getState().equals("dontpaid")) {
                        buyFile(id);
                    } else if (response.body().getData().getState().equals("paid")) {
                        // The third dialog argument is 1 when a copy already exists on disk and 0
                        // when it does not.
                        if (file.exists()) {
                            DialogFragmentDownload.Companion.newInstance(id, title, 1, new DialogFragmentDownload.Interaction() {
                                @Override
                                public void onDismiss() {

                                }
                            }).show(manager, "downloadDialog");
                        } else {
                            DialogFragmentDownload.Companion.newInstance(id, title, 0, new DialogFragmentDownload.Interaction() {
                                @Override
                                public void onDismiss() {

                                }
                            }).show(manager, "downloadDialog");
                        }
                    } else {
                        FailedToaster.notify(context, "چنین فایلی وجود ندارد");
                    }
                }
            }

            @Override
            public void onFailure(Call<CheckPayFileResponse> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    /**
     * Buys file id on the server, starts the download from the returned address and opens the
     * download dialog with flag 1. Unlike checkFile, the dialog label here is the name cut from
     * the address, not the item title.
     */
    void buyFile(int id) {
        Map<String, String> params = new HashMap<>();
        params.put("Authorization", AppController.preferences.getString("authToken", ""));
        AppController.apiService.BUY_FILE_RESPONSE_CALL(params, "profile/buy-file/" + id).enqueue(new Callback<BuyFileResponse>() {
            @Override
            public void onResponse(Call<BuyFileResponse> call, Response<BuyFileResponse> response) {
                if (response.isSuccessful()) {
                    myString = response.body().getData().getAddress();
                    fileName = myString.substring(myString.lastIndexOf("/") + 1);
                    Log.v("myString", myString + "\t" + fileName + "\t" + paypay);
                    DownloadsManager m = new DownloadsManager(context);
                    // fileName, set above, is also what onComplete puts in its notification. If a
                    // second purchase starts before the first completion broadcast arrives, that
                    // notification shows the newer name.
                    m.StartNewDownload(response.body().getData().getAddress(), fileName);
                    DialogFragmentDownload.Companion.newInstance(id, fileName, 1, new DialogFragmentDownload.Interaction() {
                        @Override
                        public void onDismiss() {

                        }
                    }).show(manager, "downloadDialog");
                }
            }

            @Override
            public void onFailure(Call<BuyFileResponse> call, Throwable t) {
                t.printStackTrace();

            }
        });
    }

    // Shows a notification once a download has completed
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        // Runs for each ACTION_DOWNLOAD_COMPLETE broadcast while registered, without checking
        // which download finished. It builds the notification from the shared fileName field and
        // uses the adapter's context rather than the context parameter.
        @Override
        public void onReceive(Context context, Intent intent) {
            NotificationManager notificationManager = (NotificationManager) TransfersAdapter.this.context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26. There a notification posted to a
            // channel id that was never created is not shown, so channel "02" is created first.
            // Creating it again on later broadcasts is allowed and keeps the user's settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                final String Channel_id = "02";
                NotificationChannel notificationChannel = new NotificationChannel(Channel_id, "My Notifications", NotificationManager.IMPORTANCE_DEFAULT);
                notificationChannel.setDescription(fileName);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                // Timings in milliseconds: start at once, vibrate 1000, pause 500, vibrate 1000.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }

            // This channel id must match the one created above, or the notification is dropped on
            // API 26 and later.
            Notification notification = new NotificationCompat.Builder(TransfersAdapter.this.context, "02").setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.mipmap.ic_launcher_round)
                    .setContentTitle(fileName)
                    .setContentText(" دانلود شد. " + fileName)
                    .setContentInfo("دانلود شده از فراماکتب").build();

            // The fixed id 1 makes each completion replace the previous notification instead of
            // adding another.
            notificationManager.notify(1, notification);

        }
    };

}
