/*
 * Shows a list of strings as flag tags, one text row per string in the flag item layout, with no
 * click handling. setFlags swaps the list and refreshes all rows, and a null list counts as zero
 * rows.
 */
package com.ky.shanbei.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;

import java.util.List;

public final class FlagTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<String> flags;

    public final void setFlags(@NonNull List<String> list) {
        flags = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return flags == null ? 0 : flags.size();
    }

    /**
     * Each row's text is the string at the same index, so the row count and the bound text always
     * come from the same list reference.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((AppCompatTextView) holder.itemView.findViewById(R.id.tv_flag))
                .setText(flags == null ? null : flags.get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_flag, parent, false);
        return new FlagHolder(view);
    }

    public static final class FlagHolder extends RecyclerView.ViewHolder {
        public FlagHolder(@NonNull View view) {
            super(view);
        }
    }
}
