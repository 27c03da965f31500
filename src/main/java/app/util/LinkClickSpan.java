package app.util;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A tappable part of a text; the tap goes to the listener with the span's link.
 */
public class LinkClickSpan extends ClickableSpan {

    public interface OnLinkClickListener {
        void onLinkClick(View widget, String link);
    }

    private final String link;
    private OnLinkClickListener listener;

    public LinkClickSpan(String link) {
        this.link = link;
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View widget) {
        if (listener != null) listener.onLinkClick(widget, link);
    }
}
