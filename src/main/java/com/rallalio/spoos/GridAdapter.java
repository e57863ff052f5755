/*
 * Shows a list of GridItem entries as grid rows, each with an image loaded by Picasso and an
 * HTML-formatted caption. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand
 * off to inflateViewHolder and bindItem. Taps on either the image or the caption go to the
 * GridClickListener stored by setListener.
 */
package com.rallalio.spoos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

public class GridAdapter extends RecyclerView.Adapter {

    private List<GridItem> items;
    private Context context;

    private GridClickListener listener;


    public GridAdapter(Context context, List<GridItem> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the grid shows no rows instead of failing.
        return (null != items ? items.size() : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because inflateViewHolder is the only source of holders here.
        bindItem((GridViewHolder) viewHolder, i);
    }

    public void bindItem(GridViewHolder holder, int position) {
        final GridItem item = items.get(position);
        // A null or empty image URL skips the load call and clears what a recycled row showed.
        if (!TextUtils.isEmpty(item.getImageUrl())){
            // display the image
            Picasso.with(context)
                    .load(item.getImageUrl())
                    .placeholder(R.drawable.load)
                    .error(R.drawable.load)
                    .into(holder.thumbnailView);

        } else {
            Picasso.with(context).cancelRequest(holder.thumbnailView);
            holder.thumbnailView.setImageDrawable(null);
        }
        // The description is parsed as HTML, so markup such as bold tags is rendered rather than
        // shown as text.
        holder.titleView.setText(Html.fromHtml(item.getDescription()));
        // One listener object serves both views, so a tap on the image or the caption reports the
        // same item.
        View.OnClickListener listener=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured when the row is bound, so a recycled row reports whichever
                // item it was bound to last.
                GridAdapter.this.listener.onItemClick(item);
            }
        };
        holder.thumbnailView.setOnClickListener(listener);
        holder.titleView.setOnClickListener(listener);

    }

    public void setListener(GridClickListener listener) {
        this.listener = listener;
    }

    /**
     * viewType is ignored; every row uses the same grid_item layout.
     */
    public GridViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        final View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item, null);
        return new GridViewHolder(view);
    }

    class GridViewHolder extends RecyclerView.ViewHolder {

        protected ImageView thumbnailView;
        protected TextView titleView;

        public GridViewHolder(View itemView) {
            super(itemView);
            thumbnailView = (ImageView) itemView.findViewById(R.id.thumbnail);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

}
