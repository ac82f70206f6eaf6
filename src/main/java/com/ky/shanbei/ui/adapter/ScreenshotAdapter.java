/*
 * Shows screenshot images from a list of URLs as RecyclerView rows in the pic item layout, loading
 * each through the shared ImageLoader's rounded load, and reports a tapped row's position to a
 * listener. setPics replaces the list and refreshes all rows; a null list counts as zero rows.
 */
package com.ky.shanbei.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import app.util.ImageLoader;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class ScreenshotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<String> pics;
    public Function1<? super Integer, Unit> onItemClick;

    @SuppressLint("NotifyDataSetChanged")
    public final void setPics(@NonNull List<String> list) {
        pics = list;
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(@NonNull Function1<? super Integer, Unit> listener) {
        onItemClick = listener;
    }

    @Override
    public int getItemCount() {
        return pics == null ? 0 : pics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        String url = pics == null ? null : pics.get(position);
        // The image goes into the row's iv_pic view using the row's own context, with the fixed
        // value 11 as the last argument; a null list hands the loader a null URL.
        ImageLoader.instance.loadRoundedImage(itemView.getContext(), url,
                (AppCompatImageView) itemView.findViewById(R.id.iv_pic), 11);
        // The listener is read at tap time, so it may be set after rows are bound; the position is
        // the one captured when this row was bound.
        itemView.setOnClickListener(v -> {
            if (onItemClick != null) {
                onItemClick.invoke(position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_pic, parent, false);
        return new PicHolder(view);
    }

    public static final class PicHolder extends RecyclerView.ViewHolder {
        public PicHolder(@NonNull View view) {
            super(view);
        }
    }
}
