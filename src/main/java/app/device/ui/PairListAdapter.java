/*
 * Shows a two-column list of text pairs in a RecyclerView, one row per Pair, with the first value
 * on the left and the second on the right. The list is empty until setPairs supplies one; setPairs
 * then redraws every row. All rows use one layout and a plain holder that only wraps the view.
 */
package app.device.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

import me.jessyan.autosize.AutoSizeCompat;

public final class PairListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setPairs is called. getItemCount reports 0 in that state, so no row is bound
     * before data arrives.
     */
    public ArrayList<Pair<String, String>> pairs;

    public final void setPairs(ArrayList<Pair<String, String>> arr) {
        Intrinsics.checkNotNullParameter(arr, "arr");
        this.pairs = arr;
        // Full refresh, since the whole list is replaced rather than changed item by item.
        notifyDataSetChanged();
    }

    public int getItemCount() {
        ArrayList<Pair<String, String>> arrayList = this.pairs;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    /**
     * The left and right texts come from first and second of the pair at this position. A null list or
     * null entry clears both fields.
     */
    @SuppressLint({"SetTextI18n"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        View itemView = holder.itemView;
        TextView textView = itemView.findViewById(R.id.tv_left);
        ArrayList<Pair<String, String>> arrayList = this.pairs;
        String str = null;
        Pair<String, String> pair = arrayList == null ? null : arrayList.get(position);
        textView.setText(pair == null ? null : pair.getFirst());
        TextView textView2 = itemView.findViewById(R.id.tv_right);
        ArrayList<Pair<String, String>> arrayList2 = this.pairs;
        if (arrayList2 != null) {
            Pair<String, String> pair2 = arrayList2.get(position);
            if (pair2 != null) {
                str = pair2.getSecond();
            }
        }
        textView2.setText(str);
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Adjusts the resources' density against a 720 width base before each inflation, so the
        // row's dimensions scale from that design width.
        AutoSizeCompat.autoConvertDensity(parent.getResources(), 720.0f, true);
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rv_sys, parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context)\n   …em_rv_sys, parent, false)");
        return new PairViewHolder(inflate);
    }

    public static final class PairViewHolder extends RecyclerView.ViewHolder {
        public PairViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }
}
