/*
 * Shows a country-code picker list in a RecyclerView where each CountryCity is either a letter
 * header or a selectable city row. getItemViewType picks the kind by comparing the item's type
 * with letterType, and onCreateViewHolder inflates the matching layout. onBindViewHolder then
 * fills the row; both layouts share one plain holder class that only wraps the view. City rows
 * forward taps through handleItemClick to itemClickListener with the bound position. setCities
 * swaps the whole list and redraws every row.
 */
package app.country.ui;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.CountryCity;
import com.ky.shanbei.widget.MediumBoldTextView;

import app.util.LocaleUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;
import java.util.Locale;

public final class CountryCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CountryCity> cities;
    /**
     * Starts at 0 and is public; an item whose type equals it is a header. getItemViewType,
     * onCreateViewHolder and onBindViewHolder all compare against it, so changing it changes which
     * rows count as headers.
     */
    public int letterType;
    public Function1<? super Integer, Unit> itemClickListener;
    /**
     * View type reported for every non-header row. Any item type other than letterType maps here,
     * so it need not match the item's own type value.
     */
    public final int cityType;

    public CountryCityAdapter(List<CountryCity> list) {
        Intrinsics.checkNotNullParameter(list, "list");
        this.cities = list;
        this.cityType = 1;
    }

    public final List<CountryCity> getCities() {
        return this.cities;
    }

    /**
     * Replaces the list reference outright and redraws all rows, since no per-item change is
     * reported.
     */
    public final void setCities(List<CountryCity> mList) {
        Intrinsics.checkNotNullParameter(mList, "mList");
        this.cities = mList;
        notifyDataSetChanged();
    }

    public final void setItemClickListener(Function1<? super Integer, Unit> itemClickListener) {
        Intrinsics.checkNotNullParameter(itemClickListener, "itemClickListener");
        this.itemClickListener = itemClickListener;
    }

    public int getItemCount() {
        return this.cities.size();
    }

    public int getItemViewType(int position) {
        // For example, with letterType 0 an item of type 0 returns 0 and an item of type 2 returns
        // 1.
        return this.cities.get(position).getType() == this.letterType ? this.letterType : this.cityType;
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        if (viewType == this.letterType) {
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_letter, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate, "from(parent.context)\n   …ry_letter, parent, false)");
            return new CountryCityViewHolder(inflate);
        } else {
            View inflate2 = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_country_content, parent, false);
            Intrinsics.checkNotNullExpressionValue(inflate2, "from(parent.context)\n   …y_content, parent, false)");
            return new CountryCityViewHolder(inflate2);
        }
    }

    @SuppressLint({"SetTextI18n"})
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Header rows get only the pinyin letter and return early, without a click listener. City
        // rows below show the simplified-Chinese name when the current locale language is "zh" and
        // the English name otherwise. They also show the code with a plus prefix, so 86 shows as
        // "+86".
        if (getItemViewType(position) == this.letterType) {
            ((MediumBoldTextView) holder.itemView.findViewById(R.id.tvLetter)).setText(this.cities.get(position).getPinyin());
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.city_name)).setText(Intrinsics.areEqual(LocaleUtil.INSTANCE.getCurrentLanguageLocale().getLanguage(), new Locale("zh").getLanguage()) ? this.cities.get(position).getSc() : this.cities.get(position).getEn());
        ((TextView) holder.itemView.findViewById(R.id.city_code)).setText(Intrinsics.stringPlus("+", Integer.valueOf(this.cities.get(position).getCode())));
        // The item's visibility value goes straight to View.setVisibility, so it must be one of
        // VISIBLE, INVISIBLE or GONE.
        holder.itemView.findViewById(R.id.view_line).setVisibility(this.cities.get(position).getVisibility());
        // The lambda captures the position at bind time, so a tap reports the index this row had
        // when it was last bound.
        holder.itemView.setOnClickListener(view -> handleItemClick(this, position, view));
    }

    /**
     * Bridge for the row click lambda. It does nothing while no listener is set; otherwise it
     * passes the position to the listener.
     */
    public static final void handleItemClick(CountryCityAdapter adapter, int position, View view) {
        Intrinsics.checkNotNullParameter(adapter, "this$0");
        Function1<? super Integer, Unit> callback = adapter.itemClickListener;
        if (callback != null) {
            Intrinsics.checkNotNull(callback);
            callback.invoke(position);
        }
    }

    public static final class CountryCityViewHolder extends RecyclerView.ViewHolder {
        public CountryCityViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");
        }
    }
}
