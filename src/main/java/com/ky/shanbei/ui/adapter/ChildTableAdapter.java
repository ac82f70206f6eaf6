/*
 * Lists child tables by name as RecyclerView rows and keeps a single-selection state on the
 * ChildTable items themselves. Binding colours a row orange when its item is selected and grey
 * otherwise. A tap clears every item's flag, marks the tapped one and then reports its position to
 * the listener. setTables replaces the list and refreshes all rows at once.
 */
package com.ky.shanbei.ui.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.ChildTable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.List;

public final class ChildTableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<ChildTable> tables;
    public Function1<? super Integer, Unit> onItemClick;

    public final void setTables(@NonNull List<ChildTable> list) {
        tables = list;
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(@NonNull Function1<? super Integer, Unit> listener) {
        onItemClick = listener;
    }

    @Override
    public int getItemCount() {
        return tables == null ? 0 : tables.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        ChildTable table = tables == null ? null : tables.get(position);
        ((AppCompatTextView) itemView.findViewById(R.id.tv_name))
                .setText(table == null ? null : table.getName());
        // Both branches set the colour because row views are recycled; without the grey branch a
        // reused row would keep the orange of an item that was selected before.
        if (table != null && table.isSelect()) {
            ((AppCompatTextView) itemView.findViewById(R.id.tv_name))
                    .setTextColor(Color.parseColor("#FF5700"));
        } else {
            ((AppCompatTextView) itemView.findViewById(R.id.tv_name))
                    .setTextColor(Color.parseColor("#878787"));
        }
        itemView.setOnClickListener(v -> {
            // Only the clicked table stays selected
            if (tables != null) {
                for (ChildTable item : tables) {
                    item.setSelect(false);
                }
            }
            if (table != null) {
                table.setSelect(true);
            }
            // The flags are updated before the listener runs, so it already sees the tapped table
            // as the only selected one; e.g. tapping position 2 of three rows leaves select true
            // only on index 2 and invokes the listener with 2.
            if (onItemClick != null) {
                onItemClick.invoke(position);
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_child_table, parent, false);
        return new ChildTableHolder(view);
    }

    public static final class ChildTableHolder extends RecyclerView.ViewHolder {
        public ChildTableHolder(@NonNull View view) {
            super(view);
        }
    }
}
