/*
 * Shows the answer choices for one exam question as rows of a radio button beside a MathView, and
 * keeps a single choice checked across rows by remembering the last clicked position and button. A
 * click writes that position into the question at Azmoon.currentQuestion, then calls
 * refreshCounts. refreshCounts rescans every question and writes the unanswered and bookmarked
 * totals into Azmoon's static views.
 */
package com.alrovex.android.view.adaptors;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alrovex.android.R;
import com.alrovex.android.view.fragments.azmoon.Azmoon;

import io.github.kexanie.library.MathView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the answer choices for the question at Azmoon.currentQuestion. Only one radio button stays checked
 * across rows, because the last clicked position and button are tracked here.
 */
public class AnswersAdapter extends RecyclerView.Adapter<AnswersAdapter.MyViewHolder> {


    Context context;
    List<String> itemList;
    /**
     * Row index of the last clicked choice, or -1 before any click; binding uses it to decide each
     * row's checked state.
     */
    int mSelectedPosition = -1;
    /**
     * The button currently shown as checked, so a click on another row can uncheck it.
     */
    RadioButton mSelectedRB;
    FragmentActivity activity;
    public static ArrayList<Integer> nuller;
    public static ArrayList<Boolean> booker;


    public AnswersAdapter(Context context, List<String> itemList) {
        this.context = context;
        this.itemList = itemList;
        this.activity = (FragmentActivity) context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_item_answer, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final String item = itemList.get(position);


        holder.hidy.setText(item);

        holder.choose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // position is fixed at bind time, so the stored answer is this row's index in
                // itemList.
                Azmoon.azmoonsDataArrayList.get(Azmoon.currentQuestion).setMyAnswer(position);

                refreshCounts();


                // Rows don't share a RadioGroup, so the earlier button has to be unchecked here.
                if (position != mSelectedPosition && mSelectedRB != null) {
                    mSelectedRB.setChecked(false);
                }

                mSelectedPosition = position;
                mSelectedRB = (RadioButton) view;



            }
        });


        // Recycled holders keep their old checked state, so it is reset from mSelectedPosition on
        // every bind.
        if (mSelectedPosition != position) {
            holder.choose.setChecked(false);
        } else {
            holder.choose.setChecked(true);
            if (mSelectedRB != null && holder.choose != mSelectedRB) {
                mSelectedRB = holder.choose;
            }
        }

        // A question with no stored answer shows no checked choice.
        if (Azmoon.azmoonsDataArrayList.get(Azmoon.currentQuestion).getMyAnswer()==null){
            mSelectedRB.setChecked(false);
        }

    }


    @Override
    public int getItemCount() {
        return itemList != null ? itemList.size() : 0;
    }


    class MyViewHolder extends RecyclerView.ViewHolder {

        RadioButton choose;
        MathView hidy;

        public MyViewHolder(View view) {
            super(view);

            hidy = view.findViewById(R.id.hidy);
            choose = view.findViewById(R.id.choose);
            // Each new holder overwrites mSelectedRB, so before any click it points at the most
            // recently created row's button.
            mSelectedRB = choose;

        }


    }


    public static ArrayList<Integer> collecting ;
    /**
     * Example: answers [2, null, 0, null] give nuller a size of 2, so unanswered shows "2"; booker
     * gets one entry per question whose getBooked() is true.
     */
    public static void refreshCounts() {

        nuller = new ArrayList<>();
        booker = new ArrayList<>();
        collecting = new ArrayList<>();

        for (int i=0; i< Azmoon.azmoonsDataArrayList.size(); i++){

            collecting.add(Azmoon.azmoonsDataArrayList.get(i).getMyAnswer());

        }

        for (int i=0; i<collecting.size();i++){

            if (collecting.get(i)== null){

                nuller.add(collecting.get(i));

            }

        }

        Azmoon.unanswered.setText(String.valueOf(nuller.size()));



            for (int i = 0; i < Azmoon.azmoonsDataArrayList.size(); i++) {

                if (Azmoon.azmoonsDataArrayList.get(i).getBooked()) {

                    booker.add(Azmoon.azmoonsDataArrayList.get(i).getBooked());

                }
            }



            Azmoon.booked.setText(String.valueOf(booker.size()));




    }



}
