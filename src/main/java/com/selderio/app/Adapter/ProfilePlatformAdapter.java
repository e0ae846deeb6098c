/*
 * RecyclerView adapter that shows platform icons in one of two styles. The type value fixed in the
 * constructor chooses the style. Each holder shows img_platform when type is 1 and
 * img_platform_friends for any other value. Both views receive the same Glide image, so only their
 * visibility differs. Two typefaces are read from the app's assets when the adapter is created.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Models.SetupPlatformModel;
import com.selderio.app.R;

import java.util.List;

public class ProfilePlatformAdapter extends RecyclerView.Adapter<ProfilePlatformAdapter.MyViewHolder> {

    Context ctx;
    int type = 1;
    private Typeface normaltext = null, boldtext = null;


    public ProfilePlatformAdapter(List<SetupPlatformModel> gamerList, Context ctx, int type) {
        this.gamerList = gamerList;
        this.ctx = ctx;
        this.type = type;
        // Typeface.createFromAsset throws if the named font file is not present in the assets, so
        // construction fails without it.
        normaltext = Typeface.createFromAsset(ctx.getAssets(), "roboto_regular.ttf");
        boldtext = Typeface.createFromAsset(ctx.getAssets(), "proxima_nove_bold.otf");
    }

    private List<SetupPlatformModel> gamerList;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public ImageView img_plat,img_platform_friends;

        public MyViewHolder(View view) {
            super(view);

            img_plat = view.findViewById(R.id.img_platform);
            img_platform_friends = view.findViewById(R.id.img_platform_friends);
            // The holder is an inner class, so it reads the adapter's type when it is created.
            // Type 1 shows the plain platform icon, and every other value shows the friends
            // variant.
            if(type==1){
                img_plat.setVisibility(View.VISIBLE);
                img_platform_friends.setVisibility(View.GONE);
            }else{
                img_plat.setVisibility(View.GONE);
                img_platform_friends.setVisibility(View.VISIBLE);
            }

        }

        @Override
        public void onClick(View v) {

            v.getId();

        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_profile_platform_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {


        SetupPlatformModel popularmember = gamerList.get(position);
        // An empty URL leaves both image views untouched. Otherwise the same image is loaded into
        // both views with dontTransform, so it keeps its own scaling.
        if (!popularmember.getPlatUrl().equals("")) {

            Glide.with(ctx).load(popularmember.getPlatUrl()).apply(new RequestOptions().dontTransform()).into(holder.img_plat);
            Glide.with(ctx).load(popularmember.getPlatUrl()).apply(new RequestOptions().dontTransform()).into(holder.img_platform_friends);

        }


    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    /**
     * Returning the position gives each row its own view type, so a holder is only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
