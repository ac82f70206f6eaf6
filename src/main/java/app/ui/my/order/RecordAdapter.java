/*
 * Shows payment records as order rows with package name, amount, pay time and order number.
 * setRecords replaces the whole list and redraws every row, and a null list counts as zero rows.
 * Each text view is filled on its own: it is skipped if absent from the layout, and the record is
 * looked up again for it, so a missing record leaves nulls in the formatted strings.
 */
package app.ui.my.order;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.RechargeRecord;

import java.util.List;

public final class RecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Kept as passed in; null until setRecords is called.
     */
    public List<RechargeRecord> records;

    @SuppressLint("NotifyDataSetChanged")
    public final void setRecords(List<RechargeRecord> list) {
        this.records = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        List<RechargeRecord> list = this.records;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        View view = viewHolder.itemView;
        TextView textView = view.findViewById(R.id.tv_card_type);
        if (textView != null) {
            List<RechargeRecord> list = this.records;
            RechargeRecord record = list == null ? null : list.get(position);
            textView.setText(record == null ? null : record.getPayPackageName());
        }
        TextView textView2 = view.findViewById(R.id.tv_pay_sum);
        if (textView2 != null) {
            Resources resources = view.getResources();
            List<RechargeRecord> list2 = this.records;
            RechargeRecord record2 = list2 == null ? null : list2.get(position);
            Integer payType = record2 == null ? null : record2.getPayType();
            // A pay type of 6 selects the dollar-formatted amount string; a null pay type or any
            // other value uses the default sum string.
            boolean isPayTypeSix = payType != null && payType.intValue() == 6;
            Number rechargeMoney = record2 == null ? null : record2.getRechargeMoney();
            // The amount is passed as a Float argument, so a money value of 30 reaches the format
            // as 30.0f, and a missing amount is passed as null.
            Float amount = rechargeMoney == null ? null : rechargeMoney.floatValue();
            if (isPayTypeSix) {
                textView2.setText(resources.getString(R.string.order_pay_dollar_sum, new Object[]{amount}));
            } else {
                textView2.setText(resources.getString(R.string.order_pay_sum, new Object[]{amount}));
            }
        }
        TextView textView3 = view.findViewById(R.id.tv_pay_time);
        if (textView3 != null) {
            Resources resources2 = view.getResources();
            List<RechargeRecord> list3 = this.records;
            RechargeRecord record3 = list3 == null ? null : list3.get(position);
            // The pay time is inserted as given into the order_pay_time format, with no parsing or
            // conversion here.
            textView3.setText(resources2.getString(R.string.order_pay_time, new Object[]{record3 == null ? null : record3.getPayTimeAt()}));
        }
        TextView textView4 = view.findViewById(R.id.tv_order_number);
        if (textView4 != null) {
            Resources resources3 = view.getResources();
            List<RechargeRecord> list4 = this.records;
            RechargeRecord record4 = list4 == null ? null : list4.get(position);
            // The trade number fills the order_order_number format and is null when the record is
            // missing.
            textView4.setText(resources3.getString(R.string.order_order_number, new Object[]{record4 == null ? null : record4.getTradeNo()}));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_record, viewGroup, false);
        return new RecordViewHolder(itemView);
    }

    public static final class RecordViewHolder extends RecyclerView.ViewHolder {
        public RecordViewHolder(View view) {
            super(view);
        }
    }
}
