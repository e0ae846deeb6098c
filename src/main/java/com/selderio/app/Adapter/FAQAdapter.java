/*
 * Shows each FAQModel's question title as one row of the help-and-support list. A tap anywhere on
 * the row sends the row's current adapter position to the CallBack set through setCallBack, which
 * must be set before the first tap.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Models.FAQModel;
import com.selderio.app.R;

import java.util.List;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.MyViewHolder> {

    private List<FAQModel> qusList;
    Context ctx;

    public FAQAdapter(List<FAQModel> qusList, Context ctx) {
        this.qusList = qusList;
        this.ctx = ctx;
    }

    @Override
    public FAQAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_help_support_item, parent, false);

        return new FAQAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FAQAdapter.MyViewHolder holder, int position) {
        FAQModel model = qusList.get(position);
        // Only the title is bound here.
        holder.txt_question.setText(model.getQusTitle());

    }

    @Override
    public int getItemCount() {
        return qusList.size();
    }


    CallBack callBack;

    public interface CallBack {
        void onItemClick(int pos);
    }

    public void setCallBack(CallBack listerners) {
        this.callBack = listerners;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txt_question;

        public MyViewHolder(View view) {
            super(view);

            txt_question = (TextView) view.findViewById(R.id.txt_question);

            // The listener sits on the whole row view rather than the title, so taps on the
            // padding count too.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBack.onItemClick(getAdapterPosition());
                }
            });
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

            }

        }
    }

    /**
     * Using the position as the view type keeps holders from being recycled into other positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
