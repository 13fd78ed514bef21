/*
 * Posts one notification, with a message picked at random from a fixed array, whenever a broadcast
 * reaches this receiver. Tapping the notification opens the home screen and dismisses it. Every
 * call uses notification id 0, so a later alarm replaces the one still showing instead of adding
 * another.
 */
package trending.christmas.emoji;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import androidx.core.app.NotificationCompat;

import java.util.Random;

public class GiftAlarmReceiver extends BroadcastReceiver {

    /**
     * Pool of notification texts. Entries are drawn by index, and pickMessageIndex reads the
     * length each time, so adding or removing a line changes the range on its own. The array must
     * never be empty.
     */
    public final String[] messages = {
            "Share with your love ones new mesmerising love emoji",
            "Enjoy this season of love by getting free bunch of cutest romantic stickers",
            "Give your chat more romance ","Let's share these beautiful love stickers",
            "Make your chat more loving by sending these emoji, Let's start now",
            "Do romance on social chat with love stickers, It's so easy now",
            "Bored with the traditional emoticons now it's time to get the new trendy emoticons",
            "Time for Most exciting and cutest love Stickers for your chat",
            "Make chat a heart felting and melodies experience by sharing these Romantic stickers, and have a great time",
            "Get here the Latest collection of Love Emoticons ever",
            "Share New Love Stickers over social media"
    };

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public IBinder peekService(Context context, Intent intent) {
        return super.peekService(context, intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        showNotification(context);
    }

    private void showNotification(Context context) {
        //create an intent for the notification
        Intent notificationIntent = new Intent(context, GiftHomeScreen.class);
        //use a pending intent, so that it waits for user's response
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

        //set up params for the notification
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // pickMessageIndex returns an index into the whole array, so any message can be shown.
        String message = messages[pickMessageIndex()];

        // The same message feeds both the one-line text and the expanded big-text style, so long
        // entries can still be read in full when the notification is expanded.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(alarmSound)
                .setSmallIcon(R.drawable.icon)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
        //add the notification to the manager
        //show the notification to user
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notification);
    }

    /**
     * Result lies in [min, min + limit); with 0 and messages.length that is every entry.
     */
    private int pickMessageIndex(){
        // With 11 messages, limit is 11, so nextInt returns 0 to 10 and every entry can be picked.
        // nextInt throws if limit is 0.
        int limit = messages.length;
        int min = 0;

        Random random = new Random();
        return random.nextInt(limit) + min;
    }


}
