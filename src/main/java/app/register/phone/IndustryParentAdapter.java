/*
 * Shows the top-level industries as single-line text rows and marks one as selected with its own
 * background and text colours. The list and the initial selected index are fixed at construction.
 * A click hands the row's position to the listener, repaints the old selected row, moves the
 * selection and repaints the new row. Selection changes only when a listener is set.
 * selectedPosition is public, but assigning it directly does not trigger a redraw.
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
import com.ky.shanbei.model.IndustryBean;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class IndustryParentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<IndustryBean> industries;

    /**
     * Index of the highlighted row; any value outside 0 to size-1 highlights nothing.
     */
    public int selectedPosition;
    

    public Function1<? super Integer, Unit> listener;


    public IndustryParentAdapter(List<IndustryBean> industries, int selectedPosition) {
        this.industries = industries;
        this.selectedPosition = selectedPosition;
    }

    public final void setOnItemClickListener(Function1<? super Integer, Unit> listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so getItemCount returns 0 and onBindViewHolder is never
        // reached.
        return industries == null ? 0 : industries.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        View v = holder.itemView;
        ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setMaxEms(8);
        ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setEllipsize(TextUtils.TruncateAt.END);
        IndustryBean bean = industries == null ? null : industries.get(position);
        ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setText(bean == null ? null : bean.getName());
        v.setOnClickListener(view -> {
            if (listener != null) {
                listener.invoke(position);
                // redraw the previously selected row and the new one
                notifyItemChanged(selectedPosition);
                // Overwritten only after the old index has been passed to notifyItemChanged,
                // because that call needs the previous value.
                selectedPosition = position;
                notifyItemChanged(position);
            }        });
        // Background and text colour are both set in each branch, so a recycled row drops any
        // earlier highlight.
        if (position == selectedPosition) {
            ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setBackgroundColor(Color.parseColor("#212333"));
            ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setTextColor(Color.parseColor("#00A874"));
        }else {
            ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setBackgroundColor(Color.parseColor("#14151F"));
            ((AppCompatTextView) v.findViewById(R.id.tv_industry)).setTextColor(Color.parseColor("#ABAEBF"));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_industry_rv_text, parent, false);
        return new IndustryParentViewHolder(v);
    }


    public static final class IndustryParentViewHolder extends RecyclerView.ViewHolder {
        public IndustryParentViewHolder(View item) {
            super(item);
        }
    }
}
