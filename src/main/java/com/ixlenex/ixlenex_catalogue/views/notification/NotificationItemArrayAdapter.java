/*
 * Binds notification items to list rows and defines the serializable value types the notification
 * API returns. getView reuses the recycled row when one is given, fills in the title, message and
 * sent-time label, and colours the row by read state. NotificationList pairs an unread count with
 * its items, and NotificationSubscription carries only a success flag.
 */
package com.ixlenex.ixlenex_catalogue.views.notification;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixlenex.ixlenex_catalogue.AppResources;

import java.io.Serializable;
import java.util.List;

public class NotificationItemArrayAdapter extends ArrayAdapter<NotificationItemArrayAdapter.NotificationItem> {
    public NotificationItemArrayAdapter(Context context, List<NotificationItem> notificationItems) {
        // The resource id is 0 because getView inflates its own row layout, so ArrayAdapter never
        // builds a default view.
        super(context, 0, notificationItems);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final NotificationItem notificationItem = getItem(position);
        View listView = convertView;

        // A recycled row already has the item layout, so inflating happens only when the list has
        // none to give.
        if (listView == null) {
            final LayoutInflater inflater = LayoutInflater.from(getContext());
            listView = inflater.inflate(AppResources.layout.notification_item_sample, parent, false);
        }

        TextView title = (TextView) listView.findViewById(AppResources.id.notification_item_title);
        TextView body = (TextView) listView.findViewById(AppResources.id.notification_item_body);
        TextView date = (TextView) listView.findViewById(AppResources.id.notification_item_date);
        title.setText(notificationItem.title);
        body.setText(notificationItem.message);
        date.setText(notificationItem.sentTimeLabel);

        // Both branches set a colour, so a recycled row never keeps the unread background of the
        // item it showed before.
        if(!notificationItem.isRead) {
            listView.setBackgroundColor(getContext().getResources().getColor(AppResources.color.notification_unread));
        } else {
            listView.setBackgroundColor(0xffffffff);
        }

        // Logs every bind at debug level, giving the position and whether that item is read.
        Log.d("ADPT", position + " :::: " + notificationItem.isRead);

        return listView;
    }

    public static class NotificationItem implements Serializable{
        public final String uuid;
        public final String title;
        public final String message;
        /**
         * Shown exactly as received, so any date formatting has to happen before construction.
         */
        public final String sentTimeLabel;
        /**
         * Fixed when the item is built. Marking an item read elsewhere does not change this value,
         * so a rebind draws the state from load time.
         */
        public final boolean isRead;
        public final String url;

        /**
         * Note the parameter order: isRead and url come before sentTimeLabel, unlike the field
         * order.
         */
        public NotificationItem(final String uuid, final String title, final String message, final boolean isRead, final String url, final String sentTimeLabel) {
            this.uuid = uuid;
            this.title = title;
            this.message = message;
            this.isRead = isRead;
            this.url = url;
            this.sentTimeLabel = sentTimeLabel;
        }
    }


    public static class NotificationList implements Serializable {
        /**
         * Carried separately from the list, so it need not equal the number of unread items in
         * notificationItems.
         */
        public final int unreadCount;
        public final List<NotificationItem> notificationItems;

        public NotificationList(final int unreadCount, final List<NotificationItem> notificationItems) {
            this.unreadCount = unreadCount;
            this.notificationItems = notificationItems;
        }
    }

    public static class NotificationSubscription {
        public final boolean success;

        public NotificationSubscription( final boolean success) {
            this.success = success;
        }
    }
}
