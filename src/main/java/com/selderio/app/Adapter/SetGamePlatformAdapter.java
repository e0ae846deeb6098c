/*
 * Shows game platforms as selectable tiles, each with a name, an optional logo loaded through
 * Glide, and a background and opacity set from the model's answer flag. Tapping a tile flips that
 * flag in the model list passed to the constructor, redraws the tile, and reports the position and
 * the adapter's type to the Callback. When type is 3, taps change nothing, so the tiles are
 * display-only. The list is held by reference, so the caller sees the flipped flags in its own
 * models.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Models.SetupPlatformModel;
import com.selderio.app.R;

import java.util.List;

public class SetGamePlatformAdapter extends RecyclerView.Adapter<SetGamePlatformAdapter.MyViewHolder> {
    private List<SetupPlatformModel> gamerList;
    Context ctx;
    /**
     * A value of 3 turns off toggling. Any other value allows toggling and is passed back in every
     * callback.
     */
    int type = 1;
    private Typeface normaltext = null;
    private Typeface boldtext = null;

    public SetGamePlatformAdapter(List<SetupPlatformModel> gamerList, Context ctx, int type) {
        this.gamerList = gamerList;
        this.ctx = ctx;
        this.type = type;

        normaltext = Typeface.createFromAsset(ctx.getAssets(), "roboto_regular.ttf");
        boldtext = Typeface.createFromAsset(ctx.getAssets(), "proxima_nove_bold.otf");
    }

    /**
     * Returns half the default display's width in pixels. For example, a screen 1080 pixels wide
     * gives 540.
     */
    private int layout_size() {

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        // create a Display Metrics containing defaults for device
        DisplayMetrics metrics = new DisplayMetrics();
        // initialize metric variable
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels / 2;
    }


    @Override
    @NonNull
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_set_up_game, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {
        final SetupPlatformModel platform = gamerList.get(position);

        holder.txt_plat_name.setText(platform.getPlatName());
        // An empty URL skips the Glide request and leaves the image view as it was.
        if (!platform.getPlatUrl().equals("")) {
            RequestOptions requestOptions = new RequestOptions();
            // dontTransform stops Glide from cropping or fitting the logo, so it is drawn as
            // downloaded.
            requestOptions.dontTransform();
            Glide.with(ctx).load(platform.getPlatUrl()).apply(requestOptions).into(holder.img_plat);
        }
        // A selected tile gets the selected background at full opacity. An unselected tile gets
        // the normal background, with the logo and name faded to 0.35 alpha.
        if (platform.isAnswer()) {
            holder.layout_platform_select.setBackground(ctx.getResources().getDrawable(R.drawable.platform_selected_bg));
            holder.img_plat.setAlpha((float) 1.0);
            holder.txt_plat_name.setAlpha((float) 1.0);
        } else {
            holder.layout_platform_select.setBackground(ctx.getResources().getDrawable(R.drawable.platform_normal_bg));
            holder.img_plat.setAlpha((float) 0.35);
            holder.txt_plat_name.setAlpha((float) 0.35);
        }


    }

    @Override
    public int getItemCount() {
        return gamerList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txt_plat_name;
        public LinearLayout layout_platform_select, layout_plat_over;
        public ImageView img_plat;

        public MyViewHolder(View view) {
            super(view);
            txt_plat_name = view.findViewById(R.id.txt_plat_name);
            layout_plat_over = view.findViewById(R.id.layout_plat_over);
            img_plat = view.findViewById(R.id.img_plat);
            layout_platform_select = view.findViewById(R.id.layout_platform_select);

            layout_platform_select.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.layout_platform_select:
                    // With type 3 the tap is ignored: the flag stays the same and no callback is
                    // made.
                    if (type != 3) {
                        // The flag is flipped on the shared model, so the next bind and the caller
                        // both read the new state.
                        if (gamerList.get(getAdapterPosition()).isAnswer()) {
                            gamerList.get(getAdapterPosition()).setAnswer(false);
                        } else {
                            gamerList.get(getAdapterPosition()).setAnswer(true);
                        }
                        // notifyItemChanged rebinds this row, which redraws the background and
                        // alpha from the flipped flag. The callback runs after the flip, so it
                        // sees the new value.
                        notifyItemChanged(getAdapterPosition());
                        callback.itemClick(getAdapterPosition(), type);
                    }
                    break;
            }
        }
    }


    public interface Callback {
        public void itemClick(int position, int type);
    }

    /**
     * Must be set through setCallback before a tile can be toggled, because onClick calls it on
     * every toggle.
     */
    Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Each position becomes its own view type, so a holder is never reused at another position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


}
