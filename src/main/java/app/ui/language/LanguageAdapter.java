/*
 * Shows a fixed two-row language picker, with row 1 labelled English. Each bind works out the
 * selected row from the current locale, shows the check icon only on that row and wires a click
 * handler. The handler reports the chosen row to the listener set through setOnItemSelected. A
 * click on the row that is already selected does nothing.
 */
package app.ui.language;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;

import app.util.LocaleUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

import me.jessyan.autosize.AutoSizeCompat;

public final class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callback for a new language choice; while it is null, clicks on a different row are ignored.
     */
    public Function1<? super Integer, Unit> onItemSelected;
    /**
     * Row of the language now in use, rewritten on every bind; it keeps its default of 0 until the
     * first bind.
     */
    public int selectedPosition;

    public final void setOnItemSelected(Function1<? super Integer, Unit> listener) {
        this.onItemSelected = listener;
    }

    /**
     * Called from each row's click listener, and returns early when the tapped row matches the
     * current locale, so the callback fires only when the choice would change; for example,
     * tapping row 0 while the locale is English invokes the listener with 1.
     */
    public static final void onItemClick(LanguageAdapter languageAdapter, int position, View view) {
        if (languageAdapter.selectedPosition == position) {
            return;
        }
        Function1<? super Integer, Unit> listener = languageAdapter.onItemSelected;
        if (listener != null) {
            // The listener receives the position plus one.
            listener.invoke(Integer.valueOf(position + 1));
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    @Override
    @SuppressLint({""})
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.tv_language);
            if (textView != null) {
                textView.setText("");
            }
        } else if (position == 1) {
            TextView textView2 = (TextView) viewHolder.itemView.findViewById(R.id.tv_language);
            if (textView2 != null) {
                textView2.setText("English");
            }
        }
        // Recomputed from the locale rather than from clicks: an English locale gives 1 and any
        // other language gives 0, so the tick follows the app's actual language whenever rows are
        // rebound.
        this.selectedPosition = Intrinsics.areEqual(LocaleUtil.INSTANCE.getCurrentLanguageLocale().getLanguage(), new Locale("en").getLanguage()) ? 1 : 0;
        ImageView imageView = (ImageView) viewHolder.itemView.findViewById(R.id.iv_done);
        if (imageView != null) {
            imageView.setVisibility(this.selectedPosition == position ? View.VISIBLE : View.GONE);
        }
        viewHolder.itemView.setOnClickListener(view -> onItemClick(this, position, view));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Adjusts the resources' density for a 720 width-based design before inflating, so the row
        // layout is scaled against that width.
        AutoSizeCompat.autoConvertDensity(viewGroup.getResources(), 720.0f, true);
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_language, viewGroup, false);
        return new LanguageViewHolder(itemView);
    }

    public static final class LanguageViewHolder extends RecyclerView.ViewHolder {
        public LanguageViewHolder(View view) {
            super(view);
        }
    }
}
