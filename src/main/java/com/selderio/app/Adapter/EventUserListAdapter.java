/*
 * Binds UserModel entries to a row of profile pictures and leaves image loading to
 * Function.LoadProfileImage, which gets the user's URL and id. Tapping a picture hands its current
 * adapter position to the Callback set through setCallback.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.selderio.app.Models.UserModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.List;

public class EventUserListAdapter extends RecyclerView.Adapter<EventUserListAdapter.MyViewHolder> {

    private List<UserModel> gamerList;
    Context ctx;

    public EventUserListAdapter(List<UserModel> gamerList, Context ctx) {
        this.gamerList = gamerList;
        this.ctx = ctx;
    }

    @Override
    public EventUserListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_event_person_item, parent, false);

        return new EventUserListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(EventUserListAdapter.MyViewHolder holder, int position) {
        UserModel model = gamerList.get(position);

        // Binding only sets the image; this row has no text to fill.
        Function.LoadProfileImage(ctx, holder.img_user_profile, model.getUserUrl(), model.getUserId());

    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }


    EventUserListAdapter.Callback callback;

    public interface Callback {
        void onProfileClick(int pos);
    }

    public void setCallback(EventUserListAdapter.Callback listerners) {
        this.callback = listerners;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView img_user_profile;
        FrameLayout layout_overall;

        public MyViewHolder(View view) {
            super(view);
            layout_overall = (FrameLayout) view.findViewById(R.id.layout_overall);
            img_user_profile = (ImageView) view.findViewById(R.id.img_user_profile);

            // Only the picture listens for clicks, so taps elsewhere in the row are not reported.
            img_user_profile.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_user_profile:
                    // The position is read at click time, so it reflects items inserted or removed
                    // since binding.
                    callback.onProfileClick(getAdapterPosition());
                    break;
            }

        }
    }

    /**
     * Each position is its own view type, so a holder is never reused for another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
