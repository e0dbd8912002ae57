/*
 * Renders a day's events as check boxes in a container and writes ticks back through
 * Event.setDone. setEvents and setEditable take effect on the next attachTo.
 */
package studyplan;

import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.List;

/**
 * Shows a day's events as check boxes; ticking one, where editable, records it as done.
 */
public class EventListView {
    private List<DayPlan.Event> events;
    private boolean editable;

    public EventListView(List<DayPlan.Event> events) {
        this.events = events;
    }

    public void setEvents(List<DayPlan.Event> events) {
        this.events = events;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** Replaces the container's views with the events. */
    public void attachTo(ViewGroup container) {
        container.removeAllViews();
        for (DayPlan.Event event : events) {
            CheckBox box = new CheckBox(container.getContext());
            box.setText(event.toString());
            box.setChecked(event.done);
            box.setEnabled(editable);
            // The listener is set after setChecked, so restoring the saved state does not save
            // progress again. Disabled boxes cannot be ticked by the user.
            box.setOnCheckedChangeListener((view, checked) -> event.setDone(checked));
            container.addView(box);
        }
    }
}
