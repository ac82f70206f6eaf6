/*
 * Binds game articles to rows that show a title and a publication day, and reports a tapped row's
 * position to a listener. Each bind parses the article's created_at text with a date-and-time
 * pattern and reformats it to year, month and day with the time dropped, behind a fixed label. The
 * last row hides its divider line. sneakyThrow lets a parse failure leave the bind without a
 * throws clause.
 */
package com.ky.shanbei.ui.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ky.shanbei.R;
import com.ky.shanbei.model.GameArticle;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class GameInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<GameArticle> articles;
    public Function1<? super Integer, Unit> onItemClick;

    public final void setArticles(@NonNull List<GameArticle> list) {
        this.articles = list;
        notifyDataSetChanged();
    }

    public final void setOnItemClickListener(@NonNull Function1<? super Integer, Unit> listener) {
        onItemClick = listener;
    }

    @Override
    public int getItemCount() {
        return articles == null ? 0 : articles.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View itemView = holder.itemView;
        GameArticle article = articles == null ? null : articles.get(position);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
        String createdAt = article == null ? null : article.getCreated_at();
        Date date;
        try {
            // A created_at that the first pattern cannot parse raises ParseException, which is
            // rethrown below unchanged and ends the bind; a missing article or created_at skips
            // parsing and leaves date null.
            date = createdAt == null ? null : dateFormat.parse(createdAt);
        } catch (ParseException e) {
            throw sneakyThrow(e);
        }
        String str = date == null ? null : displayFormat.format(date);
        ((AppCompatTextView) itemView.findViewById(R.id.tv_create_time))
                .setText("发表于" + str);
        ((AppCompatTextView) itemView.findViewById(R.id.tv_content))
                .setText(article == null ? null : article.getTitle());
        // Only the final position hides the divider, so the list ends without a trailing line;
        // e.g. with four articles, position 3 gets GONE.
        if (articles != null && position == articles.size() - 1) {
            itemView.findViewById(R.id.v_line).setVisibility(View.GONE);
        }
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
                .inflate(R.layout.item_article, parent, false);
        return new ArticleHolder(view);
    }

    // Rethrows a checked exception unchanged, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, this cast is unchecked and the original exception propagates as it
        // is; the RuntimeException return type lets callers write throw, so the compiler sees that
        // path end.
        throw (T) thrown;
    }

    public static final class ArticleHolder extends RecyclerView.ViewHolder {
        public ArticleHolder(@NonNull View view) {
            super(view);
        }
    }
}
