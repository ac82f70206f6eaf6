/*
 * Shows a list of app collection entries as RecyclerView rows, each displaying the entry's show
 * name in the region item layout, and reports a tapped row's adapter position to a single
 * listener. The list and the listener are plain fields set from outside, and a null list yields
 * zero rows.
 */
package com.ky.shanbei.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.AppCollectionApps;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class AppCollectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<AppCollectionApps> apps;
    public Function1<? super Integer, Unit> onItemClick;

    /**
     * Only stores the reference; the count and every bind read this list live.
     */
    public final void setApps(@NonNull List<AppCollectionApps> list) {
        apps = list;
    }

    public final void setOnItemClickListener(@NonNull Function1<? super Integer, Unit> listener) {
        onItemClick = listener;
    }

    @Override
    public int getItemCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        AppCollectionApps app = apps == null ? null : apps.get(position);
        ((AppCompatTextView) itemView.findViewById(R.id.tv_name))
                .setText(app == null ? null : app.getShow_name());
        // The listener is looked up when the row is tapped, not when it is bound, so a listener
        // set after binding still gets clicks; the position passed is the one captured at bind
        // time.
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
                .inflate(R.layout.item_region, parent, false);
        return new AppHolder(view);
    }

    public static final class AppHolder extends RecyclerView.ViewHolder {
        public AppHolder(@NonNull View view) {
            super(view);
        }
    }
}
