/*
 * Lists video files as rows with a Glide thumbnail, a name and play, share and delete buttons,
 * where each VideoInfo's getUrl value is treated as a local file path. RecyclerView drives
 * onCreateViewHolder and onBindViewHolder, which delegate to inflateViewHolder and bindVideo. Play
 * opens Videoview with the path and name, share passes the path through shareVideo, and delete
 * removes the file and the list entry, then rebinds every row.
 */
package com.rallalio.spoos;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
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

import java.io.File;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    private Context context;

    /**
     * Holds the caller's list itself, so removals made by the delete button change that list too.
     */
    private List<VideoInfo> videoList;

    public VideoAdapter(Context context, List<VideoInfo> videoList) {
        this.context = context;
        this.videoList = videoList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        // No null check, so the constructor needs a non-null list.
        return videoList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return inflateViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder genericViewHolder, int i) {
        bindVideo((VideoViewHolder) genericViewHolder, i);
    }

    public void bindVideo(VideoViewHolder holder, final int position) {
        final VideoInfo video=videoList.get(position);
        holder.titleView.setText(video.getName());
        // Glide takes the file path as the image source for the thumbnail.
        Glide.with(context).load(video.getUrl()).centerCrop().into(holder.thumbnailView);
        holder.playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2=new Intent(context,Videoview.class);
                // Required because the adapter's context may not be an Activity.
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent2.putExtra("url",video.getUrl());
                intent2.putExtra("name",video.getName());
                context.startActivity(intent2);

            }
        });
        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               shareVideo(video.getName(), video.getUrl());

            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file=new File(video.getUrl());
                file.delete();
                // position was captured at bind time; notifyDataSetChanged rebinds every visible
                // row, so each delete handler gets the row's new index after a removal, e.g.
                // deleting row 1 of 3 makes the old row 2 rebind as 1.
                videoList.remove(position);
                notifyDataSetChanged();

            }
        });

    }
    /**
     * Sharing finishes asynchronously: the chooser opens from the scan callback, not when this
     * method returns.
     */
    public void shareVideo(final String title, String path){
        // scan the file first so that a content Uri is available for sharing
        MediaScannerConnection.scanFile(context,
                new String[] { path }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    // The callback's path shadows the method parameter; only the scanned Uri and
                    // the captured title are used.
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent("android.intent.action.SEND");
                        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The wildcard type lets any app that accepts a SEND intent appear in the
                        // chooser.
                        shareIntent.setType("*/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        // The message links to the store page built from this app's own package
                        // name.
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "Funny Video Social Media In PlayStore: \nhttps://play.google.com/store/apps/details?id="+context.getPackageName());
                        shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
                        // The chooser is a fresh intent, so it needs its own new task flag to
                        // start from a non-Activity context.
                        Intent intent = Intent.createChooser(shareIntent, "Open With");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        final View view = inflater.inflate(R.layout.item_album_video_list, parent, false);
        return new VideoViewHolder(view);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder implements AnimateViewHolder {

        private TextView titleView;
        private android.widget.ImageView thumbnailView;
        private ImageView shareButton;
        private ImageView playButton;
        private ImageView deleteButton;


        public VideoViewHolder(View itemView) {
            super(itemView);

            titleView=(TextView) itemView.findViewById(R.id.txttitle);
            thumbnailView=(ImageView) itemView.findViewById(R.id.imageView1);
            shareButton=(ImageView) itemView.findViewById(R.id.btnShare);
            playButton=(ImageView)itemView.findViewById(R.id.btnPlay);
            deleteButton=(ImageView) itemView.findViewById(R.id.btnDelete);
        }

        // slide in from above while fading in
        @Override
        public void preAnimateAddImpl(RecyclerView.ViewHolder viewHolder) {
            // The row starts 30% of its height above its slot and transparent; a 150-pixel row
            // begins 45 pixels up.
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
         * Left empty: removal animates from the row's current offset and opacity.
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
