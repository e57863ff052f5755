/*
 * Lists VideoItem entries as rows with a Glide thumbnail and a numbered title, and opens
 * VideoViewActivity on the tapped entry's link. RecyclerView drives onCreateViewHolder and
 * onBindViewHolder, which delegate to inflateViewHolder and bindItem; each tap also records the
 * link in lastUrl. Holders implement AnimateViewHolder, so an item animator that uses it slides
 * and fades rows in and out.
 */
package com.rallalio.spoos;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import jp.wasabeef.recyclerview.animators.holder.AnimateViewHolder;

import java.util.List;

public class TrendAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;

    private List<VideoItem> items;
    /**
     * Starts empty and holds the link of the most recently tapped row.
     */
    public String lastUrl="";

    public TrendAdapter(Context context, List<VideoItem> items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // The list is not null-checked, so the constructor needs a non-null list.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericViewHolder, int i) {
        bindItem((TrendViewHolder) genericViewHolder, i);
    }

    public void bindItem(TrendViewHolder holder, int position) {
        final VideoItem item=items.get(position);
        // The title comes from the row index, not the item: position 0 shows Video_0, position 3
        // shows Video_3.
        holder.titleView.setText("Video_"+position);
        Glide.with(context).load(item.getImageUrl()).centerCrop().into(holder.thumbnailView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lastUrl=item.getLink();
                Intent intent2=new Intent(context,VideoViewActivity.class);
                // The context may not be an Activity, and starting an activity from any other
                // context requires the new task flag.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("url",item.getLink());
                context.startActivity(intent2);
            }
        });

    }

    public TrendViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false lets the row take its layout parameters from
        // the RecyclerView while the RecyclerView itself attaches it.
        final View view = inflater.inflate(R.layout.trendvideo_list_item, parent, false);
        return new TrendViewHolder(view);
    }

    public class TrendViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder {

        private TextView titleView;
        private android.widget.ImageView thumbnailView;


        public TrendViewHolder(View itemView) {
            super(itemView);

            titleView=(TextView) itemView.findViewById(R.id.tvVideoListItem);
            thumbnailView=(ImageView) itemView.findViewById(R.id.ivVideoListItem);

        }

        // slide in from above while fading in
        @Override
        public void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
            // The row starts 30% of its height above its slot, e.g. 60 pixels up for a 200-pixel
            // row, and fully transparent.
            int h = itemView.getHeight();
            ViewCompat.setTranslationY(itemView, -h * 0.3f);
            ViewCompat.setAlpha(itemView, 0.0f);
        }

        @Override
        public void animateAddImpl(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorListener listener) {
            ViewCompat.animate(itemView).translationY(0.0f).alpha(1.0f)
                    .setDuration(300L).setListener(listener).start();
        }

        /**
         * Nothing is reset before removal; the animation starts from the row's current position
         * and opacity.
         */
        @Override
        public void preAnimateRemoveImpl(RecyclerView.ViewHolder viewHolder) {

        }

        @Override
        public void animateRemoveImpl(RecyclerView.ViewHolder viewHolder, ViewPropertyAnimatorListener listener) {
            int h = itemView.getHeight();
            ViewCompat.animate(itemView).translationY(-h * 0.3f).alpha(0.0f)
                    .setDuration(300L).setListener(listener).start();
        }
    }

}
