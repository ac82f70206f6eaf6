/*
 * Lists the child entries of one industry as text rows in a RecyclerView and shows the chosen row
 * in a highlight colour. setData replaces the list and the starting selected index together, then
 * redraws every row. A row click passes its adapter position to the listener and then recolours
 * that row. Clicks change nothing until setOnItemClickListener has been called, so the selection
 * only moves once a listener is set.
 */
package app.register.phone;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.IndustryChildren;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IndustryChildAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public List<IndustryChildren> children;
    public Function1<? super Integer, Unit> listener;

    /**
     * -1 matches no adapter position, so no row is highlighted until setData passes a real index.
     */
    private int selectedPosition = -1;

    public final void setData(List<IndustryChildren> industries, int selectedPosition) {
        children = industries;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(Function1<? super Integer, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view shows no rows before setData has been called.
        return children == null ? 0 : children.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each bind caps the label at 13 ems and ends longer names with an ellipsis; the parent
        // list allows only 8.
        View v = holder.itemView;
        ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setMaxEms(13);
        ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setEllipsize(TextUtils.TruncateAt.END);
        IndustryChildren child = children == null ? null : children.get(position);
        ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setText(child == null ? null : child.getName());
        // The lambda captures the position this row was bound with, so the listener receives that
        // index and not the item itself.
        v.setOnClickListener(view -> {
            if (listener != null) {
                listener.invoke(position);
                selectedPosition = position;
                notifyItemChanged(position);
            }
            
        });
        // Both branches set a colour because row views are recycled; without the else branch a
        // reused row would keep an earlier highlight.
        if (position == selectedPosition) {
            ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setTextColor(Color.parseColor("#00A874"));
        }else{
            ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setTextColor(Color.parseColor("#ABAEBF"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_industry_rv_text, parent, false);
        return new IndustryChildViewHolder(v);
    }

    public static final class IndustryChildViewHolder extends RecyclerView.ViewHolder {
        public IndustryChildViewHolder(View item) {
            super(item);
        }
    }
}
