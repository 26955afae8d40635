/*
 * Renders a title and up to four lines of HTML content, and on a tap hands the title and
 * getExpandedContent to the listener. Subclasses override init to replace the whole layout and
 * getExpandedContent to decide what the expanded view receives, and they may override setData too.
 */
package com.allefen.view_commons.view.widget.raceinformation;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.allefen.core_commons.base.model.RaceInfoItem;

// A card with a title and the start of its content; tapping it asks to open the whole content
public class RaceInfoExpandable extends RaceInfoView {

    public interface OnRaceInfoExpandableListener {
        void onExpand(RaceInfoExpandable raceInfoExpandable, String title, Object content);
    }

    protected OnRaceInfoExpandableListener onRaceInfoExpandableListener;
    private TextView title;
    private TextView content;

    public RaceInfoExpandable(Context context) {
        super(context);
        init();
        // init runs from this constructor, so an overriding init runs before the subclass's own
        // field initializers and constructor body.
        setOnClickListener(v -> expand());
    }

    protected void init() {
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        title = new TextView(getContext());
        content = new TextView(getContext());
        content.setMaxLines(4);
        content.setEllipsize(TextUtils.TruncateAt.END);
        addView(title);
        addView(content);
    }

    public void setOnRaceInfoExpandableListener(OnRaceInfoExpandableListener listener) {
        this.onRaceInfoExpandableListener = listener;
    }

    @Override
    public void setData(RaceInfoItem data) {
        super.setData(data);
        // title is null in subclasses whose init does not create it, so the text is filled only
        // when this class's init ran.
        if (data != null && title != null) {
            title.setText(data.getTitle());
            // Content is parsed as HTML; a null content shows an empty text.
            content.setText(data.getContent() == null ? "" : Html.fromHtml(data.getContent()));
        }
    }

    // What the expanded view shows: the html content here
    protected Object getExpandedContent() {
        return data == null ? null : data.getContent();
    }

    protected void expand() {
        // Nothing happens without a listener or data.
        if (onRaceInfoExpandableListener != null && data != null) {
            onRaceInfoExpandableListener.onExpand(this, data.getTitle(), getExpandedContent());
        }
    }
}
