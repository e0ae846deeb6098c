/*
 * Binds a list of ContactModel entries to rows of the blocked-list item layout. Each row shows the
 * contact name and a circle-cropped photo. The photo is decoded from a local file path when one is
 * present and readable, and otherwise the default profile drawable is used; both paths go through
 * Glide. Only the invite label reports clicks: it hands the row's current adapter position to the
 * Callback registered with setCallback, which must be set before any row is tapped.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Models.ContactModel;
import com.selderio.app.R;

import java.util.List;

public class ContactListAdapter extends RecyclerView.Adapter<ContactListAdapter.MyViewHolder> {

    /**
     * The adapter keeps this list by reference, so a caller that changes it must notify the
     * adapter itself.
     */
    private List<ContactModel> gamerList;
    Context ctx;

    public ContactListAdapter(List<ContactModel> gamerList, Context ctx) {
        this.gamerList = gamerList;
        this.ctx = ctx;
    }

    @Override
    public ContactListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_blocked_list_item, parent, false);

        return new ContactListAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ContactListAdapter.MyViewHolder holder, int position) {
        ContactModel model = gamerList.get(position);
        holder.txt_user_name.setText(model.getContactName());

        // A null or empty photo path skips file decoding and goes straight to the default
        // drawable.
        if (model.getContactPhoto() == null || model.getContactPhoto().equals("")) {
            Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.asset_profile_pic_white);
            Glide.with(ctx).load(bmp).apply(new RequestOptions()
                    .circleCrop()).into(holder.img_user_profile);
        } else {
            // decodeFile returns null for a missing or undecodable file, so a stale path still
            // ends on the default drawable in the branch below.
            Bitmap myBitmap = BitmapFactory.decodeFile(model.getContactPhoto());
            if (myBitmap != null) {
                Glide.with(ctx).load(myBitmap).apply(new RequestOptions()
                        .circleCrop()).into(holder.img_user_profile);
            } else {
                Bitmap bmp = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.asset_profile_pic_white);
                Glide.with(ctx).load(bmp).apply(new RequestOptions()
                        .circleCrop()).into(holder.img_user_profile);
            }
        }
    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }


    ContactListAdapter.Callback callback;

    public interface Callback {
        void itemClick(int pos);
    }

    public void setCallback(ContactListAdapter.Callback listerners) {
        this.callback = listerners;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txt_user_name;
        public ImageView img_user_profile;
        public TextView txt_see_profile;

        public MyViewHolder(View view) {
            super(view);

            img_user_profile = (ImageView) view.findViewById(R.id.img_user_profile);
            txt_user_name = (TextView) view.findViewById(R.id.txt_user_name);
            txt_see_profile = (TextView) view.findViewById(R.id.txt_see_profile);

            // Every row's label is restyled as an invite button here, once per holder, rather than
            // on each bind.
            txt_see_profile.setBackground(ctx.getResources().getDrawable(R.drawable.invite_bg));
            txt_see_profile.setText(ctx.getString(R.string.txt_invite));
            // The click on the photo reaches onClick, whose switch has no case for it; the invite
            // label hands its row to the callback.
            img_user_profile.setOnClickListener(this);
            txt_see_profile.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.txt_see_profile:
                    // getAdapterPosition gives the row's position at click time, which can be
                    // RecyclerView.NO_POSITION (-1) while the list is being laid out again.
                    callback.itemClick(getAdapterPosition());
                    break;
            }

        }
    }

    /**
     * Returning the position as the view type gives each row its own type, so onCreateViewHolder
     * runs for every position and a holder is recycled only back into the same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
