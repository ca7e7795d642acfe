package callback;

import android.view.View;

/**
 * A click listener that hands the click to a binding together with the id of the bound view, so one
 * binding can tell its clickable views apart.
 */
public final class ClickListener implements View.OnClickListener {

    public interface ClickHandler {
        void handleClick(int id, View view);
    }

    private final ClickHandler handler;
    private final int id;

    public ClickListener(ClickHandler handler, int id) {
        this.handler = handler;
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        handler.handleClick(id, view);
    }
}
