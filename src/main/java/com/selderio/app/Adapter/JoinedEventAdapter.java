/*
 * Shows a list of joined events beneath one header row at position 0, and the header itself holds
 * a nested vertical list built from myEventList through MyEventAdapter. Every tap, whether on a
 * nested item or on a joined-event row, goes to the single Callback the caller sets with
 * setCallback. itemClick and OnImageClick carry a type argument: 1 for the header's nested list
 * and 2 for the rows below it. The type passed to the constructor decides whether the header's
 * sort text and nested list are hidden, disabled or enabled. Calling RefreshPopularGame rebinds
 * only the header, which rebuilds the nested adapter from the current myEventList.
 */
package com.selderio.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.selderio.app.Models.EventModel;
import com.selderio.app.R;
import com.selderio.app.Utils.Function;

import java.util.ArrayList;
import java.util.List;

public class JoinedEventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Recreated on every header bind, so it holds only the nested adapter from the most recent
     * bind.
     */
    MyEventAdapter myEventAdapter;
    Context ctx;
    /**
     * Must be set through setCallback before any tap is handled, because every listener below
     * calls it without a null check.
     */
    private Callback callback;
    private List<EventModel> jointEventList;
    /**
     * Selects the header state in onBindViewHolder: 0 hides the nested list and its collapse
     * layout, 1 disables and dims the sort text, and any other value enables it in white.
     */
    int type;
    /**
     * Holds the caller's list reference rather than a copy, so items the caller adds to it appear
     * once the header is rebound.
     */
    ArrayList<EventModel> myEventList=new ArrayList<>();
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_HEADER = 0;


    public JoinedEventAdapter(Context ctx,  List<EventModel> eventList, int type, ArrayList<EventModel> myEventList) {
        this.ctx = ctx;
        this.jointEventList = eventList;
        this.type=type;
        this.myEventList=myEventList;
        // Because getItemId returns the position, an id follows its position, and a row's id
        // changes when rows before it are inserted or removed.
        setHasStableIds(true);

    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position is a joined-event row.
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }
    private boolean isPositionFooter(int position) {
        return position > jointEventList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_my_event_jonining, parent, false);
            return new ItemViewHolder(view);
        } else if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_event_header, parent, false);
            return new HeaderViewHolder(view);
        }
        // Reached only for a view type other than 0 or 1, which getItemViewType never returns.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any failure while binding, such as a null image string, is printed and leaves the row
        // partly bound instead of crashing the list.
        try {

            if (holder instanceof HeaderViewHolder) {

                myEventAdapter=new MyEventAdapter(myEventList,ctx);

                // A new layout manager and adapter are attached on each header bind, so the nested
                // list shows myEventList as it is at the moment of binding.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctx, LinearLayoutManager.VERTICAL, false);
                ((HeaderViewHolder) holder).rc_popular_game_list.setLayoutManager(mLayoutManager);
                ((HeaderViewHolder) holder).rc_popular_game_list.setItemAnimator(new DefaultItemAnimator());
                ((HeaderViewHolder) holder).rc_popular_game_list.setAdapter(myEventAdapter);

                myEventAdapter.setCallBack(new MyEventAdapter.CallBack() {

                    @Override
                    public void OnItemClick(int pos) {
                        // Nested-list taps report type 1 with the nested list's own position,
                        // which needs no header shift.
                        callback.itemClick(pos,1);
                    }

                    @Override
                    public void OnLikeClick(int pos, ImageView imageView, TextView textView) {
                        callback.OnLikeClick(pos,imageView,textView);
                    }

                    @Override
                    public void OnCommentClick(int pos) {
                        callback.OnCommentClick(pos);
                    }

                    @Override
                    public void OnImageClick(int position, int imagePosition) {
                        // Forwards the nested row's position and the tapped image's index, tagged
                        // with type 1.
                        callback.OnImageClick(position,1,imagePosition);
                    }
                });

                if(type==0)
                {
                    ((HeaderViewHolder) holder).rc_popular_game_list.setVisibility(View.GONE);
                    ((HeaderViewHolder) holder).layout_my_own_collapse.setVisibility(View.GONE);
                }else if (type==1)
                {
                    ((HeaderViewHolder) holder).txt_sort_by.setEnabled(false);
                    ((HeaderViewHolder) holder).txt_sort_by.setTextColor(ctx.getResources().getColor(R.color.white_fifty));
                }else {
                    ((HeaderViewHolder) holder).txt_sort_by.setEnabled(true);
                    ((HeaderViewHolder) holder).txt_sort_by.setTextColor(ctx.getResources().getColor(R.color.white));
                }
            } else if (holder instanceof ItemViewHolder) {


                // position 0 is the header, so items are shifted by one
                EventModel eventModel = jointEventList.get(position - 1);
                ((ItemViewHolder) holder).txt_event_name.setText(Function.TextEncodeDecode(eventModel.getEveName(), 2));
                ((ItemViewHolder) holder).txt_event_location.setText(Function.TextEncodeDecode(eventModel.getEveLocation(), 2));
                ((ItemViewHolder) holder).txt_event_time.setText(eventModel.getDisplayDate());

                // An empty image string loads the default drawable directly. A non-empty one is
                // fetched by Glide, which shows the same drawable while loading and on error.
                if (!eventModel.getEveImage().equals("")) {
                    Glide.with(ctx).load(eventModel.getEveImage()).apply(new RequestOptions().placeholder(R.drawable.ic_img_event_default).error(R.drawable.ic_img_event_default)).into(((ItemViewHolder) holder).img_event);
                } else {
                    Glide.with(ctx).load(R.drawable.ic_img_event_default).apply(new RequestOptions().placeholder(R.drawable.ic_img_event_default).error(R.drawable.ic_img_event_default)).into(((ItemViewHolder) holder).img_event);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override

    public int getItemCount()

    {
        // One extra slot is added for the header: with 3 joined events the list shows 4 rows, and
        // positions 1 to 3 map to list indexes 0 to 2.
        return jointEventList.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;

    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View view;
        public TextView txt_event_time, txt_event_name, txt_event_location;
        public ImageView img_event;


        public ItemViewHolder(View v) {

            super(v);
            this.view = v;

            try {
                txt_event_name = this.view.findViewById(R.id.txt_event_name);
                txt_event_time = this.view.findViewById(R.id.txt_event_time);
                img_event = this.view.findViewById(R.id.img_event);
                txt_event_location = this.view.findViewById(R.id.txt_event_location);

                img_event.setOnClickListener(this);


                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Subtracting 1 undoes the header offset, so tapping adapter position 1
                        // reports index 0 with type 2.
                        callback.itemClick(getAdapterPosition()-1,2);
                    }
                });

                // Replaces the listener set on img_event above, so an image tap reports
                // OnImageClick with type 2 and image index 0 rather than reaching this holder's
                // onClick.
                img_event.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.OnImageClick(getAdapterPosition()-1,2,0);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            try {
                switch (view.getId()) {

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public View view;

        RecyclerView rc_popular_game_list;
        TextView txt_pinned,txt_popular,txt_sort_by;
        LinearLayout layout_my_own_collapse;

        public HeaderViewHolder(View v) {
            super(v);
            this.view = v;

            try {
                rc_popular_game_list = this.view.findViewById(R.id.rc_popular_game_list);
                txt_pinned = this.view.findViewById(R.id.txt_pinned);
                txt_popular = this.view.findViewById(R.id.txt_popular);
                txt_sort_by = this.view.findViewById(R.id.txt_sort_by);
                layout_my_own_collapse = this.view.findViewById(R.id.layout_my_own_collapse);

                txt_sort_by.setOnClickListener(this);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case  R.id.txt_sort_by:
                    // Passes the header's adapter position, which is 0 while bound, together with
                    // the sort TextView itself.
                    callback.onSeeAll(getAdapterPosition(),txt_sort_by);
                    break;
            }
        }
    }

    public void setCallback(Callback callback){
        this.callback = callback;
    }

    public void RefreshPopularGame(){
        // Rebinds only position 0, which reruns the header branch of onBindViewHolder and rebuilds
        // the nested adapter from myEventList.
        notifyItemChanged(0);
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * itemClick and OnImageClick come from both the nested list and the rows and are told apart by
     * their type argument. OnLikeClick and OnCommentClick are forwarded only from the nested list.
     */
    public interface Callback {
        void onSeeAll(int pos, TextView text_Sort);

        void OnImageClick(int gravity,int type, int position);

        void OnLikeClick(int position,ImageView imageView, TextView textView);

        void OnCommentClick(int gravity);

        void itemClick(int position,int type);
    }
}
