/*
 * Shows stored notifications in a RecyclerView that is fed by a NotificationViewModel, with a hint
 * text when there are none. onCreate builds the list with an empty adapter and then observes the
 * view model. Each observed list replaces the adapter's items and toggles the hint. The options
 * menu has a clear-all action that asks NotificationStore to delete everything after the user
 * confirms. The adapter is never cleared here directly; only the observer updates it.
 */
package com.gallatec.qualera;

import base.BaseActivity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.qualera.db.NotificationStore;

import notification.NotificationAdapter;
import notification.NotificationViewModel;

import java.util.ArrayList;
import java.util.List;

public class NotificationActivity extends BaseActivity {
    RecyclerView notificationList;
    NotificationAdapter notificationAdapter;
    NotificationViewModel notificationViewModel;

    /**
     * Called with each list the view model publishes. The adapter gets the whole list, and the
     * hint shows only when the list is empty.
     */
    private void showNotifications(List list) {
        notificationAdapter.setItems(list);
        TextView hintText = findViewById(R.id.hintMessage);
        // GONE rather than INVISIBLE, so the hidden hint takes no space above the list.
        if (list.size() > 0) {
            hintText.setText("");
            hintText.setVisibility(View.GONE);
        } else {
            hintText.setText(getString(R.string._no_notification));
            hintText.setVisibility(View.VISIBLE);
        }
    }

    private void onNotificationsChanged(List list) {
        showNotifications(list);
    }

    private void setupList(RecyclerView notificationList) {
        notificationList.setLayoutManager(new LinearLayoutManager(this));
        // Starts with an empty list, so the adapter exists before the first observed value
        // arrives.
        List list = new ArrayList();
        notificationAdapter = new NotificationAdapter(list);
        notificationList.setAdapter(notificationAdapter);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        setToolbarTitle(getString(R.string.notification));
        notificationList = findViewById(R.id.notificationList);
        setupList(notificationList);
        // The model comes from a ViewModelProvider scoped to this activity, so the same instance
        // survives configuration changes. Observing with this activity as the owner ties updates
        // to its lifecycle.
        notificationViewModel = new ViewModelProvider(this).get(NotificationViewModel.class);
        notificationViewModel.getNotifications().observe(this, this::onNotificationsChanged);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.notification_menu, menu);
        // Delegates to the base class so its own menu handling still applies.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.clearAll) {
            // Emptiness is judged by the adapter's count, which reflects the last list shown, not
            // by querying the store.
            if (notificationAdapter.getItemCount() == 0) {
                Snackbar
                        .make(notificationList, getString(R.string._no_notification),
                                Snackbar.LENGTH_LONG).show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.reset_notif);
                builder.setMessage(R.string.remove_notif);
                builder.setPositiveButton(R.string.if_reset, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Runs only on the confirm button; the list on screen changes only when
                        // the observer receives the new data.
                        NotificationStore.deleteAll(null);
                    }
                });
                // A null listener makes the negative button just dismiss the dialog.
                builder.setNegativeButton(R.string.if_no, null);
                builder.show();
            }
        }
        // Every item, clearAll included, still goes on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public String getScreenName() {
        return "notification";
    }
}
