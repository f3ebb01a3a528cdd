/*
 * When started, the service fetches a JSON config in the background. It then reads the first
 * element of the "X" array on the main thread. If that element's isAd field is exactly "true", it
 * posts a notification opening the details page for the given package in one specific store app.
 * The service stops itself once the result is handled.
 */
package dravavex;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import bluegames.game.sega.mygame.R;

import org.json.JSONObject;

public class CheckerService extends IntentService {

    public CheckerService(){
        super("CheckerService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onHandleIntent is empty, so all work runs in this task; START_NOT_STICKY keeps the
        // system from recreating a killed service.
        new JSONParse().execute();
        return START_NOT_STICKY;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

    }

    public void createNotification (String packagename) {

        Intent myIntent = new Intent(Intent.ACTION_VIEW);

        myIntent.setData(Uri.parse("bazaar://details?id="+packagename));
        // Pinning the package means the link only opens if that store app is installed.
        myIntent.setPackage("com.farsitel.bazaar");

        PendingIntent pIntent = PendingIntent.getActivity(this, 0, myIntent,
                0);

        CharSequence title = "این برنامه رو در بازار باید دید!!!";
        CharSequence text = "سازنده نمونه ";
        int image = R.drawable.notif;

        Notification noti = new Notification.Builder(this)
                .setContentTitle(title).setContentText(text)
                .setSmallIcon(image)
                .setContentIntent(pIntent).build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Auto-cancel clears the notification once tapped.
        noti.flags |= Notification.FLAG_AUTO_CANCEL;

        // The fixed id 0 makes each new notification replace the previous one.
        notificationManager.notify(0, noti);

    }

    // Fetches the ad config and shows a notification when an ad is active
    private class JSONParse extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Making a request to url and getting response
            return new JSONParser().getJSONFromUrl("http://203.0.113.10:8080/ad/ad.json");
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // A null result from a failed fetch, or missing keys, throws here and is caught, so no
            // notification appears.
            try {
                String isAd = json.getJSONArray("X").getJSONObject(0).getString("isAd");
                String packagename = json.getJSONArray("X").getJSONObject(0).getString("packagename");

                if(isAd.equals("true")) {
                    createNotification(packagename);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after both success and failure.
            stopSelf();
        }
    }
}
