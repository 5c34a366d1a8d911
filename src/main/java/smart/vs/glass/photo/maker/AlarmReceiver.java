/*
 * Posts a rotating reminder notification each time this broadcast arrives, except on Saturdays and
 * Sundays. The message index lives in default shared preferences under "counter". It is read
 * first, wrapped to zero when it reaches the message count, and only advanced and saved after a
 * notification is shown. Tapping the notification opens CameraPreviewActivity with its declared
 * parent stack built by TaskStackBuilder.
 */
package smart.vs.glass.photo.maker;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import java.util.Calendar;
import java.util.GregorianCalendar;

@SuppressLint("NewApi")
public class AlarmReceiver extends BroadcastReceiver {

	String[] messages = { "It's time to open Glass Photo Maker",
			"Check for latest updates",
			"Check out the latest features",
			"Time to play with pictures",
			"Would you like to use the App now" };
	SharedPreferences pref;
	int counter;

	@Override
	public void onReceive(Context context, Intent intent) {

		Calendar calendar = GregorianCalendar.getInstance();
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

		pref = PreferenceManager.getDefaultSharedPreferences(context);
		counter = pref.getInt("counter", 0);
		// Wrapping happens at read time: after the fifth message the saved value is 5, so the next
		// weekday call resets it to 0 before indexing.
		if (counter == messages.length) {
			counter = 0;
		}
		// No reminder on Sundays and Saturdays
		if (dayOfWeek != Calendar.SUNDAY && dayOfWeek != Calendar.SATURDAY) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					context).setSmallIcon(R.drawable.icon64)
					.setContentTitle(context.getResources().getString(
							R.string.app_name))
					.setContentText(messages[counter]);

			Intent resultIntent = new Intent(context, CameraPreviewActivity.class);

			TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
			stackBuilder.addParentStack(CameraPreviewActivity.class);
			stackBuilder.addNextIntent(resultIntent);
			// Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent across alarms,
			// updating it instead of creating another.
			PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0,
					PendingIntent.FLAG_UPDATE_CURRENT);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 1 makes each new reminder replace the previous one rather than stack.
			mNotificationManager.notify(1, mBuilder.build());
			// Weekend calls never reach here, so no message is skipped over a weekend.
			counter++;
			SharedPreferences.Editor edit = pref.edit();
			edit.putInt("counter", counter);

			edit.commit();
		}
	}

}
